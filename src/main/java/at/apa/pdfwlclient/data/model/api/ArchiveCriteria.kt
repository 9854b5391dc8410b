package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/** A full-text archive search between two dates (ISO 8601), optionally in some regions. */
@Serializable
data class ArchiveCriteria(
    var dateFrom: String? = null,
    var dateTo: String? = null,
    var fulltext: String? = null,
    var region: List<Region>? = null,
    var psSearchId: String? = null
)
