package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * Describes a bookmarked news item that is referenced to an issue and page.
 */
@Serializable
data class BookmarkItem(
    /* The id of the bookmark. */
    val id: String?,

    /** The date of the issue in which the news item is bookmarked. */
    val issueDate: String? = null,

    /** The id of the issue that contains the bookmarked news item. */
    val issueId: Int? = null,

    /** The name of the issue section. */
    val issueRessort: String? = null,

    /** The title of the issue. */
    val issueTitle: String? = null,

    /** The number of links associated with the bookmarked news item. */
    val linkCount: Int? = null,

    /** The id of the news item bookmarked in the issue. */
    val newsItemId: Int,

    /** The lead paragraph of the bookmarked news item. */
    val newsItemLead: String? = null,

    /** The headline of the bookmarked news item. */
    val newsItemTitle: String? = null,

    /** The id of the page in the issue that contains the bookmarked news item. */
    val pageId: Int? = null,

    /** The number of slideshows linked to the bookmarked news item. */
    val slideshowCount: Int? = null,

    /** The number of videos linked to the bookmarked news item. */
    val videoCount: Int? = null
)
