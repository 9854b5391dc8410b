/*
 * Hosts the region picker: on first creation it places a RegionsFragment under a fixed tag, and
 * the toolbar's Up button looks that fragment up by the same tag. The activity closes only once
 * the fragment reports a selected region; otherwise it shows a hint.
 */
package at.apa.pdfwlclient.ui.regions

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.FragmentTransaction
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.ActivityRegionsBinding

class RegionsActivity : BaseActivity() {
    private lateinit var binding: ActivityRegionsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegionsBinding.inflate(layoutInflater)
        activityComponent.inject(this)
        setContentView(binding.root)

        setSupportActionBar(binding.appBar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            val regionsFragment = RegionsFragment.newInstance()
            supportFragmentManager.beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                // The tag must match the lookup in onOptionsItemSelected, or Up would find
                // nothing.
                replace(R.id.contentContainer, regionsFragment, "RegionsFragment")
                commitAllowingStateLoss()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            val fragment =
                supportFragmentManager.findFragmentByTag("RegionsFragment") as? RegionsFragment
            // If no fragment is found, nothing happens, yet Up is still consumed.
            fragment?.let {
                if (it.hasSelectedRegion()) {
                    finish()
                } else {
                    showMessageRes(R.string.region_selection_needed)
                }
            }
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
