package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/** Registers (or unregisters) a device, or a subscriber, with a bookmark list. */
@Serializable
data class BookmarkListRegisterRequest(
    val id: String
)
