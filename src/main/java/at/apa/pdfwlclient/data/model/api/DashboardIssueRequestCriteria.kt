/*
 * Holds optional filters for a paged dashboard issue request, serialized by kotlinx.serialization.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The boolean flag is written under the key includeSubIssues, not under its property name.
 */
@Serializable
data class DashboardIssueRequestCriteria(
    val dateTo: String? = null,
    val queryMode: String? = null,
    val widgetConfigId: Int = 0,
    @SerialName("includeSubIssues") val isIncludeSubIssues: Boolean = false
)
