/*
 * Page metadata; the JSON key hasNext fills isHasNext, and missing fields default to zero or
 * false.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShelfPage(
    val number: Int = 0,
    val size: Int = 0,
    @SerialName("hasNext") val isHasNext: Boolean = false,
)
