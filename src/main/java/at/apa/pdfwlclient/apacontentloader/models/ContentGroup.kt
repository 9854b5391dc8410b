package at.apa.pdfwlclient.apacontentloader.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A group of loadable items downloaded together: one issue with its total size, date and mutation. */
@Entity
data class ContentGroup(
    @PrimaryKey
    var groupId: String,
    var totalBytes: Long?,
    var pubDate: String?,
    var mutation: String?
) {
    /** The group's id (the issue id). */
    val id: String get() = groupId

    /** The mutation name shown for the group. */
    val name: String? get() = mutation
}
