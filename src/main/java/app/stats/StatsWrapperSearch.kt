/*
 * Pairs a statistics event with a search term and an issue id that defaults to null.
 */
package app.stats

import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperSearch(
    override var statsEvent: StatsEvent,
    val searchTerm: String,
    val issueId: String? = null,
) : StatsWrapper()
