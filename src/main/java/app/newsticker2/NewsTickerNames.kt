/*
 * Extension properties give the fields of NewsTickerChannel and NewsTickerItem second names. Each
 * one reads the field itself, so both names always agree.
 */
package app.newsticker2

import android.widget.ImageView
import app.support.ImageCache
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import at.apa.pdfwlclient.data.newsticker.NewsTickerItem

// The names the news ticker's list and presenters use for the fields of its channels and items.

val NewsTickerChannel.name: String get() = title

/** The feed of the channel's items. */
val NewsTickerChannel.url: String get() = link

/**
 * Returns the same list object as newsTickerItemList, so changes to it are seen through both
 * names.
 */
val NewsTickerChannel.items: List<NewsTickerItem> get() = newsTickerItemList

val NewsTickerChannel.showPaidContentIcon: Boolean get() = showPremiumIcon

val NewsTickerChannel.showFreeContentIcon: Boolean get() = showFreeIcon

val NewsTickerItem.lead: String get() = description

val NewsTickerItem.contentType: String get() = paidContentType

val NewsTickerItem.date: String get() = pubDate

/** The cell an item is shown in: 1 the lead item, 2 the second row, 3 the third row (tablets). */
var NewsTickerItem.priority: Int
    get() = layoutType
    set(value) {
        // priority is the only writable name: setting it changes the item's layoutType, which the
        // other name then returns.
        layoutType = value
    }

/** Loads the image into the view, asking the server for a newer one when the cache says so. */
suspend fun ImageCache.loadImageFromCache(image: ImageView, imageUrl: String, forceUrlReload: Boolean, imageCallback: ImageCache.ImageCallback) =
    loadImage(image, imageUrl, forceUrlReload, imageCallback)
