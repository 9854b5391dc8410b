/*
 * Hosts the privacy screen: it reads from the launch intent whether it was opened from settings,
 * places the privacy fragment in the content container on first creation, and then decides where
 * the user lands. launch writes the flag under the same extra key that onCreate reads.
 * navigateToMainOrFinish uses the flag either to open the main screen or just to close, which
 * returns to the screen that started it.
 */
package at.apa.pdfwlclient.ui.privacy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.PrivacyBinding
import app.helpers.PrivacyHelper
import javax.inject.Inject
import app.privacy.PrivacyManager

class PrivacyActivity : BaseActivity() {

    @Inject
    lateinit var privacyManager: PrivacyManager

    private lateinit var binding: PrivacyBinding

    private var openedFromSettings: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PrivacyBinding.inflate(layoutInflater)
        activityComponent.inject(this)

        setContentView(binding.root)

        openedFromSettings = intent.getBooleanExtra("BUNDLE_OPENED_FROM_SETTINGS", false)

        // Runs only on first creation: after a configuration change the fragment manager restores
        // the existing fragment, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            val privacyFragment =
                PrivacyHelper.createPrivacyFragment(openedFromSettings, this)
            supportFragmentManager.beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                replace(R.id.contentContainer, privacyFragment, PrivacyFragment.tag)
                commitAllowingStateLoss()
            }
        }
    }

    fun navigateToMainOrFinish() {
        if (openedFromSettings.not()) {
            // Outside the settings flow, the main screen is started before finishing so the user
            // has somewhere to land.
            startActivity(MainActivity[this])
        }
        finish()
    }

    companion object {

        private val TAG: String = PrivacyActivity::class.java.simpleName

        fun launch(activity: Activity, openedFromSettings: Boolean) {
            val bundle = Bundle().apply {
                putBoolean("BUNDLE_OPENED_FROM_SETTINGS", openedFromSettings)
            }

            activity.startActivity(
                Intent(
                    activity,
                    PrivacyActivity::class.java
                ).apply {
                    putExtras(bundle)
                }
            )
        }
    }
}
