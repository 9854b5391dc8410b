/*
 * Bundles a mutable list of ticker items with a set of premium content type names.
 */
package newsticker

import at.apa.pdfwlclient.data.newsticker.NewsTickerItem

data class NewsTickerItemsWithContentTypes(val newsTickerItems: MutableList<NewsTickerItem>, val premiumContentTypes: Set<String>)
