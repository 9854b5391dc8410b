/*
 * Pairs a statistics event with an RSS widget name, the feed's title and URL, and one feed item's
 * id, title and URL; every field is required and non-null.
 */
package app.stats

import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperRssWidget(
    override var statsEvent: StatsEvent,
    val rssFeedTitle: String,
    val rssFeedUrl: String,
    val rssFeedItemId: String,
    val rssFeedItemTitle: String,
    val rssFeedItemUrl: String,
    val rssWidgetName: String,
) : StatsWrapper()
