/*
 * Lets JavaScript in a WebView trigger app actions through optional callbacks. The actions are
 * opening a URL in the app browser, opening a document viewer and closing the web view. A callback
 * left null turns its method into a call that only logs.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.webkit.JavascriptInterface
import logging.Logger2

class WebViewJsInterface(
    private val openUrl: ((String) -> Unit)? = null,
    private val closeWebView: (() -> Unit)? = null,
    private val openWeekli: ((String?) -> Unit)? = null
) {

    /**
     * Android runs JavaScript bridge calls on a WebView background thread, so the callbacks do not
     * run on the main thread.
     */
    @JavascriptInterface
    fun openInternalWebBrowser(url: String) {
        Logger2.logger.debug("WeekliWebInterface -> openInternalWebBrowser interface $url")

        openUrl?.invoke(url)
    }

    @JavascriptInterface
    fun openDocumentViewer(url: String?, firstNumber: Int, secondNumber: Int) {
        Logger2.logger.debug("WeekliWebInterface -> openDocumentViewer")
        openWeekli?.invoke(url)
    }

    @JavascriptInterface
    fun closeDocumentViewer() {
        Logger2.logger.debug("WeekliWebInterface -> closeDocumentViewer")
        closeWebView?.invoke()
    }

    companion object

}
