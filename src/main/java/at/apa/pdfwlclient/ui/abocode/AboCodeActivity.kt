/*
 * Hosts the abo code screen: it inflates a layout with a toolbar, injects dependencies and places
 * one AboCodeFragment into the content container. The toolbar's up arrow just finishes the
 * activity, and other screens open it through the companion start function.
 */
package at.apa.pdfwlclient.ui.abocode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.FragmentTransaction
import app.ui.binding.ActivityAbocodeBinding
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R

class AboCodeActivity : BaseActivity() {

    private lateinit var binding: ActivityAbocodeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAbocodeBinding.inflate(layoutInflater)
        activityComponent.inject(this)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbarInclude.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one, and replacing it again would throw away its restored
        // state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(
                    R.id.contentContainer,
                    AboCodeFragment.newInstance(),
                    "AboCodeFragment",
                )
                .commitAllowingStateLoss()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow closes this screen rather than navigating to a parent activity.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, AboCodeActivity::class.java))
        }
    }
}
