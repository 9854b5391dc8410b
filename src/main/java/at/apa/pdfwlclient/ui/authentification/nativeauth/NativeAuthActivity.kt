/*
 * Shows one of three authentication screens in a single content container, picked from intent
 * extras, client settings and stored application features. createIntent writes every argument as a
 * string or boolean extra under fixed keys, and onCreate and the show methods read the same keys
 * back, so a key spelled differently on one side quietly reads as null or false. Login-only
 * requests choose between the app-auth and login fragments at once. Other requests first query the
 * database in a coroutine to decide whether the native purchase fragment appears. showError turns
 * a customer error message or code into a displayed message.
 */
package at.apa.pdfwlclient.ui.authentification.nativeauth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.authentification.appauth.AppAuthFragment
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.NativeAuthActivityBinding
import app.db.DataManager
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.prefs.AssetsHelper
import app.prefs.ClientSettingsHelper

class NativeAuthActivity : BaseActivity() {
    @Inject
    lateinit var clientSettingsHelper: ClientSettingsHelper
    @Inject
    lateinit var appSettings: AssetsHelper
    @Inject
    lateinit var dataManager: DataManager

    private lateinit var binding: NativeAuthActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to come before any use of the lateinit fields below; reading one earlier
        // throws UninitializedPropertyAccessException.
        activityComponent.inject(this)

        binding = NativeAuthActivityBinding.inflate(layoutInflater)

        setContentView(binding.root)

        setSupportActionBar(binding.toolbarContainer.toolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setHomeButtonEnabled(true)
        }

        // On recreation the fragment manager restores the fragment it was showing, so a fragment
        // is only added on first creation; adding it again would stack a second copy in the
        // container.
        if (savedInstanceState == null) {
            if (intent.getBooleanExtra("BUNDLE_LOGIN_ONLY", false)) {
                // show login only
                if (clientSettingsHelper.getSettings().loginAvailable) {
                    if (intent.getBooleanExtra("BUNDLE_APPAUTHENABLED", false)) {
                        showAppAuthFragment()
                    } else {
                        showLoginFragment()
                    }
                } else {
                    // Without login there is no screen this activity can offer, so it closes
                    // itself and the toast reports the inconsistent settings.
                    finish()
                    Toast.makeText(
                        this,
                        "Trying to open native LoginFragment (loginonly) when login is not available: branding gone wrong",
                        Toast.LENGTH_LONG
                    ).show()
                }
            } else {
                // native in-app purchase decides which fragment is shown
                lifecycleScope.launch {
                    // A missing features record comes back as null and the elvis below treats it
                    // as in-app purchase disabled. Running in lifecycleScope cancels the lookup if
                    // the activity is destroyed before it returns.
                    val applicationFeatures = dataManager.databaseHelper.getApplicationFeatures()
                    val isNativeIAPEnabled = applicationFeatures?.isNativeIAPEnabled ?: false
                    showInitialFragment(isNativeIAPEnabled)
                }
            }
        }
    }

    /**
     * True shows NativeAuthFragment with all nine string extras and both flags. False repeats the
     * login-only choice from onCreate, so a client with neither in-app purchase nor login ends up
     * closing the activity.
     */
    private fun showInitialFragment(it: Boolean) {
        if (it) {
            val fragment = NativeAuthFragment.newInstance(
                intent.getStringExtra("BUNDLE_ISSUE_ID"),
                intent.getStringExtra("BUNDLE_MUTATIONNAME"),
                intent.getStringExtra("BUNDLE_MUTATION_SHORTCUT"),
                intent.getStringExtra("BUNDLE_ISSUEDATE"),
                intent.getStringExtra("BUNDLE_NEWSITEM_ID"),
                intent.getStringExtra("BUNDLE_ISSUETHUMBNAIL"),
                intent.getStringExtra("BUNDLE_ABO_RESULTCODE"),
                intent.getStringExtra("BUNDLE_ABO_CUSTOMERERRORMESSAGE"),
                intent.getStringExtra("BUNDLE_ABO_CUSTOMERERRORCODE"),
                intent.getBooleanExtra("BUNDLE_ONLYSHOWSUBSCRIPTIONS", false),
                intent.getBooleanExtra("BUNDLE_APPAUTHENABLED", false)
            )
            // This runs after the coroutine resumes, which may be after onSaveInstanceState; a
            // plain commit would then throw IllegalStateException, while commitAllowingStateLoss
            // goes ahead and may lose the change on restore.
            supportFragmentManager
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.contentContainer, fragment, "NativeAuthFragment")
                .commitAllowingStateLoss()
        } else {
            // no native payment but maybe we want only the login fragment
            if (clientSettingsHelper.getSettings().loginAvailable) {
                if (intent.getBooleanExtra("BUNDLE_APPAUTHENABLED", false)) {
                    showAppAuthFragment()
                } else {
                    showLoginFragment()
                }
            } else {
                // there is nothing the client can do here. It is a branding which leads here and it is invalid.
                finish()
                Toast.makeText(
                    this,
                    "Trying to open nativeAuth when payment & login are not available: branding gone wrong",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Only the issue id, news item id and the three result or error extras are forwarded.
     * Mutation, date, thumbnail and the subscription flag are left out.
     */
    private fun showAppAuthFragment() {
        val fragment = AppAuthFragment.newInstance(
            intent.getStringExtra("BUNDLE_ISSUE_ID"),
            intent.getStringExtra("BUNDLE_NEWSITEM_ID"),
            intent.getStringExtra("BUNDLE_ABO_RESULTCODE"),
            intent.getStringExtra("BUNDLE_ABO_CUSTOMERERRORMESSAGE"),
            intent.getStringExtra("BUNDLE_ABO_CUSTOMERERRORCODE")
        )
        supportFragmentManager
            .beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .replace(R.id.contentContainer, fragment, "AppAuthFragment")
            .commitAllowingStateLoss()
    }

    /**
     * Takes the same five extras as the app-auth screen and differs only in the fragment class and
     * tag.
     */
    private fun showLoginFragment() {
        val fragment = LoginFragment.newInstance(
            intent.getStringExtra("BUNDLE_ISSUE_ID"),
            intent.getStringExtra("BUNDLE_NEWSITEM_ID"),
            intent.getStringExtra("BUNDLE_ABO_RESULTCODE"),
            intent.getStringExtra("BUNDLE_ABO_CUSTOMERERRORMESSAGE"),
            intent.getStringExtra("BUNDLE_ABO_CUSTOMERERRORCODE")
        )
        supportFragmentManager
            .beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .replace(R.id.contentContainer, fragment, "LoginFragment")
            .commitAllowingStateLoss()
    }

    /**
     * A non-empty message wins over the code. With message null and code "DENY" the deny string is
     * shown. "ERROR" and "AUTH_ERROR" share one text. An unknown code such as "XYZ" maps to an
     * empty string that is still passed to showMessage. With both inputs empty nothing is shown.
     */
    fun showError(
        customerErrorMessage: String?,
        customerErrorCode: String?
    ) {
        if (!customerErrorMessage.isNullOrEmpty()) {
            showMessage(customerErrorMessage)
        } else {
            if (customerErrorCode?.isNotEmpty() == true) {
                val message = when (customerErrorCode) {
                    "DENY" -> getString(R.string.native_auth_errorcode_deny)
                    "ERROR" -> getString(R.string.native_auth_errorcode_autherror)
                    "AUTH_ERROR" -> getString(R.string.native_auth_errorcode_autherror)
                    else -> ""
                }
                showMessage(message)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes the activity rather than navigating to a parent. Returning the super
        // result leaves the event unconsumed by this method.
        if (item.itemId == android.R.id.home) {
            finish()
        }// finish activity on up
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Each parameter is written even when null or false. That matches the read side, where
         * absent strings come back as null and absent booleans default to false.
         */
        fun createIntent(
            context: Context,
            issueId: String? = null,
            mutationName: String? = null,
            mutationShortcut: String? = null,
            issueDate: String? = null,
            newsItemId: String? = null,
            issueThumbnail: String? = null,
            resultCode: String? = null,
            customerErrorMessage: String? = null,
            customerErrorCode: String? = null,
            loginOnly: Boolean = false,
            onlyShowSubscriptions: Boolean = false,
            appAuthEnabled: Boolean = false
        ): Intent {
            val intent = Intent(context, NativeAuthActivity::class.java)
            val extras = Bundle()
            extras.putString("BUNDLE_ISSUE_ID", issueId)
            extras.putString("BUNDLE_MUTATIONNAME", mutationName)
            extras.putString("BUNDLE_MUTATION_SHORTCUT", mutationShortcut)
            extras.putString("BUNDLE_ISSUEDATE", issueDate)
            extras.putString("BUNDLE_NEWSITEM_ID", newsItemId)
            extras.putString("BUNDLE_ISSUETHUMBNAIL", issueThumbnail)
            extras.putString("BUNDLE_ABO_RESULTCODE", resultCode)
            extras.putString("BUNDLE_ABO_CUSTOMERERRORMESSAGE", customerErrorMessage)
            extras.putString("BUNDLE_ABO_CUSTOMERERRORCODE", customerErrorCode)
            extras.putBoolean("BUNDLE_LOGIN_ONLY", loginOnly)
            extras.putBoolean("BUNDLE_ONLYSHOWSUBSCRIPTIONS", onlyShowSubscriptions)
            extras.putBoolean("BUNDLE_APPAUTHENABLED", appAuthEnabled)
            intent.putExtras(extras)

            // Assigning flags replaces any flags already set. With REORDER_TO_FRONT an existing
            // instance in the task is moved forward instead of a new one being created, so
            // onCreate does not run again and the fragment choice is not redone for the new
            // extras.
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            return intent
        }
    }
}
