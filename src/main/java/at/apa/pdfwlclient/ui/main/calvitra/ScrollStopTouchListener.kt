package at.apa.pdfwlclient.ui.main.calvitra

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class ScrollStopTouchListener : RecyclerView.OnItemTouchListener {
    override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
        // scroll stop method
        if (event.action == MotionEvent.ACTION_DOWN &&
            rv.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
            rv.stopScroll()
        }
        // do not intercept events as we don't want to disturb RV behavior
        return false
    }

    /**
     * Nothing to do because events are never intercepted, so onTouchEvent is not called either.
     */
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }

    override fun onTouchEvent(view: RecyclerView, event: MotionEvent) {
    }
}
