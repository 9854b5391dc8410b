/*
 * Serves as the Room row and as parsed page XML. The full row comes from the sub-issue XML. The
 * secondary constructor reads a page's own XML and carries only news items and blocks to merge
 * into that row; its other fields are empty, zero or null. The @Ignore fields are in-memory reader
 * state and reset to their defaults whenever a page is loaded from Room.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index

/**
 * One PDF page of a sub-issue, keyed by (id, owningIssueId). Its news items and blocks come from
 * the page XML and are stored in their own tables.
 */
@Entity(
    primaryKeys = ["id", "owningIssueId"],
    foreignKeys = [ForeignKey(
        entity = SubIssue::class,
        parentColumns = ["id", "owningIssueId"],
        childColumns = ["subIssueId", "owningIssueId"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index(value = ["subIssueId", "owningIssueId"])]
)
/**
 * A row needs a stored SubIssue with the same subIssueId and owningIssueId. Deleting that
 * sub-issue deletes the page and, through the cascades, its blocks and its page news items.
 */
data class Page(
    var id: String,
    var owningIssueId: String,
    var number: String?,
    var chapter: String?,
    var pageXml: String?,
    var isAdPage: Boolean?,
    var isDoublePage: Boolean?,
    var urlOfPageZip: String?,
    var bytesOfPageZip: Int,
    var thumbnail: String?,
    var width: Double?,
    var height: Double?,
    var pdf: String?,
    var popover: String?,
    var directory: String?,
    var isComplete: Boolean,
    var customKey: String?,
    var subIssueId: String
) {
    @Ignore
    var newsItemList: List<NewsItem> = emptyList()

    @Ignore
    var blockList: List<Block> = emptyList()

    /** True for the ad pages the PDF reader inserts between the issue's own pages. */
    @Ignore
    var isMPSAdPage: Boolean = false

    /** The web page an ad page shows. */
    @Ignore
    var mpsAdPageUrl: String? = null

    /** Set by the PDF reader once the page was rendered with all its content. */
    @Ignore
    var isFullyLoadedInPDFReader: Boolean = false

    /** A page as read from its own XML file; only its news items and blocks are merged. */
    @Ignore
    constructor(newsItems: List<NewsItem>, blocks: List<Block>) : this(
        "", "", null, null, null, null, null, null, 0, null, null, null, null, null, null, false, null, ""
    ) {
        this.newsItemList = newsItems
        this.blockList = blocks
    }
}
