/*
 * Shows a web page inside the app in one WebView, with a toolbar menu for back, forward, refresh
 * and opening the page outside the app. createIntent writes the start URL and flags as extras.
 * onCreate reads them after injection, toolbar setup and WebView setup. For a Bearer header type
 * with a stored access token, credentials are checked in a coroutine first, and the page loads
 * with or without the token depending on the result. Link taps pass through
 * shouldOverrideUrlLoading, and a failed main-frame load sets a flag that the connectivity
 * callbacks use to show the offline layout and reload later.
 */
package at.apa.pdfwlclient.ui.inappwebview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.pdfwlclient.ui.search.SearchActivity
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.InAppWebViewBinding
import app.db.AuthViewLauncher
import app.db.DataManager
import app.events.AnalyticsTracker
import app.events.AuthEvent
import kotlinx.coroutines.launch
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.presenter2.DeeplinkView
import app.stats.StatsManager
import app.stats.StatsWrapperUrl
import app.support.AppUtils
import app.support.UrlHelper
import app.support.ViewHelper
import app.support.loadUrlWithAuth
import app.support.unescapeXml
import timber.log.Timber
import java.lang.ref.WeakReference
import java.util.Locale
import javax.inject.Inject

class InAppWebViewActivity : BaseActivity(), DeeplinkView {

    /**
     * Filled by activityComponent.inject in onCreate, which runs before setupWebView, so the
     * WebView client can use urlHelper once links are tapped.
     */
    @Inject lateinit var dataManager: DataManager
    @Inject lateinit var viewUtil: ViewHelper
    @Inject lateinit var statsManager: StatsManager
    @Inject lateinit var urlHelper: UrlHelper
    @Inject lateinit var authViewManager: AuthViewLauncher
    @Inject lateinit var preferencesHelper: AppPreferences
    @Inject lateinit var assetsHelper: AssetsHelper

    companion object {
        val TAG: String = InAppWebViewActivity::class.java.simpleName

        /**
         * Extra keys: each value is written in createIntent and read back in onCreate with the
         * same constant, so both sides stay in step only through these strings.
         */
        const val BUNDLE_WEBVIEW_SIMPLE = "BUNDLE_WEBVIE_SIMPLE"
        const val BUNDLE_WEBVIEW_AUTH_HEADER_TYPE = "BUNDLE_WEBVIEW_AUTH_HEADER_TYPE"
        const val BUNDLE_WEBVIEW_OFFLINE_MODE = "BUNDLE_WEBVIEW_OFFLINE_MODE"
        const val WEBVIEWURL = "WEBVIEWURL"

        /**
         * All four extras are always put. A null url is stored as null, onCreate turns that into
         * an empty currentUrl, and nothing is loaded.
         */
        fun createIntent(
            context: Context,
            simpleMode: Boolean = false,
            offlineMode: Boolean = false,
            url: String? = null,
            authHeaderType: String? = null
        ): Intent {
            val intent = Intent(context, InAppWebViewActivity::class.java)

            val bundle = Bundle()
            bundle.putBoolean(BUNDLE_WEBVIEW_SIMPLE, simpleMode)
            bundle.putString(WEBVIEWURL, url)
            bundle.putString(BUNDLE_WEBVIEW_AUTH_HEADER_TYPE, authHeaderType)
            bundle.putBoolean(BUNDLE_WEBVIEW_OFFLINE_MODE, offlineMode)

            intent.putExtras(bundle)
            return intent
        }
    }

    /**
     * Set once in onCreate and never updated by navigation inside the WebView, so the
     * external-open menu item and the OpenWebsite stats event both use the start URL.
     */
    private var currentUrl = ""

    /**
     * Registered while the activity is constructed, before it starts. openFile hands it to
     * authViewManager, and its callback only logs the result code and data.
     */
    private val authResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        object : ActivityResultCallback<ActivityResult> {
            override fun onActivityResult(result: ActivityResult) {
                Timber.i(TAG + " -> onActivityResult (activityResultForAuthViewFromUrlAction) in " + javaClass.simpleName + ": resultCode=" + result.resultCode + ", resultData=" + result.data)
            }
        }
    )

    private lateinit var binding: InAppWebViewBinding

    private var simpleMode = false

    private var offlineMode = false

    /**
     * Set only when a main-frame load fails with error code -2. onInternetConnected clears it and
     * reloads, and onNoInternetConnection shows the offline layout only while it is set.
     */
    private var needsReload: Boolean = false

    /**
     * Only the exact, case-sensitive value "Bearer" makes onCreate attempt a token load.
     */
    private var authHeaderType: String? = null

    /**
     * Created in setupWebView and passed to urlHelper.handleUrlAction, so the helper receives a
     * weak reference rather than the activity itself.
     */
    private var activityRef: WeakReference<InAppWebViewActivity>? = null

    /**
     * Hides the title and shows home as an up arrow. Pressing it reaches the android.R.id.home
     * branch of onOptionsItemSelected, which finishes.
     */
    private fun setupToolbar() {
        setSupportActionBar(binding.toolbarInclude.toolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    /**
     * Must run after binding is inflated. AppUtils.configureWebSettings is applied first, so the
     * explicit settings after it win for any setting both touch.
     */
    private fun setupWebView() {
        activityRef = WeakReference<InAppWebViewActivity>(this)
        val webSettings = binding.inappWebView.settings

        AppUtils.configureWebSettings(webSettings)

        webSettings.databaseEnabled = true
        webSettings.setNeedInitialFocus(true)
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
        webSettings.allowFileAccess = true

        // allow third party cookies
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptThirdPartyCookies(binding.inappWebView, true)

        binding.inappWebView.webViewClient = object : WebViewClient() {

            // Each history change invalidates the menu, so onPrepareOptionsMenu runs again and
            // updateNavigationIcons can reflect the new back and forward state.
            override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
                this@InAppWebViewActivity.invalidateOptionsMenu()
                super.doUpdateVisitedHistory(view, url, isReload)
            }

            // After every finished page, the WebView is given focus and resumed. A null view skips
            // both steps.
            override fun onPageFinished(view: WebView?, url: String?) {
                Timber.v(TAG + " -> InAppWebViewClient -> onPageFinished: url=" + url)
                super.onPageFinished(view, url)
                if (view != null) {
                    view.requestFocus()
                    view.onResume()
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                Timber.v(TAG + " -> InAppWebViewClient -> onPageStarted: url=" + url)
                super.onPageStarted(view, url, favicon)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                Timber.v(TAG + " -> InAppWebViewClient -> onReceivedError: " + error.errorCode + ", " + error.description + ", isForMain: " + request.isForMainFrame + ", url: " + request.url)

                // Only code -2 on the main frame counts; failed subresources and other codes are
                // just logged. The flag is set before onNoInternetConnection is called because
                // that method checks it.
                if ((error.errorCode == -2) && request.isForMainFrame) {
                    needsReload = true
                    onNoInternetConnection()
                }
            }

            // Returns the superclass result, so requests go through the WebView's normal loading
            // unchanged.
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                return super.shouldInterceptRequest(view, request)
            }

            // Always returns true, so the WebView never navigates by itself, and every page that
            // should appear is loaded explicitly through view.loadUrl. A null request or url does
            // nothing.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                Timber.v(TAG + " -> InAppWebViewClient -> shouldOverrideUrlLoading: " + request?.url)
                request?.url?.let { url ->
                    url.toString().let { urlString ->
                        when {
                            // This "://?" branch must come before the bare "://" branch, because
                            // any URL matching it also matches the second. Matching is a
                            // case-insensitive substring test anywhere in the URL, not only at its
                            // start.
                            urlString.containsIgnoreCase("MPS.openLinkInternal://?")
                                    || urlString.containsIgnoreCase("MPS.openLinkInternalSimple://?") -> {
                                // Open internal url action
                                Timber.wtf(TAG + " -> InAppWebViewClient: Open internal url action - opening in same web view")
                                // Reads the decoded url query parameter. An http or https target
                                // loads in this same WebView, a target with any other scheme is
                                // only logged, and a missing parameter does nothing.
                                url.getQueryParameter("url")?.let { urlToLoad ->
                                    if (isHttpUrl(urlToLoad)) {
                                        view?.loadUrl(urlToLoad)
                                    } else {
                                        Timber.wtf(TAG + " -> InAppWebViewClient: internal url action with unsupported scheme - ignoring")
                                    }
                                }
                            }
                            // Internal-scheme URLs without the query form are logged and dropped,
                            // and nothing loads.
                            urlString.containsIgnoreCase("MPS.openLinkInternal://")
                                    || urlString.containsIgnoreCase("MPS.openLinkInternalSimple://") -> {
                                // Open internal url action
                                Timber.wtf(TAG + " -> InAppWebViewClient: v5 open internal url action - ignoring")
                            }
                            else -> {
                                // handleUrlAction gets the first claim on the URL. When it returns
                                // false, the URL loads in this WebView, so plain links keep
                                // navigating in place.
                                if (urlHelper.handleUrlAction(binding.root.context, activityRef, urlString)) {
                                    Timber.v(TAG + " -> InAppWebViewClient: action valid! " + url)
                                } else {
                                    Timber.v(TAG + " -> InAppWebViewClient redirect: " + url)
                                    view?.loadUrl(urlString)
                                }
                            }
                        }
                    }
                }

                return true
            }
        }

        binding.inappWebView.webChromeClient = WebChromeClient()
    }

    /**
     * Lowercases the scheme with the root locale, so "HTTPS" passes. A string without a scheme
     * yields null and returns false.
     */
    private fun isHttpUrl(url: String): Boolean {
        val scheme = Uri.parse(url).scheme?.lowercase(Locale.ROOT)
        return scheme == "http" || scheme == "https"
    }

    /**
     * Lowercases both strings with the default locale before the substring test. An empty other
     * string always matches.
     */
    private fun String.containsIgnoreCase(other: String): Boolean {
        val s1 = this.lowercase(Locale.getDefault())
        val s2 = other.lowercase(Locale.getDefault())

        return s1.contains(s2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = InAppWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        activityComponent.inject(this)

        setupToolbar()
        setupWebView()

        // Extras are read after setupWebView, so the custom client is installed before any load
        // starts.
        simpleMode = intent.getBooleanExtra(BUNDLE_WEBVIEW_SIMPLE, false)
        // XML escapes in the extra are undone before use. A missing extra leaves the string empty,
        // so no page loads and onResume logs no event.
        currentUrl = intent.getStringExtra(WEBVIEWURL)?.unescapeXml() ?: ""
        authHeaderType = intent.getStringExtra(BUNDLE_WEBVIEW_AUTH_HEADER_TYPE)
        offlineMode = intent.getBooleanExtra(BUNDLE_WEBVIEW_OFFLINE_MODE, false)

        if (currentUrl.isNotEmpty()) {
            // The token is read again after the credential check rather than captured beforehand,
            // so the load uses whatever value is stored when the check ends. A Failure result
            // still loads the page, just without a token.
            if ((authHeaderType == "Bearer")
                && (preferencesHelper.oauth2AccessToken.isNotEmpty())) {
                Timber.v(TAG + " -> authHeaderType=" + authHeaderType + " -> load url with oAuth2AccessToken " + currentUrl)
                // Runs in lifecycleScope, so the coroutine is cancelled, and nothing loads, if the
                // activity is destroyed before the check returns.
                lifecycleScope.launch {
                    when (val result = dataManager.checkAboCredentials(loginHelper)) {
                        is RemoteResult.Success -> {
                            if (preferencesHelper.oauth2AccessToken.isNotEmpty()) {
                                binding.inappWebView.loadUrlWithAuth(currentUrl, preferencesHelper.oauth2AccessToken)
                            } else {
                                Timber.v(TAG + " -> load url without accessToken: " + currentUrl)
                                binding.inappWebView.loadUrl(currentUrl)
                            }
                        }
                        is RemoteResult.Failure -> {
                            Timber.v(TAG + " -> error while refreshing accessToken, load url without accessToken: " + currentUrl)
                            binding.inappWebView.loadUrl(currentUrl)
                        }
                    }
                }
            } else {
                Timber.v(TAG + " -> load url " + currentUrl)
                binding.inappWebView.loadUrl(currentUrl)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_inappwebview, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Refresh goes through hideIssue, which reloads the WebView's current page, not currentUrl.
     * Back and forward do nothing when there is no history in that direction, but they still
     * consume the event.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.menu_showexternal -> {
                urlHelper.openExternal(this, currentUrl)
                return true
            }
            R.id.menu_refresh -> {
                hideIssue()
                return true
            }
            R.id.menu_back -> {
                if (binding.inappWebView.canGoBack()) {
                    binding.inappWebView.goBack()
                }
                return true
            }
            R.id.menu_forward -> {
                if (binding.inappWebView.canGoForward()) {
                    binding.inappWebView.goForward()
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Runs again after every invalidateOptionsMenu call. The external-open item is hidden in
     * simple mode or when assetsHelper disables it; otherwise it keeps the visibility the menu
     * resource gives it.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        viewUtil.tintMenuIcons(this, menu, R.color.toolbar_icon_tint)
        viewUtil.updateNavigationIcons(binding.inappWebView, menu)

        if (simpleMode || !assetsHelper.isShowExternalEnabled()) {
            viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_showexternal), false)
        }

        return true
    }

    /**
     * Logs OpenWebsite on every resume, so returning from another screen counts again.
     */
    override fun onResume() {
        super.onResume()

        if (currentUrl.isNotEmpty()) {
            statsManager.logEvent(StatsWrapperUrl(StatsEvent.OpenWebsite, null, currentUrl))
        }
    }

    override fun showDownloadState(
        currentState: Int,
        issueId: String?,
        isLockedArchive: Boolean
    ) {
        GridShelfActivity.start(this, currentState, issueId, isLockedArchive, false)
    }

    /**
     * Posts an AuthEvent and closes this screen. showIssueCover and finishView follow the same
     * post-then-finish pattern with their own events.
     */
    override fun showIssueError(message: String?, errorType: String?) {
        AnalyticsTracker.post(AuthEvent.GoToLiveContent(message, errorType))
        finish()
    }

    /**
     * Hands the deep-link uri to authViewManager together with authResultLauncher, whose callback
     * only logs what comes back.
     */
    override fun openFile(uri: Uri) {
        authViewManager.handleDeepLink(this, authResultLauncher, uri)
    }

    override fun showIssueTitle(podcastUrl: String) {
        AudioPodcastPlaylistActivity.start(this, podcastUrl)
    }

    override fun showIssueDate(searchTerm: String) {
        SearchActivity.start(this, searchTerm, null, null)
    }

    override fun showIssueCover(fileUri: String?) {
        AnalyticsTracker.post(AuthEvent.GoToNewsTicker(fileUri, null))
        finish()
    }

    /**
     * Passes the message straight to showError; unlike showIssueNotes, an empty message is not
     * filtered out.
     */
    override fun showIssueLink(successMessage: String) {
        showError(successMessage)
    }

    override fun showIssueNotes(errorMessage: String) {
        if (errorMessage.isNotEmpty()) {
            showError(errorMessage)
        }
    }

    /**
     * Reloads the WebView's current page, which may differ from currentUrl after navigation. The
     * refresh menu item also calls this.
     */
    override fun hideIssue() {
        Timber.v(TAG + " -> reload() from MPS.reload - reloading page " + binding.inappWebView.url)
        binding.inappWebView.reload()
    }

    override fun finishView() {
        AnalyticsTracker.post(AuthEvent.GoToZalnoLor)
        finish()
    }

    override fun showIssueInfo(
        showRejectedInfo: String?,
        rejectedMessage: String?,
        showIssueLink: String?,
        issueLink: String?,
        issueLinkTitle: String?,
        issueTitle: Int
    ) {
    }

    /**
     * Reloads only if a main-frame load failed earlier. The flag is cleared first, so repeated
     * connect callbacks do not reload again. The offline layout is hidden in every case.
     */
    override fun onInternetConnected() {
        super.onInternetConnected()

        if (needsReload) {
            needsReload = false
            binding.inappWebView.reload()
        }
        binding.noConnectionLayout.container.visibility = View.INVISIBLE
    }

    /**
     * Shows the offline layout only after a failed main-frame load and only outside offline mode,
     * so losing the connection on an already-loaded page leaves that page visible.
     */
    override fun onNoInternetConnection() {
        super.onNoInternetConnection()

        if (needsReload && !offlineMode) {
            binding.noConnectionLayout.container.visibility = View.VISIBLE
        }
    }
}
