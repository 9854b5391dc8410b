/*
 * Web view used to display one article, with JavaScript, file access and DOM storage turned on so
 * a local article page can load its assets and run its scripts. A custom WebChromeClient handles
 * the page's full-screen video requests: the video view is added over the whole activity window,
 * the callback is kept, and the article reader is told whenever full screen starts or ends. reset
 * ends full screen when the page is left.
 */
package at.apa.pdfwlclient.ui.articlereader.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity

/**
 * The web view of one article page: the article HTML (a local file with its images and scripts)
 * runs with JavaScript. A video the page shows full screen is reported to the article reader.
 */
@SuppressLint("SetJavaScriptEnabled")
class ArticleReaderWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    /**
     * Set while a video is shown full screen; reset uses it to tell the web view to end full
     * screen.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private var customView: View? = null

    init {
        // File access lets the local article HTML load its images and scripts from disk.
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        settings.domStorageEnabled = true
        webChromeClient = object : WebChromeClient() {
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                // Any video that is already shown is removed first, so only one full-screen view
                // is ever attached.
                removeCustomView()
                customViewCallback = callback
                customView = view
                // The decor view is null when the context is not an Activity; the video is then
                // not shown, but the callback is still kept.
                val decor = (context as? Activity)?.window?.decorView as? ViewGroup
                view?.let {
                    decor?.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                }
                (context as? ArticleReaderActivity)?.onVideoFullscreen(true)
            }

            override fun onHideCustomView() {
                // Here the web view ends full screen itself, so the callback is only dropped and
                // not called.
                removeCustomView()
                customViewCallback = null
                (context as? ArticleReaderActivity)?.onVideoFullscreen(false)
            }
        }
    }

    /** The page is left: a video it shows full screen is closed. */
    fun reset() {
        // Asks the web view to leave full screen before the video view is removed.
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
        removeCustomView()
    }

    /**
     * Does nothing when no video is shown.
     */
    private fun removeCustomView() {
        val view = customView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        customView = null
    }
}
