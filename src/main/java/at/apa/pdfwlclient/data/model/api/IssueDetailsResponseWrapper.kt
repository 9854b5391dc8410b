/*
 * Serializable issue-details response pairing the issue with its authorization flag, download URLs
 * and abo status or error fields.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only issue is required, so decoding fails without it; a missing "authorized" key gives false and
 * the other absent fields give null.
 */
@Serializable
data class IssueDetailsResponseWrapper(
    val issue: IssueResponse,
    @SerialName("authorized")
    val isAuthorized: Boolean = false,
    val downloadUrls: List<String>? = null,
    val bezugsartInfo: BezugsartInfo? = null,
    val aboResultCode: String? = null,
    val aboCustomerErrorCode: String? = null,
    val aboErrorMessage: String? = null
)
