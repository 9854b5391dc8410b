/*
 * Room entity for an add-on that belongs to an issue and is linked to a news item or a page block.
 * Deleting either parent cascades to the add-on. The secondary constructor builds an unattached
 * add-on whose keys and parent links are filled in later.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import at.apa.pdfwlclient.data.model.SlideshowImage

/**
 * Both composite foreign keys share owningIssueId. SQLite skips a composite key check when any
 * child column is null, so a row with null block columns is checked only against NewsItem. The
 * indices match each child column set.
 */
@Entity(
    foreignKeys = [
        ForeignKey(
            entity = NewsItem::class,
            parentColumns = ["id", "owningIssueId", "ownerId"],
            childColumns = ["newsItemId", "owningIssueId", "newItemOwnerId"],
            onDelete = ForeignKey.CASCADE
        ), ForeignKey(
            entity = Block::class,
            parentColumns = ["id", "pageId", "owningIssueId"],
            childColumns = ["blockId", "blockPageId", "owningIssueId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index(value = ["newsItemId", "owningIssueId", "newItemOwnerId"]), Index(
        value = ["blockId", "blockPageId", "owningIssueId"]
    )]
)
data class AddOn(
    @PrimaryKey(autoGenerate = true)
    var id: Int,
    var addonId: String,
    var owningIssueId: String,
    var type: String?,
    var iconType: String?,
    var filename: String?,
    var customKey: String?,
    var isOffline: Boolean?,
    var url: String?,
    var bytesOfAddon: Int?,
    var directory: String?,
    var isExternal: Boolean?,
    var blockId: String?,
    var blockPageId: String?,
    var newsItemId: String?,
    var newItemOwnerId: String?,
) {
    /**
     * id 0 lets Room autogenerate the key. owningIssueId starts empty, and directory and all
     * parent links start null. Null flags become false, so offline = null stores isOffline =
     * false.
     */
    @Ignore
    constructor(
        addonId: String,
        type: String?,
        iconType: String?,
        filename: String?,
        customKey: String?,
        offline: Boolean?,
        url: String?,
        bytesOfAddon: Int?,
        isExternalAddOn: Boolean?
    ) : this(0,
        addonId,
        "",
        type,
        iconType,
        filename,
        customKey,
        offline ?: false,
        url,
        bytesOfAddon,
        null,
        isExternalAddOn ?: false,
        null,
        null,
        null,
        null)

    /**
     * The type field is a plain String, so its values are not checked against these constants.
     */
    enum class TYPE {
        weblink, video, slideshow, image, articleLink
    }

    @Ignore
    var slideshowImages: List<SlideshowImage>? = null


}
