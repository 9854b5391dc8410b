/*
 * Pairs WebChromeClient's show and hide hooks with the activity's decor view. onShowCustomView
 * adds the page's video view on top of the window and keeps it together with its callback. Both
 * the page's own hide and exitFullScreen end in removeCustomView, which takes the view off and
 * forgets both. A non-null customView is what marks the full-screen state.
 */
package at.apa.pdfwlclient.views.fullscreenvideowebview

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout

/**
 * A web view whose videos can go full screen: the page's full-screen view is laid over the whole
 * window until the page leaves full screen or [exitFullScreen] is called (MainActivity does so on
 * back). The web view is tagged "FullScreenVideoWebView" and the full-screen view
 * "FullScreenVideoWebView_CustomView", the tags MainActivity looks for.
 */
class FullScreenVideoWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    /**
     * The view the page handed over for full screen; null whenever no video is full screen.
     */
    private var customView: View? = null
    /**
     * Kept so exitFullScreen can tell the page that full screen has ended.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    init {
        tag = TAG
        webChromeClient = object : WebChromeClient() {
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                // findActivity follows ContextWrapper base contexts until it reaches an Activity,
                // so a wrapped or themed context still finds its window.
                val decorView = findActivity(context)?.window?.decorView as? ViewGroup
                // Only one full-screen view at a time, and only inside an activity's window.
                if (customView != null || decorView == null) {
                    // Answering through the callback at once tells the web view the full-screen
                    // view is already gone.
                    callback.onCustomViewHidden()
                    return
                }
                view.tag = TAG_CUSTOM_VIEW
                view.setBackgroundColor(Color.BLACK)
                // Added last to the decor view, so it draws above the activity's whole content,
                // including this web view.
                decorView.addView(
                    view,
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                )
                customView = view
                customViewCallback = callback
            }

            override fun onHideCustomView() {
                // The page left full screen by itself, so only the view is removed; the callback
                // is not called.
                removeCustomView()
            }
        }
    }

    /**
     * Leaves full screen: the page is told and the full-screen view is removed. Does nothing when
     * no video is full screen.
     */
    fun exitFullScreen() {
        // Read before removeCustomView clears the field.
        val callback = customViewCallback ?: return
        removeCustomView()
        // Called after the removal. If the web view answers with onHideCustomView,
        // removeCustomView finds nothing left and does nothing.
        callback.onCustomViewHidden()
    }

    private fun removeCustomView() {
        customView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        customView = null
        customViewCallback = null
    }

    private fun findActivity(context: Context): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }

    companion object {
        private const val TAG = "FullScreenVideoWebView"
        private const val TAG_CUSTOM_VIEW = "FullScreenVideoWebView_CustomView"
    }
}
