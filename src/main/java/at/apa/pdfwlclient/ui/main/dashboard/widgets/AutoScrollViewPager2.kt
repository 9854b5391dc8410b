/*
 * Wraps a ViewPager2 in a FrameLayout and advances it one page per autoScrollDelay on a
 * main-thread Handler, going from the last page back to the first. Each scroll changes the page,
 * and the page-change callback then posts the next scroll, so the cycle runs while
 * autoScrollEnabled is set. Timers start on attach, on becoming visible and when a touch ends, and
 * stop on a press or when hidden. The setters only change flags and never start or cancel a
 * pending scroll.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import logging.Logger2

class AutoScrollViewPager2(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    val pager = ViewPager2(context, attrs)

    private val handler = Handler(Looper.getMainLooper())

    var autoScrollEnabled: Boolean = false
    /**
     * True between startAutoScroll and stopAutoScroll; onVisibilityChanged reads it so that
     * showing the view again leaves a running timer alone.
     */
    private var autoScrolling: Boolean = false
    var autoScrollDelay: Long = 2000

    var stopWhenTouch: Boolean = true

    // The forms the widgets use for the pager and the settings above.
    @JvmName("pagerView")
    fun getPager(): ViewPager2 = pager

    var isAutoScrollEnabled: Boolean
        @JvmName("isAutoScrollEnabledAlias") get() = autoScrollEnabled
        @JvmName("setAutoScrollEnabledAlias") set(value) {
            autoScrollEnabled = value
        }

    @JvmName("changeAutoScrollEnabled")
    fun setAutoScrollEnabled(enabled: Boolean) {
        autoScrollEnabled = enabled
    }

    @JvmName("changeAutoScrollDelay")
    fun setAutoScrollDelay(delay: Long) {
        autoScrollDelay = delay
    }

    @JvmName("changeStopWhenTouch")
    fun setStopWhenTouch(stop: Boolean) {
        stopWhenTouch = stop
    }

    /**
     * Every page selection re-posts the timer, whether scrollToNextPage or a manual swipe caused
     * it; this is what chains one scroll to the next.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

            if(autoScrollEnabled) {
                startAutoScroll()
            }
        }
    }

    init {
        pager.unregisterOnPageChangeCallback(pageChangeCallback)
        pager.registerOnPageChangeCallback(pageChangeCallback)
        pager.offscreenPageLimit = 2

        addView(pager)
    }

    private fun scrollToNextPage() {
        when {
            pager.adapter?.itemCount == 0 -> {
                //no pages
            }
            // With 3 pages and currentItem 2, this case sets the page to 0; with currentItem 1,
            // the next case moves it to 2.
            pager.currentItem == ((pager.adapter?.itemCount ?: 0) - 1) -> {
                //last page, goto first page
                pager.currentItem = 0
            }
            pager.currentItem < (pager.adapter?.itemCount ?: 0) -> {
                //goto next page
                pager.currentItem += 1

                pager.currentItem = pager.currentItem
            }
        }
    }

    private fun startAutoScroll() {
        // Clearing all pending messages first leaves at most one scroll queued, so repeated calls
        // only restart the countdown.
        handler.removeCallbacksAndMessages(null)
        autoScrolling = true
        handler.postDelayed({ scrollToNextPage() }, autoScrollDelay)
    }

    private fun stopAutoScroll() {
        handler.removeCallbacksAndMessages(null)
        autoScrolling = false
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Touches affect the timer only when both flags are on: a press stops it, and an up,
        // cancel or outside event starts a fresh full delay. The event reaches the pager in every
        // case.
        if(!autoScrollEnabled || !stopWhenTouch) {
            return super.dispatchTouchEvent(ev)
        }

        when(ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                stopAutoScroll()
            }
            MotionEvent.ACTION_UP,MotionEvent.ACTION_OUTSIDE,MotionEvent.ACTION_CANCEL -> {
                startAutoScroll()
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // onDetachedFromWindow removes the callback, so it is added back here; removing it first
        // keeps it from being registered twice.
        pager.unregisterOnPageChangeCallback(pageChangeCallback)
        pager.registerOnPageChangeCallback(pageChangeCallback)
        if(autoScrollEnabled) {
            startAutoScroll()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pager.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if(!autoScrollEnabled) {
            return
        }
        when (visibility) {
            View.VISIBLE -> {
                Logger2.logger.debug("AutoScroll is Visible")
                if(!autoScrolling) {
                    startAutoScroll()
                }
            }
            View.INVISIBLE, View.GONE -> {
                Logger2.logger.debug("AutoScroll is Gone or Invisible")
                stopAutoScroll()
            }

        }
    }
}
