package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/** Requests one page (0-based) of pageSize issues of a shelf. */
@Serializable
data class ShelfIssuesRequest(
    var page: Int = 0,
    var pageSize: Int = 1,
    var criteria: ShelfIssuesRequestCriteria? = null
)
