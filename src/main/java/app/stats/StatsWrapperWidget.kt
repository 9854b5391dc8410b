/*
 * Carries a statistics event for a widget, with an optional URL.
 */
package app.stats

import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperWidget(
    override val statsEvent: StatsEvent,
    val widgetName: String,
    val url: String? = null
) : StatsWrapper()
