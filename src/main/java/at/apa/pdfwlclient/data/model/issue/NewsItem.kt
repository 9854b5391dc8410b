/*
 * Keeps articles from page XML and section XML in one table, using two nullable composite foreign
 * keys. In SQLite, a foreign key with a NULL child column is not checked, so an item with only
 * pageId or only sectionId set is valid. Deleting either parent deletes the items that name it.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index

/**
 * An article, keyed by (id, owningIssueId, ownerId): the owner is the page or the section whose
 * XML listed it, so the same article may be stored once per owner.
 */
@Entity(
    primaryKeys = ["id", "owningIssueId", "ownerId"],
    foreignKeys = [ForeignKey(
        entity = Page::class,
        parentColumns = ["id", "owningIssueId"],
        childColumns = ["pageId", "owningIssueId"],
        onDelete = ForeignKey.CASCADE
    ), ForeignKey(
        entity = Section::class,
        parentColumns = ["id", "owningIssueId"],
        childColumns = ["sectionId", "owningIssueId"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index(value = ["pageId", "owningIssueId"]), Index(value = ["sectionId", "owningIssueId"])]
)
/**
 * The id alone is not unique. Inserting the same id, issue and owner twice collides on the primary
 * key.
 */
data class NewsItem(
    var id: String,
    var owningIssueId: String,
    var ownerId: String,
    var toolbartag: String?,
    var customKey: String?,
    var html: String?,
    var mail: String?,
    var text: String?,
    var title: String?,
    var sharinglink: String?,
    var pageNumber: String?,
    var lead: String?,
    var level: Int?,
    var directory: String?,
    var isBookmarked: Boolean,
    var textChars: Int?,
    var sectionId: String?,
    var pageId: String?,
    var isParsedFromSectionXml: Boolean?
) {
    @Ignore
    var addOnList: List<AddOn> = emptyList()

    /** A news item as read from a page or section XML; owner and issue are set when merged. */
    @Ignore
    constructor(
        id: String,
        toolbartag: String?,
        level: Int?,
        customKey: String?,
        html: String?,
        mail: String?,
        text: String?,
        title: String?,
        sharinglink: String?,
        pageId: String?,
        pageNumber: String?,
        textChars: Int?,
        lead: String?,
        addOns: List<AddOn>
    ) : this(
        id, "", "", toolbartag, customKey, html, mail, text, title, sharinglink, pageNumber, lead,
        level, null, false, textChars, null, pageId, null
    ) {
        // This constructor leaves owningIssueId and ownerId empty, sectionId null and isBookmarked
        // false. Until those are set, every such item would be keyed by an empty owner.
        this.addOnList = addOns
    }
}
