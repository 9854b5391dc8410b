/*
 * Extends LinearSnapHelper for horizontal lists. findSnapView picks the item to align, and
 * calculateDistanceToFinalSnap measures how far that item is from the chosen edge; the base class
 * then scrolls by that amount. Gravity is read against the layout direction captured at attach, so
 * START in a right-to-left list aligns with the right-hand edge. An optional scroll listener
 * reports the snap item's position once the list comes to rest, but only when it differs from the
 * last one reported.
 */
package calvitra

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps a horizontal list so that an item lines up with its start (Gravity.START) or end
 * (Gravity.END) edge. Without [snapLastItem] a list scrolled to its end stays there instead of
 * snapping back. [snapListener] gets the adapter position an item snapped to.
 */
class SnapToPositionHelper @JvmOverloads constructor(
    private val gravity: Int,
    private val snapLastItem: Boolean = true,
    private val snapListener: ((Int) -> Unit)? = null
) : LinearSnapHelper() {

    /**
     * Cached for one layout manager. horizontalHelper() rebuilds it when another layout manager is
     * passed, because an OrientationHelper measures against the one it was made with.
     */
    private var horizontalHelper: OrientationHelper? = null
    /**
     * Read only in attachToRecyclerView; a layout direction change after attaching goes unnoticed
     * until the helper is attached again.
     */
    private var isRtl = false
    /**
     * Keeps settling on the same item from being reported twice. It is never reset, not even on
     * reattach.
     */
    private var lastSnappedPosition = RecyclerView.NO_POSITION

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Reports only at rest, after any fling and snap scroll have finished.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val layoutManager = recyclerView.layoutManager ?: return
                val view = findSnapView(layoutManager) ?: return
                val position = recyclerView.getChildAdapterPosition(view)
                if (position != RecyclerView.NO_POSITION && position != lastSnappedPosition) {
                    lastSnappedPosition = position
                    snapListener?.invoke(position)
                }
            }
        }
    }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        if (recyclerView != null) {
            isRtl = recyclerView.layoutDirection == View.LAYOUT_DIRECTION_RTL
            if (snapListener != null) {
                // Removed first, so attaching the same helper twice doesn't register the listener
                // twice.
                recyclerView.removeOnScrollListener(scrollListener)
                recyclerView.addOnScrollListener(scrollListener)
            }
        }
        // The base class snaps once while attaching, which calls findSnapView. isRtl must
        // therefore be set before this call.
        super.attachToRecyclerView(recyclerView)
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)
        // Vertical lists get a zero distance, so this helper never moves them.
        if (!layoutManager.canScrollHorizontally()) return out
        val helper = horizontalHelper(layoutManager)
        // Example: with 16 px start padding and the item's decorated start at 40, the list scrolls
        // 24 px so the item meets the padding edge.
        out[0] = if (snapsToStart()) {
            helper.getDecoratedStart(targetView) - helper.startAfterPadding
        } else {
            helper.getDecoratedEnd(targetView) - helper.endAfterPadding
        }
        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        // Other layouts fall back to LinearSnapHelper's own choice of the item nearest the center.
        if (layoutManager !is LinearLayoutManager || !layoutManager.canScrollHorizontally()) {
            return super.findSnapView(layoutManager)
        }
        val helper = horizontalHelper(layoutManager)
        return if (snapsToStart()) startView(layoutManager, helper) else endView(layoutManager, helper)
    }

    /**
     * Works like an exclusive or. START in a left-to-right list, or END in a right-to-left one,
     * snaps at the helper's start side. START in a right-to-left list uses endView.
     */
    private fun snapsToStart(): Boolean = (gravity == Gravity.START) != isRtl

    private fun startView(layoutManager: LinearLayoutManager, helper: OrientationHelper): View? {
        val first = layoutManager.findFirstVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION) return null
        // True when the last item is fully in view, meaning the list has reached its end.
        val atEnd = layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1
        // With snapLastItem false, a list scrolled to its very end is left where it is.
        if (atEnd && !snapLastItem) return null
        val child = layoutManager.findViewByPosition(first) ?: return null
        // the first item snaps back in when at least half of it shows, else the next one snaps in
        val visible = helper.getDecoratedEnd(child)
        // Example: for a 200 px item whose end sits at 120, 120 ≥ 100, so it snaps back in; with
        // the end at 80, the next item is chosen instead.
        return if (visible >= helper.getDecoratedMeasurement(child) / 2 && visible > 0) {
            child
        } else if (atEnd) {
            // At the end with the first item mostly hidden, nothing snaps, so the last item keeps
            // its place at the edge.
            null
        } else {
            // Null when the next item isn't laid out, and then nothing snaps.
            layoutManager.findViewByPosition(first + 1)
        }
    }

    private fun endView(layoutManager: LinearLayoutManager, helper: OrientationHelper): View? {
        val last = layoutManager.findLastVisibleItemPosition()
        if (last == RecyclerView.NO_POSITION) return null
        // The mirror of startView, measured from the end edge; here reaching the start of the list
        // plays the part of atEnd.
        val atStart = layoutManager.findFirstCompletelyVisibleItemPosition() == 0
        if (atStart && !snapLastItem) return null
        val child = layoutManager.findViewByPosition(last) ?: return null
        // Example: with totalSpace 1000 and a 200 px last item starting at 900, visible is 100 ≥
        // 100, so that item is chosen.
        val visible = helper.totalSpace - helper.getDecoratedStart(child)
        return if (visible >= helper.getDecoratedMeasurement(child) / 2) {
            child
        } else if (atStart) {
            null
        } else {
            layoutManager.findViewByPosition(last - 1)
        }
    }

    private fun horizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        val helper = horizontalHelper
        // An identity check: a different layout manager always gets a fresh helper.
        if (helper == null || helper.layoutManager !== layoutManager) {
            return OrientationHelper.createHorizontalHelper(layoutManager).also { horizontalHelper = it }
        }
        return helper
    }
}
