/*
 * A RecyclerView that only takes over a drag when its main direction is one the layout manager can
 * scroll. This leaves drags in the other direction to child views. A scroll listener tracks
 * whether the list is still moving, and a new touch during movement is handed to the base class as
 * a lift.
 */
package at.apa.pdfwlclient.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class OrientationAwareRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var startX = 0f
    private var startY = 0f
    /**
     * True in any scroll state other than idle, including dragging and settling.
     */
    private var isScrolling = false

    init {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            }
        })
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // Without a layout manager there is nothing to check, so default handling applies.
        val lm: LayoutManager = layoutManager ?: return super.onInterceptTouchEvent(e)

        return when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = e.x
                startY = e.y
                if (isScrolling) {
                    // A touch while scrolling is passed on as a lifted finger
                    val upEvent = MotionEvent.obtain(e).apply {
                        action = MotionEvent.ACTION_UP
                    }
                    super.onInterceptTouchEvent(upEvent)
                } else {
                    super.onInterceptTouchEvent(e)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = e.x - startX
                val dy = e.y - startY
                // A move of dx 5 and dy 20 counts as vertical. Equal distances count as
                // horizontal.
                val allowed = if (abs(dy) > abs(dx)) lm.canScrollVertically() else lm.canScrollHorizontally()
                // Returning false leaves the move to the child views.
                if (allowed) super.onInterceptTouchEvent(e) else false
            }

            else -> super.onInterceptTouchEvent(e)
        }
    }
}
