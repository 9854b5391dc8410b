/*
 * Sits between Issue and its pages and sections: both child tables reference (id, owningIssueId)
 * here, so an id need only be unique within one issue.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import java.time.LocalDate

/**
 * One edition (mutation) inside an issue. Keyed by (id, owningIssueId); deleting the Issue row
 * removes it. pageList and sectionList are filled from the XML or the Page and Section tables.
 */
@Entity(
    primaryKeys = ["id", "owningIssueId"],
    foreignKeys = [ForeignKey(
        entity = Issue::class,
        parentColumns = ["id"],
        childColumns = ["owningIssueId"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index(value = ["owningIssueId"])]
)
data class SubIssue(
    var id: String,
    var owningIssueId: String,
    var directory: String?,
    var issueName: String?,
    var mutationName: String?,
    var mutationShortcut: String?,
    var contentType: String?,
    var bytesOfAllZips: Long?,
    var issueDate: LocalDate?,
    var thumbnailUrl: String?,
    var pathOfIssueXml: String?
) {
    /**
     * Not stored; it and sectionList default to empty lists.
     */
    @Ignore
    var pageList: List<Page> = emptyList()

    /**
     * In issueOrMutationName below, issueName "" or null yields mutationName, which may itself be
     * null.
     */
    @Ignore
    var sectionList: List<Section> = emptyList()

    /** The issue name for display, or the mutation name when the XML gave none. */
    val issueOrMutationName: String?
        get() = if (issueName.isNullOrEmpty()) mutationName else issueName
}
