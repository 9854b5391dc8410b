package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/** Selects the issues of one shelf category (calvitra row), optionally up to a date (ISO 8601). */
@Serializable
data class ShelfIssuesRequestCriteria(
    val categoryId: Int? = null,
    val dateTo: String? = null
)
