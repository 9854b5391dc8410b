package app.stats

import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.issue.NewsItem
import kotlin.collections.emptyList

/**
 * Omitted page and article fields stay null and articleList stays empty; equality ignores creation
 * time and progress.
 */
data class TimedStatsWrapperIssue(
    override val statsEvent: StatsEvent,
    val issueId: String,
    val leftPageId: String? = null,
    val rightPageId: String? = null,
    val subIssuePagePositionLeft: String? = null,
    val subIssuePagePositionRight: String? = null,
    val doublePage: Boolean = false,
    val articleId: String? = null,
    val articleCharacterCount: Int? = null,
    val articleList: List<NewsItem> = emptyList()
) : TimedStatsWrapper()
