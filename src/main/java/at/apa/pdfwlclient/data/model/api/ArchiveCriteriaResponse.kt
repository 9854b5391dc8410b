package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One page of archive search hits; psSearchId lets the next page continue the same search. */
@Serializable
data class ArchiveCriteriaResponse(
    @SerialName("articles")
    val archiveArticleList: List<ArchiveArticle>? = null,
    @SerialName("page")
    val archivePage: ArchivePage? = null,
    val psSearchId: String? = null
)
