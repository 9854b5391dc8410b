/*
 * Serves as the Room row and as the root parsed from the issue XML. SubIssue rows reference
 * Issue.id through a cascading foreign key, so the id must be final before any sub-issue is
 * inserted. Deleting this row removes the whole tree.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.time.LocalDate
import java.util.Date

/**
 * A downloaded issue, the root of the stored tree (SubIssue, then Section and Page, then NewsItem
 * and Block, then AddOn). Deleting its row cascades through all of them. subIssueList is filled
 * from the issue XML or from the SubIssue table, never stored in this row.
 */
@Entity
data class Issue(
    @PrimaryKey
    var id: String,
    var bytesOfAllZips: Long?,
    var isFullyDownloaded: Boolean,
    var isReadable: Boolean,
    var saveDate: Date?,
    @ColumnInfo(name = "markedForDeletion")
    var isMarkedForDeletion: Boolean,
    var bezugsArt: String?,
    var banderoleUrl: String?,
    var statsId: String?,
    var width: Double?,
    var height: Double?,
    var newsItemCount: Int?,
    var pageCount: Int?
) {
    /**
     * Not a column; it defaults to an empty list, never null.
     */
    @Ignore
    var subIssueList: List<SubIssue> = emptyList()

    /** Set from the shelf item that opened the issue; Room does not store it. */
    @Ignore
    var visibilityDate: LocalDate? = null

    /** Whether the issue is switched active on the server, taken from the shelf item. */
    @Ignore
    var isActive: Boolean = false

    /**
     * The issue as read from its XML: the id is set later from the loadable item, and the flags
     * start false.
     */
    @Ignore
    constructor(bytesOfAllZips: Long?, subIssues: List<SubIssue>) : this(
        "", bytesOfAllZips, false, false, null, false, null, null, null, null, null, null, null
    ) {
        // Kept in memory only, since the primary constructor has no parameter for it.
        this.subIssueList = subIssues
    }
}
