/*
 * Wraps a statistics event together with one required regionShortCut string.
 */
package app.stats

import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperRegionChange(
    override var statsEvent: StatsEvent,
    val regionShortCut: String,
) : StatsWrapper()
