package app.newsticker2

import at.apa.pdfwlclient.data.newsticker.NewsTickerItem

/** A news cell of the news ticker list. */
data class NewsFeedItem(val newsTickerItem: NewsTickerItem) : FeedItem()
