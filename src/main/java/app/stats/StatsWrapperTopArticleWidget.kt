package app.stats

import at.apa.external.statistic.shared.StatsEvent

/**
 * Pairs a statistics event with a widget name, a required issue id and nullable issue, mutation
 * and article details; articleTitle is a var, so changing it also changes equals and hashCode.
 */
data class StatsWrapperTopArticleWidget(
    override var statsEvent: StatsEvent,
    val widgetName: String,
    val issueId: String,
    val issueDate: String?,
    val mutationShortcut: String?,
    val articleId: String?,
    val articleCID: String?,
    var articleTitle: String?,
) : StatsWrapper()
