/*
 * Hosts the settings screen: it inflates the layout, injects dependencies and sets a toolbar with
 * an up arrow. When started with the automatic-deletion flag, it scrolls the first hosted
 * PreferenceFragment to the automatic-delete category. Back presses pop the fragment back stack
 * first, while the up arrow finishes the activity directly.
 */
package at.apa.pdfwlclient.ui.settings

import android.os.Bundle
import android.view.MenuItem
import app.ui.binding.PreferencesBinding
import app.support.addBackPressedCallback
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R

class PreferenceActivity : BaseActivity() {

    companion object {

        /**
         * Returns true only when the support fragment manager had at least one entry and a pop was
         * requested; popBackStack runs asynchronously, so the entry disappears only once pending
         * transactions execute.
         */
        private fun popBackStackIfNotEmpty(activity: PreferenceActivity): Boolean {
            val backStackEntryCount = activity.supportFragmentManager.backStackEntryCount
            if (backStackEntryCount > 0) {
                activity.supportFragmentManager.popBackStack()
                return true
            }
            return false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = PreferencesBinding.inflate(layoutInflater)
        // init deps
        activityComponent.inject(this)
        setContentView(binding.root)
        setSupportActionBar(binding.appbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val bundle = intent.extras
        if (bundle != null) {
            // scroll to delete settings using the header since this is coming from warning dialog
            val scrollToDeleteHeader = bundle.getBoolean("BUNDLE_KEY_COMING_FROM_AUTOMATIC_DELETION_DIALOG")
            // The extra defaults to false when absent, so only callers that set it trigger the
            // scroll; only the first fragment is checked, and the scroll is skipped if it is not a
            // PreferenceFragment.
            if (scrollToDeleteHeader) {
                val pFragment = supportFragmentManager.fragments.getOrNull(0)
                if (pFragment is PreferenceFragment) {
                    pFragment.scrollToPreference(
                        resources.getString(R.string.prefs_category_automatic_delete_title)
                    )
                }
            }
        }

        val activity = this
        // The lambda reports whether a back-stack entry was consumed: with one entry it pops and
        // returns true, with none it returns false.
        addBackPressedCallback(this) {
            popBackStackIfNotEmpty(activity)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
