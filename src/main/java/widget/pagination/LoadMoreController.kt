/*
 * Tracks paging state and passes the current page number to the callback, while the page advances
 * only when nextPage is called.
 */
package widget.pagination

import kotlin.jvm.functions.Function1

class LoadMoreController(private val loadMoreCallback: (Int) -> Unit) {
    private var page = 1
    private var loading = false
    private var finished = false
    private var paused = false

    /**
     * While paused, finishing is refused and false is returned, so pagination stays open.
     */
    fun tryMarkFinished(): Boolean {
        return if (paused) false else {
            finished = true
            loading = false
            true
        }
    }

    fun isFinished() = finished
    fun nextPage() {
        page++
    }
    fun isLoading() = loading

    /**
     * Loading is set before the callback runs, which blocks repeated requests until
     * setLoading(false) clears it.
     */
    fun loadNextPage() {
        if (!finished) {
            loading = true
            loadMoreCallback.invoke(page)
        }
    }

    fun reset() {
        page = 1
        paused = false
        loading = false
        finished = false
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }
}
