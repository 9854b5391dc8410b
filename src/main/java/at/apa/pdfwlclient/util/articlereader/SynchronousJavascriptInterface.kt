/*
 * Turns an asynchronous page script into a blocking call. getJSValue sets up a fresh one-shot
 * latch, has the web view run the script and pass its text result to setValue, then waits on that
 * latch.
 */
package at.apa.pdfwlclient.util.articlereader

import android.webkit.JavascriptInterface
import android.webkit.WebView
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Runs a script in an article page and hands back its result to the caller's thread: the page
 * passes the value to this object (added to the web view under getInterfaceName()) and the caller
 * waits for it, at most TIMEOUT_MS. Null when the page gave no value in time.
 */
class SynchronousJavascriptInterface {

    private var latch: CountDownLatch? = null
    private var value: String? = null

    fun getInterfaceName(): String = INTERFACE_NAME

    /** Called by the page with the script's result. */
    @JavascriptInterface
    fun setValue(value: String?) {
        this.value = value
        latch?.countDown()
    }

    fun getJSValue(webView: WebView, script: String): String? {
        val currentLatch = CountDownLatch(1)
        latch = currentLatch
        // Cleared first, so a timeout returns null rather than the previous call's result.
        value = null
        // String(...) turns any script result, including undefined, into text before it crosses
        // the bridge.
        webView.loadUrl("javascript:window.$INTERFACE_NAME.setValue(String($script));")
        currentLatch.await(TIMEOUT_MS, TimeUnit.MILLISECONDS)
        latch = null
        return value
    }

    companion object {
        private const val INTERFACE_NAME = "SynchronousJavascriptInterface"
        private const val TIMEOUT_MS = 1000L
    }
}
