package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.webkit.JavascriptInterface
import logging.Logger2

/**
 * Each callback is optional. When one is null, the matching JavaScript call only logs.
 */
class WebViewJsInterface(
    private val onOpenUrl: ((String) -> Unit)? = null,
    private val onClose: (() -> Unit)? = null,
    private val onOpenDocument: ((String?) -> Unit)? = null
) {

    /**
     * The page's JavaScript calls these methods on a WebView thread, not the main thread.
     */
    @JavascriptInterface
    fun openInternalWebBrowser(url: String) {
        Logger2.logger.debug("WeekliWebInterface -> openInternalWebBrowser interface $url")

        onOpenUrl?.invoke(url)
    }

    @JavascriptInterface
    fun openDocumentViewer(url: String?, firstNumber: Int, secondNumber: Int) {
        Logger2.logger.debug("WeekliWebInterface -> openDocumentViewer")
        onOpenDocument?.invoke(url)
    }

    @JavascriptInterface
    fun closeDocumentViewer() {
        Logger2.logger.debug("WeekliWebInterface -> closeDocumentViewer")
        onClose?.invoke()
    }

    companion object

}
