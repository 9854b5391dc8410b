/*
 * Holds a timed statistics event for an issue view: page ids, sub-issue page positions, a
 * double-page flag, an optional single article and a list of visible articles. As a
 * TimedStatsWrapper, each instance stamps its creation time when built and carries a mutable
 * progress value.
 */
package app.stats

import at.apa.external.statistic.shared.StatsEvent
import kotlin.collections.emptyList

/**
 * Generated equals and copy use only these constructor properties, so createdAtMillis and progress
 * are ignored, and copy() stamps a fresh time; the secondary constructor leaves articleId and
 * articleCharacterCount null.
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
    val articleList: List<TimedArticlesInPDF> = emptyList()
) : TimedStatsWrapper() {

    /** The form the PDF reader uses: page positions within the PDF, right page flag, visible articles. */
    constructor(
        statsEvent: StatsEvent,
        issueId: String,
        leftPageId: String? = null,
        rightPageId: String? = null,
        pagePositionInPDF: String? = null,
        pagePositionInPDFRight: String? = null,
        hasRightPage: Boolean = false,
        visibleNewsItems: List<TimedArticlesInPDF> = emptyList()
    ) : this(
        statsEvent = statsEvent,
        issueId = issueId,
        leftPageId = leftPageId,
        rightPageId = rightPageId,
        subIssuePagePositionLeft = pagePositionInPDF,
        subIssuePagePositionRight = pagePositionInPDFRight,
        doublePage = hasRightPage,
        articleList = visibleNewsItems
    )
}
