/*
 * Stores bookmarks as a Room table keyed by newsItemId, so bookmarking the same article again hits
 * the same row; isReadable is not stored.
 */
package at.apa.pdfwlclient.data.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * A bookmarked article with what the bookmark list shows of it. No foreign keys: a bookmark
 * outlives the issue it points to. serverId is the id the bookmark list service gave it.
 */
@Entity
data class Bookmark(
    @PrimaryKey
    var newsItemId: String,
    var newsItemName: String?,
    var newsItemLead: String?,
    var issueId: String?,
    var issueTitle: String?,
    var issueDate: String?,
    var serverId: String?,
    var pageId: String?,
    var pageNumber: String?,
    var pageThumbnailUrl: String?,
    var chapterTitle: String?,
    var addonCount: Int?,
    var addonLinkCount: Int?,
    var addonSlideshowCount: Int?,
    var addonVideoCount: Int?
) {
    /** Whether the bookmarked issue is stored and readable; looked up when the list is shown. */
    @Ignore
    var isReadable: Boolean = false

    /**
     * Forwards to isReadable. Both accessors get the JVM name readableAlias, because a plain
     * readable setter would be setReadable, the name isReadable's setter already has.
     */
    var readable: Boolean
        @JvmName("readableAlias") get() = isReadable
        @JvmName("readableAlias") set(value) { isReadable = value }
}
