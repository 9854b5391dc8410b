package app.stats

import at.apa.external.statistic.shared.StatsEvent

/**
 * Pairs a statistics event with a widget name, a required video feed URL and a nullable feed title
 * that has no default.
 */
data class StatsWrapperVideocastWidget(
    override var statsEvent: StatsEvent,
    val widgetName: String,
    val videoFeedTitle: String?,
    val videoFeedUrl: String,
) : StatsWrapper()
