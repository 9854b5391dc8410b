/*
 * Hosts a full-screen-video-capable web view inside a dashboard widget and wires it to a
 * DashboardWebViewClient that loads the widget's resolved URL and tracks main-frame errors.
 * bindWidget must run after the lateinit helpers are injected and after inflation. It configures
 * the web view and hands it to the client in a posted callback that also signals readiness.
 * Reload, hide and show use the client's error flag to switch between the web view and the
 * no-connection layout. The DeeplinkView callbacks forward to the weakly held dashboard callback,
 * and openPaidContent acts on urlActionToBeOpened, which callers set beforehand.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.TextView
import app.presenter2.DeeplinkView
import app.prefs.AppPreferences
import app.stats.StatsManager
import app.stats.StatsWrapperWidget
import app.support.UrlHelper
import app.support.ViewHelper
import app.ui.binding.WebViewWidgetBinding
import app.widget.DashboardWebViewClient
import app.widget.Refreshable
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.ui.inappwebview.WeekliActivity
import at.apa.pdfwlclient.views.fullscreenvideowebview.FullScreenVideoWebView
import at.apa.pdfwlclient.whitelabel.R
import java.lang.ref.WeakReference
import logging.Logger2

/**
 * View to display web content, see [FullScreenVideoWebView]
 *
 * @property urlHelper [UrlHelper]
 * @property statsManager [StatsManager]
 * @property viewUtil [ViewHelper]
 */
class WidgetViewWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    WidgetView(context, attrs, defStyleAttr),
    Refreshable, DeeplinkView {

    companion object {
        /**
         * Declared as an extension, so context is this widget's context; the URL, possibly null,
         * travels as the "documentUrl" extra.
         */
        private fun WidgetViewWebView.openWeekliActivity(documentUrl: String?) {
            val bundle = Bundle()
            bundle.putString("documentUrl",documentUrl)
            val intent = Intent(context, WeekliActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * These lateinit helpers must be assigned before bindWidget or onReload; reading one earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var urlHelper: UrlHelper

    lateinit var statsManager: StatsManager

    lateinit var viewUtil: ViewHelper

    lateinit var preferencesHelper: AppPreferences

    private lateinit var webView: FullScreenVideoWebView
    private lateinit var dashboardWebViewClient: DashboardWebViewClient
    /**
     * Raw sizes from the last onMeasure call, used only for the developer measurement label.
     */
    private var measuredWidth = 0
    private var measuredHeight = 0
    /**
     * Consumed by openPaidContent; if it is still null there, only a warning is logged.
     */
    var urlActionToBeOpened: String? = null
    private lateinit var binding: WebViewWidgetBinding

    override fun bindWidget(widget: DashboardWidget) {
        super.bindWidget(widget)
        // In the layout editor preview nothing below runs, so the web view and client stay
        // uninitialized.
        if (isInEditMode) return

        // The client holds this view only weakly, so it does not keep a detached widget alive.
        dashboardWebViewClient = DashboardWebViewClient(
            urlHelper, widget,
            WeakReference(this)
        )

        webView = findViewById(R.id.webview)

        webView.webViewClient = dashboardWebViewClient
        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportZoom(false)
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webView.settings.domStorageEnabled = true
        webView.settings.safeBrowsingEnabled = false

        // Only widgets flagged as Weekli get pop-up windows, autoplaying media, third-party
        // cookies and the JavaScript bridge.
        if(widget.isWeekliWidget){
            webView.settings.javaScriptCanOpenWindowsAutomatically = true
            webView.settings.mediaPlaybackRequiresUserGesture = false
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptThirdPartyCookies(webView, true)

            val jsInterface = WebViewJsInterface(
                openWeekli = {url ->
                    openWeekliActivity(url)
                }
            )
            // Page scripts reach jsInterface under the name "WeekliWebInterface"; its openWeekli
            // callback starts the activity through openWeekliActivity.
            webView.addJavascriptInterface(jsInterface, "WeekliWebInterface")
        }



        // Deferred to the UI message queue, so the client gets the web view and readiness is
        // signalled after bindWidget returns, normally once onMeasure has stored sizes for the
        // label.
        post {
            dashboardWebViewClient.setWebView(webView)
            onWidgetReady()

            // update the measurement label with dimensions
            updateMeasurementLabel()
        }
    }

    /**
     * Loads the client's resolved URL again rather than reloading whatever page the web view
     * currently shows, unlike hideIssue.
     */
    override fun onReload() {
        Logger2.logger.debug("WidgetViewWebView (${widget.name}) -> onReloadWidget")
        dashboardWebViewClient.loadResolvedUrl()
    }

    override fun hideIssue() { // MPS
        Logger2.logger.debug("WidgetViewWebView (${widget.name}) -> reload() from MPS.reload - reloading page ${webView.url}")
        webView.reload()
    }

    /**
     * When hiding after a main-frame error, this clears the flag, hides both the web view and the
     * no-connection view, and starts a fresh load, so the error state is retried.
     */
    override fun hideContent() {
        super.hideContent()
        if (dashboardWebViewClient.hasMainFrameError()) {
            webView.visibility = INVISIBLE
            dashboardWebViewClient.setMainFrameError(false)
            dashboardWebViewClient.loadResolvedUrl()
            binding.noConnectionLayout.container.visibility = INVISIBLE
        }
    }

    /**
     * Re-showing runs the error check in showContent, so a failed load surfaces as the
     * no-connection view.
     */
    override fun onHidden() {
        showContent()
    }

    override fun showContent() {
        super.showContent()

        if (dashboardWebViewClient.hasMainFrameError()) {
            binding.noConnectionLayout.container.visibility =  VISIBLE // show no internet container when in error mode
            webView.visibility = INVISIBLE
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // binding is created only here; hideContent and showContent dereference it, so they must
        // not run before inflation finishes.
        binding = WebViewWidgetBinding.bind(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // These are spec sizes taken before super, so for AT_MOST specs they are upper bounds
        // rather than the final size; an EXACTLY 1080 width spec records 1080.
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec)

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }


    /**
     * Helper function to update the measurement label
     */
    private fun updateMeasurementLabel() {
        Logger2.logger.debug("WidgetViewWebView (${widget.name}) -> onMeasure POST: w=${measuredWidth}, h=${measuredHeight}")

        // Either the app-wide flag or the stored preference enables the label, for example showing
        // "1080x600".
        if (APAWlApp.isDeveloperMode || preferencesHelper.isDeveloperMode) {
            findViewById<FrameLayout>(R.id.measurement).apply {
                visibility = VISIBLE
            }
            findViewById<TextView>(R.id.tv_measurement).apply {
                text = "${measuredWidth}x${measuredHeight}"
            }
        }
    }

    override fun showIssueTitle(title: String?) {
        // dashboardCallback is a weak reference; once its target is gone, this and the other
        // forwarding calls below are silently dropped.
        dashboardCallback?.get()?.showIssueTitle(title)
    }

    override fun showIssueCover(podcastUrl: String) {
        if (dashboardCallback?.get() != null) {
            dashboardCallback?.get()?.showIssueCover(podcastUrl)
        }
    }

    override fun showIssueDate(searchTerm: String) {
        dashboardCallback?.get()?.showIssueDate(searchTerm)
    }

    override fun showIssueNotes(errorMessage: String) {
        dashboardCallback?.get()?.showIssueNotes(errorMessage)
    }

    override fun showIssueLink(successMessage: String) {
        dashboardCallback?.get()?.showIssueLink(successMessage)
    }

    override fun showIssueInfo(title: String?, date: String?, cover: String?, notes: String?, link: String?, status: Int) {
        dashboardCallback?.get()?.showIssueInfo(title, date, cover, notes, link, status)
    }

    override fun showIssueError(error: String?, errorSubscribe: String?) {
        dashboardCallback?.get()?.showIssueError(error, errorSubscribe)
    }

    override fun openFile(uri: Uri) {
        if (dashboardCallback?.get() != null) {
            dashboardCallback?.get()?.openFile(uri)
        }
    }

    override fun showDownloadState(progress: Int, issueTitle: String?, isCompleted: Boolean) {
        dashboardCallback?.get()?.showDownloadState(progress, issueTitle, isCompleted)
    }

    override fun finishView() {
        dashboardCallback?.get()?.finishView()
    }

    /**
     * Performs the widget's url action if it is valid, otherwise opens the url directly
     */
    override fun openPaidContent() {
        // If urlHelper accepts the string as a URL action, a stats event is logged and, when it
        // carries a parameter, only its "url" query value is tracked; otherwise the string itself
        // is tracked and opened as a plain URL with the widget's Weekli flag and auth header type.
        urlActionToBeOpened?.let {
            if (urlHelper.handleUrlAction(context, dashboardCallback, it, widget.isWeekliWidget)) {
                // perform widget mps url action
                statsManager.logEvent(
                    StatsWrapperWidget(
                        StatsEvent.DashboardWebWidgetPerformURLAction,
                        widget.name, it
                    )
                )

                if (urlHelper.hasUrlParameter(it)) {
                    val queryParamUrl = Uri.parse(it).getQueryParameter("url")
                    urlHelper.trackUrl(queryParamUrl, widget.name)
                }
            } else {
                Logger2.logger.warn("WidgetViewWebView (${widget.name}) -> openPaidContent: no valid mps-action: $it")
                urlHelper.trackUrl(it, widget.name)
                urlHelper.openUrl(
                    context,
                    it,
                    false,
                    widget.isWeekliWidget,
                    widget.authHeaderType
                )
            }
        }
            ?: Logger2.logger.warn("WidgetViewWebView (${widget.name}) -> openPaidContent - Url to be opened must be set before by calling #setUrlActionToBeOpened")

    }
}
