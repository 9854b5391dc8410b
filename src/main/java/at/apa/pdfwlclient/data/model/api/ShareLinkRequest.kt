/*
 * Serializable request that requires authType and issueId; newsItemId, pageId, ttl and issuer
 * default to null and may be left out when it is built or decoded.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShareLinkRequest(
    @SerialName("authType")
    val authType: String,
    @SerialName("issueId")
    val issueId: Int,
    @SerialName("newsItemId")
    val newsItemId: Int? = null,
    @SerialName("pageId")
    val pageId: Int? = null,
    @SerialName("ttl")
    val ttl: Int? = null,
    @SerialName("issuer")
    val issuer: String? = null,
)
