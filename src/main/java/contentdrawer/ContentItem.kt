package contentdrawer

/**
 * An entry of the article reader's table of contents: a section header or an article row.
 */
sealed class ContentItem

/** A section header with the rows of its articles. */
data class AuthViewRequest(
    val title: String,
    val items: List<AddOnView>
) : ContentItem()

/** The row of one article: tapping it opens the article. */
data class AddOnView(
    val newsItemId: String,
    val title: String,
    val lead: String
) : ContentItem()
