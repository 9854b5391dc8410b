/*
 * Runs a sign-in screen inside a WebView and reports its outcome to the screen that started it
 * through result codes. createIntent packs a URL, an issue id and a news item id. onCreate reads
 * them back, sets up the toolbar and WebView, and hands the URL to AuthWebViewClient, which calls
 * back into this activity through the interfaces it implements. Login results reload the page with
 * data appended by UrlHelper, purchases run through BillingManager, and an external auth screen
 * can be opened through a result launcher. Each finishing callback sets its own code (3080, 3081
 * or 3085) with the ids before calling finish.
 */
package at.apa.pdfwlclient.ui.authentification.webauth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebChromeClient
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import app.db.AuthViewLauncher
import app.webauth.AuthViewCallback
import app.webauth.AuthWebViewClient
import app.billing.BillingCallback
import app.billing.BillingManager
import app.ui.binding.ActivityAuthBinding
import app.events.AnalyticsTracker
import app.events.AuthEvent
import app.prefs.AssetsHelper
import app.prefs.LoginManager
import app.stats.StatsWrapperDefault
import app.stats.StatsManager
import app.support.DeviceStandby
import app.support.UrlHelper
import app.support.addOkAction
import app.support.createSnackbarFromText
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.zenvano.ZenvaNoFragment
import at.apa.pdfwlclient.whitelabel.R
import logging.Logger

class AuthActivity : BaseActivity(), AuthViewCallback, LoginManager.LoginCallback, BillingCallback {

    /**
     * None of these is assigned in this class. onCreate calls activityComponent.inject(this)
     * before any of them is read, and reading one that is still unset throws.
     */
    lateinit var mBillingManager: BillingManager
    lateinit var mUrlHelper: UrlHelper
    lateinit var statsManager: StatsManager
    lateinit var authViewManager: AuthViewLauncher
    lateinit var assetsHelper: AssetsHelper
    lateinit var mAuthDialogWebViewClient: AuthWebViewClient

    private lateinit var binding: ActivityAuthBinding

    /**
     * Holds the page currently shown. onLoginResult overwrites it, so a later login result starts
     * from the URL that was already extended.
     */
    private var webViewUrl: String? = null

    /**
     * Registered in a property initializer so the launcher exists before the activity starts, as
     * the Activity Result API requires. Results go to activityResultForOpeningAppAuth.
     */
    private val appAuthResultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ::activityResultForOpeningAppAuth
        )

    companion object Factory {
        // The extra keys must match those read in onCreate. With FLAG_ACTIVITY_REORDER_TO_FRONT,
        // an existing instance is brought forward instead of a new one being created. In that case
        // the new intent reaches onNewIntent, which only logs it and loads nothing.
        fun createIntent(
            context: Context,
            url: String,
            issueId: String?,
            newsItemId: String?
        ): Intent {
            val intent = Intent(context, AuthActivity::class.java)
            val bundle = Bundle()
            bundle.putString("WEBVIEWURL", url)
            bundle.putString("BUNDLE_NEWSITEM_ID", newsItemId)
            bundle.putString("BUNDLE_ISSUE_ID", issueId)
            intent.putExtras(bundle)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            return intent
        }
    }

    private fun activityResultForOpeningAppAuth(result: ActivityResult) {
        Logger.info("onActivityResult (activityResultForOpeningAppAuth) in ${ZenvaNoFragment.getTag()} (${result.resultCode},${result.data}")
        // Only 3081 from the external auth screen is passed on, finishing this activity with the
        // same code through onNoResult. Any other code leaves the WebView open.
        if (result.resultCode == 3081) {
            onNoResult()
        }
    }

    private var issueId: String? = null
    private var newsItemId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        binding = ActivityAuthBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // If WEBVIEWURL is missing, the webViewUrl?.also block below is skipped and no page is
        // loaded.
        webViewUrl = intent.getStringExtra("WEBVIEWURL")
        issueId = intent.getStringExtra("BUNDLE_ISSUE_ID")
        newsItemId = intent.getStringExtra("BUNDLE_NEWSITEM_ID")

        setupToolbar()
        setupWebView()

        Logger.debug("open AuthActivity with issueId $issueId, newsItemId: $newsItemId, and url: $webViewUrl")
        webViewUrl?.also {
            mAuthDialogWebViewClient.loadAuthUrl(binding.webView, it, this, issueId, newsItemId)
        }
    }

    override fun onResume() {
        super.onResume()
        statsManager.logEvent(StatsWrapperDefault(StatsEvent.AuthenticationView))
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbarContainer.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(false)
            setDisplayShowTitleEnabled(false)
        }
        // If the drawable cannot be loaded, the tint is skipped and null is passed to
        // setHomeAsUpIndicator.
        val closeIcon = AppCompatResources.getDrawable(this, R.drawable.ic_close_24dp)
        closeIcon?.also {
            DrawableCompat.setTint(
                it,
                resources.getColor(R.color.toolbar_icon_tint, theme)
            )
        }
        supportActionBar?.setHomeAsUpIndicator(closeIcon)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up button, shown as the close icon, finishes without calling setResult here. The
            // caller then sees RESULT_CANCELED unless a result was set earlier.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    }

    private fun setupWebView() {
        binding.webView.webViewClient = mAuthDialogWebViewClient
        binding.webView.webChromeClient = WebChromeClient()

        DeviceStandby.configureWebSettings(binding.webView.settings)
        // Strip the WebView markers from the default user agent
        if (assetsHelper.isCustomUserAgentEnabled()) {
            // Example: "...Android 13; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0
            // Chrome/..." becomes "...Android 13) AppleWebKit/537.36 (KHTML, like Gecko)
            // Chrome/...".
            val appUserAgent =
                binding.webView.settings.userAgentString.replace("; wv", "")
                    .replace(" Version/4.0", "")
            Logger.debug("AuthActivity -> Use custom user agent: $appUserAgent")
            binding.webView.settings.userAgentString = appUserAgent
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger.info("## onNewIntent %s", AuthActivity::class.java.simpleName)
    }

    /**
     * Returns 3081 with the ids this activity was opened with, whether it is reached from the
     * WebView client or from activityResultForOpeningAppAuth.
     */
    override fun onNoResult() {
        Logger.debug("onLoginSuccess")
        val intent = Intent().apply {
            putExtra("BUNDLE_ISSUE_ID", this@AuthActivity.issueId)
            putExtra("BUNDLE_NEWSITEM_ID", this@AuthActivity.newsItemId)
        }
        setResult(3081, intent)
        finish()
    }

    override fun showErrorDialog(errorMessage: String) {
        createSnackbarFromText(errorMessage).addOkAction()
    }

    override fun startAuthentication() {
        authViewManager.openAuthViewFromActivity(this, appAuthResultLauncher)
    }

    override fun getContext(): Context = this

    /**
     * Passes this activity both as the host and as the BillingCallback, so the purchase outcome
     * comes back through triggerIssueOpening or onPurchaseError.
     */
    override fun purchaseIssue(
        issueId: String,
        newsItemId: String?,
        productId: String,
        huaweiUnifiedSubscription: Boolean
    ) {
        mBillingManager.launchPurchaseFlow(this, this, huaweiUnifiedSubscription, productId, issueId, newsItemId)
    }

    override fun triggerIssueOpening(issueId: String, newsItemId: String?) {
        Logger.debug("Billing -> triggerIssueOpening: issueId=$issueId, newsItemId=$newsItemId")
        // clearCallback runs on both purchase outcomes before the activity finishes or shows an
        // error.
        mBillingManager.clearCallback()
        val intent = Intent().apply {
            putExtra("BUNDLE_ISSUE_ID", issueId)
            putExtra("BUNDLE_NEWSITEM_ID", newsItemId)
        }
        setResult(3080, intent)
        finish()
    }

    override fun onPurchaseError(errorMessage: String) {
        mBillingManager.clearCallback()
        showError(errorMessage)
    }

    /**
     * The three values are appended to the stored URL, and the page is reloaded from the result.
     */
    override fun onLoginResult(aboResultCode: String?, grant: String?, exp: String?) {
        webViewUrl = mUrlHelper.appendErrorMessageToUrl(webViewUrl, aboResultCode, grant, exp)

        webViewUrl?.also {
            mAuthDialogWebViewClient.loadAuthUrl(binding.webView, it, this, issueId, newsItemId)
        }
    }

    override fun close() {
        finish()
    }

    /**
     * The result carries the issueId parameter but the newsItemId field of this activity, not the
     * parameter of the same name.
     */
    override fun onVoucherConsumed(issueId: String?, newsItemId: String?) {
        Logger.debug("AuthDialog.onVoucherConsumed($issueId, $newsItemId)")
        AnalyticsTracker.post(AuthEvent.SuccessMessageEvent(newsItemId))
        val intent = Intent().apply {
            putExtra("BUNDLE_ISSUE_ID", issueId)
            putExtra("BUNDLE_NEWSITEM_ID", this@AuthActivity.newsItemId)
        }
        setResult(3085, intent)
        finish()
    }
}
