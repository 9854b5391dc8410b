/*
 * Holds a timed statistics event for one podcast episode and its feed.
 */
package app.stats

import at.apa.external.statistic.shared.StatsEvent

/**
 * The duration is held as a String, not a number.
 */
data class TimedStatsWrapperPodcast(
    override val statsEvent: StatsEvent,
    val podcastFeedTitle: String,
    val podcastFeedUrl: String,
    val podcastFeedItemId: String,
    val podcastFeedItemTitle: String,
    val podcastFeedItemUrl: String,
    val podcastFeedItemDurationInSec: String,
) : TimedStatsWrapper()
