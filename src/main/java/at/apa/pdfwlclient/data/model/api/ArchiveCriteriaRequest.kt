package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/** One page (0-based, size results) of an archive search. */
@Serializable
data class ArchiveCriteriaRequest(
    var archiveCriteria: ArchiveCriteria? = null,
    var page: Int = 0,
    var size: Int = 15
)
