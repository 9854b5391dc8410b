/*
 * A mutable carrier for one statistics event: the StatsEvent is fixed at construction and every
 * other field is set afterwards by whoever builds it. Because statsEvent is the only constructor
 * property of this data class, equals, hashCode, toString and copy use the event alone and ignore
 * all the var fields.
 */
package at.apa.external.statistic.shared

/**
 * What a framework is told about one event: the event and whatever StatsManager found about the
 * issue, page, article, feed, widget or push it concerns. Unknown values stay null.
 */
data class StatsEventData(val statsEvent: StatsEvent) {
    // issue
    var issueId: String? = null
    /**
     * Dates are kept as strings in whatever form the caller supplies; nothing here parses them.
     */
    var issueDate: String? = null
    var mutation: String? = null
    var mutationShortcut: String? = null
    var contentType: String? = null
    var bezugsArt: String? = null
    var statsId: String? = null

    // sub-issue
    var subIssueId: String? = null
    var subIssueDate: String? = null
    var subIssueMutation: String? = null
    var subIssueMutationShortcut: String? = null
    var subIssuePagePosition: String? = null

    // page
    var pageId: String? = null
    var pageNr: String? = null
    var pageNrShort: String? = null
    var pageCID: String? = null
    var pageRessortTitle: String? = null
    /**
     * Defaults to false rather than null, so a worker cannot tell an unset value from a real
     * false; the same holds for adPage.
     */
    var doublePage: Boolean = false
    var adPage: Boolean = false

    // article
    var articleId: String? = null
    var articleTitle: String? = null
    var articleTitleOnly: String? = null
    var articleCID: String? = null
    var articleRessortTitle: String? = null
    /**
     * The numeric fields are typed, while values such as podcastFeedItemDurationInSec and the flag
     * pushIsImagePush are held as strings.
     */
    var articleCharacterCount: Int? = null
    var articleReadingRate: Double? = null

    /** Seconds, for the timed events. */
    var duration: Double? = null

    var addonId: String? = null
    var url: String? = null
    var urlTitle: String? = null

    // podcast
    var podcastFeedTitle: String? = null
    var podcastFeedUrl: String? = null
    var podcastFeedItemId: String? = null
    var podcastFeedItemTitle: String? = null
    var podcastFeedItemUrl: String? = null
    var podcastFeedItemDurationInSec: String? = null

    // news ticker
    var newsTickerFeedTitle: String? = null
    var newsTickerFeedUrl: String? = null
    var newsTickerFeedItemId: String? = null
    var newsTickerFeedItemTitle: String? = null
    var newsTickerFeedItemUrl: String? = null

    // widgets
    var widgetName: String? = null
    var rssFeedTitle: String? = null
    var rssFeedUrl: String? = null
    var rssFeedItemId: String? = null
    var rssFeedItemTitle: String? = null
    var rssFeedItemUrl: String? = null
    var videocastFeedTitle: String? = null
    var videocastFeedUrl: String? = null

    // push
    var pushMessage: String? = null
    var pushIsImagePush: String? = null
    var pushPayload: String? = null

    var regionShortCut: String? = null
    var voucherCode: String? = null
    var shelfKey: String? = null
    var searchTerm: String? = null
    var productType: String? = null
    var productId: String? = null
    var networkStatus: String? = null
    var customPayload: String? = null
}
