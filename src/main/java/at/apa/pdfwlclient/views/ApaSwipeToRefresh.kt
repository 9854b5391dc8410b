/*
 * A SwipeRefreshLayout that gives up intercepting a gesture once the finger has moved sideways
 * more than the touch slop. Horizontally scrolling children therefore keep the touch. The state is
 * reset on each ACTION_DOWN.
 */
package at.apa.pdfwlclient.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.abs

/**
 * Fixes SwipeRefreshLayout taking over horizontal swipes.
 */
class ApaSwipeToRefresh(context: Context, attrs: AttributeSet) : SwipeRefreshLayout(context, attrs) {

    private var lastTouchX = 0f
    private val touchSlop: Int
    /**
     * Once this is set, the rest of the gesture is never intercepted, even if the finger later
     * moves only vertically.
     */
    private var scrollStarted = false

    init {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // save the x
                val clonedEvent = MotionEvent.obtain(event)
                lastTouchX = clonedEvent.x
                clonedEvent.recycle()

                scrollStarted = false
            }
            MotionEvent.ACTION_MOVE -> {
                // don't intercept the touch event if it's horizontal
                val dx = abs((event.x - lastTouchX))

                // Only horizontal distance is checked. For example, with a slop of 16 px, a 20 px
                // sideways move returns false for this move and every later move until the next
                // ACTION_DOWN.
                if (scrollStarted || dx > touchSlop) {
                    scrollStarted = true
                    return false
                }
            }
        }

        return super.onInterceptTouchEvent(event)
    }
}
