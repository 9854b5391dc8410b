/*
 * Section is the Room row, and the secondary constructor models a section's own XML. There a
 * missing id becomes an empty string, owningIssueId and subIssueId stay empty, and isComplete is
 * false. Such a row satisfies its foreign key only once those two columns name a stored sub-issue.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index

/**
 * A section (ressort) of a sub-issue, keyed by (id, owningIssueId). Its news items come from the
 * section XML and are stored in the NewsItem table with sectionId set.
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
 * Deleting the owning SubIssue cascades to this section and on to the news items whose sectionId
 * names it.
 */
data class Section(
    var id: String,
    var owningIssueId: String,
    var title: String?,
    var sectionXml: String?,
    var urlOfSectionZip: String?,
    var bytesOfSectionZip: Int,
    var directory: String?,
    var isComplete: Boolean?,
    var subIssueId: String
) {
    @Ignore
    var newsItemList: List<NewsItem> = emptyList()

    /** A section as read from its own XML file; only its news items are merged into the stored one. */
    @Ignore
    constructor(
        id: String?,
        title: String?,
        sectionXml: String?,
        urlOfSectionZip: String?,
        bytesOfSectionZip: Int,
        newsItems: List<NewsItem>
    ) : this(id ?: "", "", title, sectionXml, urlOfSectionZip, bytesOfSectionZip, null, false, "") {
        this.newsItemList = newsItems
    }
}
