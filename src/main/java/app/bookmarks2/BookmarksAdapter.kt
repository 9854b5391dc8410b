package app.bookmarks2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.whitelabel.R
import at.apa.pdfwlclient.data.model.Bookmark
import logging.Logger2

/**
 * Holds its own copy of the bookmark list. setCallback must run before the first
 * onCreateViewHolder, because the lateinit callback is handed to every holder.
 */
class BookmarksAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var bookmarksCallback: BookmarksCallback
    private var bookmarks: MutableList<Bookmark> = mutableListOf()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        bindPayloads(holder as BookmarkViewHolder, position, payloads)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindBookmark(holder as BookmarkViewHolder, position)
    }

    override fun getItemCount(): Int {
        return bookmarks.size
    }

    /**
     * Throws for positions outside 0 until itemCount.
     */
    fun getBookmark(position: Int): Bookmark {
        return bookmarks[position]
    }

    fun setCallback(bookmarksCallback: BookmarksCallback) {
        this.bookmarksCallback = bookmarksCallback
    }

    /**
     * Implement the onCreateViewHolder() (create as view and hold in ViewHolder obj)
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
        val context = parent.context
        val layoutIdForListItem = R.layout.item_bookmark_new
        val inflater = LayoutInflater.from(context)
        val shouldAttachImmediately = false
        val view = inflater.inflate(layoutIdForListItem, parent, shouldAttachImmediately)

        return BookmarkViewHolder(view, bookmarksCallback)
    }

    /**
     * Updates the recycler views for a given position with fresh data from the bookmarks data
     */
    fun bindBookmark(holder: BookmarkViewHolder, position: Int) {
        holder.bind(bookmarks[position], position)
    }

    fun bindPayloads(holder: BookmarkViewHolder, position: Int, payloads: MutableList<Any>) {
        Logger2.logger.debug("onBindViewHolder position=$position, holder=$holder, payloads=$payloads")
        if (payloads.isEmpty()) {
            // With no payloads, the base implementation falls back to a full bind through
            // onBindViewHolder(holder, position).
            super.onBindViewHolder(holder, position, payloads)
        } else {
            payloads.forEach{ payload ->
                if (payload is Int && BookmarkViewHolder.SELECTED_PAYLOAD == payload) {
                    // Int payloads SELECTED_PAYLOAD and 9 only swap the selection icon. Any other
                    // payload is ignored.
                    holder.updateSelectionIcon(position, true)
                }
                else if (payload is Int && 9 == payload) {
                    holder.updateSelectionIcon(position, false)
                }
            }
        }
    }

    /**
     * Update bookmarks list
     */
    fun setBookmarks(bookmarkModel: List<Bookmark>) {
        // The list is copied, so removals here leave the caller's list untouched. The Bookmark
        // objects themselves are shared.
        bookmarks = bookmarkModel.toMutableList()
    }

    /**
     * Remove bookmarks from the list, given a list of news item ids
     */
    fun removeBookmarks(bookmarksToDelete: MutableList<String>) {
        // go through our list backward; removing single elements from a list going forward is not good idea
        for (i in bookmarks.size-1 downTo 0) {
            // Walking downward keeps the indices not yet visited valid after removeAt. Each kept
            // row is notified as changed so it rebinds, because click listeners capture the
            // position at bind time.
            if (bookmarksToDelete.contains(bookmarks[i].newsItemId)) {
                bookmarks.removeAt(i)
                notifyItemRemoved(i)
            } else {
                notifyItemChanged(i)
            }
        }
    }

    fun markIssueReadable(issueId: String) {
        for (i in 0 until bookmarks.size) {
            // If the id is equal to the issueId change readable to true, else leave as it is
            if (bookmarks[i].issueId == issueId) {
                // The shared Bookmark object is changed in place, and every matching row is
                // rebound.
                bookmarks[i].isReadable = true
                notifyItemChanged(i)
            }
        }
    }

}
