package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The server's bookmark list of a subscriber with the time of its last change (ISO 8601). */
@Serializable
data class BookmarkList(
    @SerialName("id")
    val id: String? = null,
    val changeTime: String? = null,
    val bookmarkItems: List<BookmarkItem>? = null
)
