/*
 * A WebViewClient for one dashboard web widget. It resolves the widget's URL off the main thread,
 * loads it into the WebView, and tracks whether the page has finished and whether the main frame
 * failed. setWebView must come first, because loadResolvedUrl uses the lateinit webView. After the
 * first page finishes, navigations are caught and handed to the widget view together with the
 * widget's paid content type, instead of loading in place. The widget view is held weakly, so
 * calls to it are skipped once it has been collected.
 */
package app.widget

import android.graphics.Color
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewWebView
import app.support.UrlHelper
import logging.Logger2
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DashboardWebViewClient(
    private val urlHelper: UrlHelper,
    private val dashboardWidget: DashboardWidget,
    private val widgetViewWebViewRef: WeakReference<WidgetViewWebView>,
) : android.webkit.WebViewClient() {

    /**
     * Assigned only in setWebView; calling loadResolvedUrl before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var webView: WebView
    private var loadedUrl: String? = null
    /**
     * While this is false, shouldOverrideUrlLoading returns false, so redirects during the
     * widget's own load stay inside the WebView.
     */
    private var pageFinished = false
    private var mainFrameError = false

    fun setWebView(webView: WebView) {
        this.webView = webView
        this.webView.setBackgroundColor(Color.TRANSPARENT)
        loadResolvedUrl()
    }

    fun hasMainFrameError() = mainFrameError

    fun loadResolvedUrl() {
        // Each call launches a new coroutine. URL resolution runs on IO, and only loadUrl switches
        // to Main, because a WebView must be used on the UI thread.
        CoroutineScope(Dispatchers.IO).launch {
            loadedUrl = urlHelper.getDashboardWebWidgetUrl(dashboardWidget)
            // Resetting here means links fired while the new page loads are not intercepted as
            // user actions.
            setPageFinished(false) // Reset before loading
            // If the resolved URL is null, nothing is loaded and pageFinished stays false.
            loadedUrl?.let { url ->
                withContext(Dispatchers.Main) {
                    webView.loadUrl(url)
                }
            }
        }
    }

    fun setPageFinished(pageFinished: Boolean) {
        this.pageFinished = pageFinished
    }

    fun setMainFrameError(mainFrameError: Boolean) {
        this.mainFrameError = mainFrameError
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        Logger2.logger.debug("DashboardWebViewClient -> onPageFinished: $url")
        view.visibility = View.VISIBLE
        pageFinished = true
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError,
    ) {
        super.onReceivedError(view, request, error)
        Logger2.logger.warn(
            "DashboardWebViewClient -> onReceivedError: ${dashboardWidget.name}, errorCode=${error.errorCode}, description=${error.description}, isForMain: ${request.isForMainFrame}, url: ${request.url}",
        )

        // Only a DNS lookup failure of the main frame hides the widget and sets the error flag;
        // every other error is only logged.
        if (error.errorCode == WebViewClient.ERROR_HOST_LOOKUP && request.isForMainFrame) {
            mainFrameError = true
            widgetViewWebViewRef.get()?.onHidden()
        }
    }

    override fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest,
        errorResponse: WebResourceResponse,
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        Logger2.logger.warn(
            "DashboardWebViewClient -> onReceivedHttpError: ${dashboardWidget.name}, reasonPhrase=${errorResponse.reasonPhrase}, statusCode=${errorResponse.statusCode}, request=${request.url}",
        )
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        val url = request?.url?.toString()
        Logger2.logger.debug("DashboardWebViewClient -> shouldOverrideUrlLoading: $url")

        url?.lowercase(Locale.getDefault())?.let {
            if (it.contains("MPS.reload://".lowercase(Locale.getDefault()))) {
                widgetViewWebViewRef.get()?.hideIssue()
                return true
            }
        }

        // Once loading has finished, every other navigation, even one with a null URL, is stored
        // on the widget view and consumed here.
        if (pageFinished) {
            widgetViewWebViewRef.get()?.run {
                urlActionToBeOpened = url
                setPaidContentType(dashboardWidget.paidContentType)
            }
            return true
        }

        // Returning false lets the WebView load the URL itself.
        return false
    }
}
