/*
 * Pairs a statistics event with a news ticker feed's title and URL; the item id, title and URL
 * default to null, so an event can be built without naming an item.
 */
package app.stats

import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperNewsTicker(
    override var statsEvent: StatsEvent,
    val newsTickerFeedTitle: String,
    val newsTickerFeedUrl: String,
    val newsTickerFeedItemId: String? = null,
    val newsTickerFeedItemTitle: String? = null,
    val newsTickerFeedItemUrl: String? = null,
) : StatsWrapper()
