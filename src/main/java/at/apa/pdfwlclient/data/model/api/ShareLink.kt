/*
 * Serializable pair of optional jwt and url strings; a JSON key that is missing decodes to null.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShareLink(
    @SerialName("jwt")
    val jwt: String? = null,
    @SerialName("url")
    val url: String? = null,
)
