package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * [DashboardIssueRequest] is the request model for paging dashboard issues.
 */
@Serializable
data class DashboardIssueRequest(
    val page: Int = 0,
    val size: Int = 1,
    val criteria: DashboardIssueRequestCriteria? = null
)
