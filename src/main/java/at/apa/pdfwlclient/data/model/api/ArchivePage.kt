package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The paging state of an archive search result. */
@Serializable
data class ArchivePage(
    val number: Int = 0,
    val size: Int = 0,
    val totalElements: Int = 0,
    @SerialName("hasNext") val isHasNext: Boolean = false
)
