package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One page of a shelf: its issues and the paging state. */
@Serializable
data class ShelfIssuesResponse(
    @SerialName("issues")
    val issueResponse: List<IssueResponse> = emptyList(),
    val page: ShelfPage? = null
)
