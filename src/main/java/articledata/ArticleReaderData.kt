/*
 * Holds the article reader's data for an issue and offers lookups by news item id. findNewsItem
 * goes through findItem, and updateBookmark goes through findNewsItem, so all three share one
 * linear search over items.
 */
package articledata

import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.Section
import contentdrawer.AuthViewRequest

/**
 * One article of the article reader with the section it belongs to.
 */
data class ArticleReaderItem(
    val item: NewsItem,
    val section: Section
)

/**
 * What the article reader shows of an issue: its articles in reading order, the sections of the
 * table of contents, and the name of the sub-issue of each page (by page id) for the statistics.
 */
class ArticleReaderUIData(
    val issue: Issue,
    val items: List<ArticleReaderItem>,
    val contentSections: MutableList<AuthViewRequest>,
    val subIssueIdsByPage: Map<String, String>
)

/** The article with this id, or null (also for a null id). */
fun findItem(articleReaderUIData: ArticleReaderUIData, newsItemId: String?): ArticleReaderItem? =
    articleReaderUIData.items.firstOrNull { it.item.id == newsItemId }

/**
 * Returns just the NewsItem of the match, or null when no article has the id.
 */
fun findNewsItem(articleReaderUIData: ArticleReaderUIData, newsItemId: String?): NewsItem? =
    findItem(articleReaderUIData, newsItemId)?.item

/** Takes over the bookmark flag of the given news item into the reader's copy of it. */
fun updateBookmark(articleReaderUIData: ArticleReaderUIData, newsItem: NewsItem) {
    // Writes onto the reader's own instance found by id; when the id is not in items nothing
    // changes.
    findNewsItem(articleReaderUIData, newsItem.id)?.isBookmarked = newsItem.isBookmarked
}
