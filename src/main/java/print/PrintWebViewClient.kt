/*
 * Drives one print job. Once the WebView finishes loading, the page becomes a print document that
 * is handed to PrintManager, and the owning PrintHelper's WebView reference is dropped. Load
 * errors are only logged.
 */
package print

import android.content.Context
import android.print.PrintManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import logging.Logger2

class PrintWebViewClient(
    private val url: String,
    private val title: String,
    private val context: Context,
    private val printHelper: PrintHelper
) : WebViewClient() {

    override fun onPageFinished(view: WebView, processingUrl: String) {
        Logger2.logger.log("PrintHelper -> onPageFinished $processingUrl")
        val printAdapter = view.createPrintDocumentAdapter(title)
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
        // Passing null attributes leaves the print settings to the system's defaults.
        printManager.print(title, printAdapter, null)
        // Clearing the reference means a later print call creates its new WebView without stopping
        // this one.
        printHelper.setWebView(null)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        Logger2.logger.log("PrintHelper -> onReceivedError: view=$view, code=${error?.errorCode}, " +
                "description=${error?.description}, request=${request?.url}")
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        Logger2.logger.log("PrintHelper -> shouldOverrideUrlLoading $url")
        // Returning false lets the WebView follow every navigation itself.
        return false
    }
}
