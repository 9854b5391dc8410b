/*
 * Asks the controller for the next page when the list scrolls to within threshold items of its
 * end, but only while the controller is neither loading nor finished.
 */
package widget.pagination

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import logging.Logger2

abstract class InfiniteScrollListener(private val layoutManager: LinearLayoutManager,
                                      private val infiniteCallback: LoadMoreController,
                                      private val threshold: Int): RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (!infiniteCallback.isLoading() && !infiniteCallback.isFinished()) {
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

            // Counts the items after the last visible one. For example, with 20 items, last
            // visible position 17 and threshold 2, 20 − 1 − 17 = 2 ≤ 2 triggers a load.
            if ((layoutManager.itemCount - 1 - lastVisibleItem) <= threshold) {
                Logger2.debug("LoadMore triggered at position=$lastVisibleItem, total items: ${layoutManager.itemCount}")
                infiniteCallback.loadNextPage()
            }
        }
    }
}
