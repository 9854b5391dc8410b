/*
 * Declares what each bookmark row asks of its list: whether multi-select is on, its own selected
 * state by position, and opening its bookmark.
 */
package app.bookmarks2

import at.apa.pdfwlclient.data.model.Bookmark

/**
 * What a bookmark item asks of the list that shows it: the selection state of the multi-select mode,
 * and opening the bookmarked article.
 */
interface BookmarksCallback {

    fun isSelectionMode(): Boolean

    fun isSelected(position: Int): Boolean

    /** Long press outside the selection mode: the mode starts with this item selected. */
    fun startSelection(position: Int)

    fun toggleSelection(position: Int)

    fun openBookmark(bookmark: Bookmark)
}
