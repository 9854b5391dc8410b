/*
 * Pairs a statistics event with a widget name and a podcast feed's title and URL.
 */
package app.stats

import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperPodcastWidget(
    override var statsEvent: StatsEvent,
    val widgetName: String,
    val podcastFeedTitle: String,
    val podcastFeedUrl: String,
) : StatsWrapper()
