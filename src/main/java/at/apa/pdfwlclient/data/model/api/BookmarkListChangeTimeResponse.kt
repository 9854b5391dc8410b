package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/** The time of the last change of a bookmark list (ISO 8601). */
@Serializable
data class BookmarkListChangeTimeResponse(
    val changeTime: String? = null
)
