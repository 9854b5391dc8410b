/*
 * Wraps a StatsEvent that needs no data beyond the event itself.
 */
package app.stats

import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperDefault(override val statsEvent: StatsEvent) : StatsWrapper()
