package at.apa.pdfwlclient.apacontentloader.models

import androidx.room.Embedded
import androidx.room.Relation

/** A content group with all its loadable items. */
data class ContentGroupWithLoadableItems(
    @Embedded
    val contentGroup: ContentGroup,
    @Relation(parentColumn = "groupId", entityColumn = "groupId")
    val loadableItems: List<LoadableItem>
)
