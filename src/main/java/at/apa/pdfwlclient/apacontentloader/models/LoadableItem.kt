/*
 * Defines the Room table of downloadable items. Each row is a child of one ContentGroup row
 * through groupId, so deleting the group row makes SQLite delete its items. The index on groupId
 * serves both that cascade and lookups by group. The properties in the class body have no backing
 * field and only read or write the constructor properties, so Room maps only the constructor
 * columns.
 */
package at.apa.pdfwlclient.apacontentloader.models

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One zip file to download for a content group (an issue): its URL, the XML it unpacks to, and
 * the priorities of its group and of the item within the group (lower goes first). Deleting the
 * group deletes its items.
 */
@Entity(
    foreignKeys = [ForeignKey(
        entity = ContentGroup::class,
        parentColumns = ["groupId"],
        childColumns = ["groupId"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index(value = ["groupId"])]
)
/**
 * itemId is the primary key, so it is unique across all groups. A row with a null groupId passes
 * the foreign key, because SQLite checks it only for non-null values.
 */
data class LoadableItem(
    @PrimaryKey
    var itemId: String,
    var url: String?,
    var groupId: String?,
    var isPaused: Boolean,
    var groupPrio: Int?,
    var itemPrio: Int,
    var type: String?,
    var xmlFilePath: String?,
    var thumbnailUrl: String?,
    var banderoleUrl: String?,
    var contentLength: Long?,
    var width: Double?,
    var height: Double?,
    var isOpenFromBackgroundPush: Boolean,
    var bezugsArt: String?,
    var statsId: String?,
    var newsItemCount: Int?,
    var pageCount: Int?
) {
    /** The item's id (its page, section or issue number). */
    val id: String get() = itemId

    /** The issue (content group) the item belongs to. */
    val issueId: String? get() = groupId

    /** The XML file the zip unpacks to. */
    val xmlFileName: String? get() = xmlFilePath

    /** Whether the download was started by a background push rather than by the user. */
    val isBackground: Boolean get() = isOpenFromBackgroundPush

    /** The priority of the item within its group. */
    var priority: Int
        get() = itemPrio
        set(value) { itemPrio = value }

    /** The priority of the item's group among all groups. */
    var groupPriority: Int?
        get() = groupPrio
        set(value) { groupPrio = value }

    /** The downloaded size in bytes; null until the item was downloaded. */
    val size: Long? get() = contentLength

    /** A short name for logs: type and id, e.g. "page 3". */
    val title: String get() = "$type $itemId"
}
