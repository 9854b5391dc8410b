package app.newsticker2

import at.apa.pdfwlclient.data.newsticker.NewsTickerAd

/** An ad cell of the news ticker list. */
data class AdFeedItem(val newsTickerAd: NewsTickerAd) : FeedItem()
