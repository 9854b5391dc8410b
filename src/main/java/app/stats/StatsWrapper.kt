/*
 * Sealed base for statistics payloads, each exposing the StatsEvent being reported.
 */
package app.stats

import at.apa.external.statistic.shared.StatsEvent

sealed class StatsWrapper {
    abstract val statsEvent: StatsEvent
}
