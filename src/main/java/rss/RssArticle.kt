package rss

/**
 * Plain data model for a single RSS item.
 * All fields except [link] may be null when the feed doesn't supply them.
 */
data class RssArticle(
    val title       : String?,
    val author      : String?,
    val link        : String,
    val pubDate     : String?,
    val description : String?,
    val content     : String?,
    val image       : String?,
    val channelTitle: String?,
    val guid        : String?,
    val categories  : List<String>?,
    val paidContentType: String?
)
