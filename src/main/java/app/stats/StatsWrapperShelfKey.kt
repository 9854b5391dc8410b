/*
 * Wraps a statistics event together with one required shelfKey string.
 */
package app.stats

import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperShelfKey(
    override var statsEvent: StatsEvent,
    val shelfKey: String
) : StatsWrapper()
