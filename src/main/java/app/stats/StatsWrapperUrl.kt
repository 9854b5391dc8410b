package app.stats

import at.apa.external.statistic.shared.StatsEvent

/**
 * Pairs a statistics event with a required URL and an optional title that defaults to null.
 */
data class StatsWrapperUrl(
    override var statsEvent: StatsEvent,
    val urlTitle: String? = null,
    val url: String,
) : StatsWrapper()
