/*
 * Walks an RSS-style XML string with a pull parser and turns each item element into a
 * NewsTickerChannel with its guid, title, link, auth header, icon flags and the ads chosen for
 * this device. Text values sit in class fields that are cleared at each item start. Boolean flags
 * track which container is open, so child tags are read only in the right context. An ad is kept
 * only if it sits in the phone or tablet block matching the tablet flag, and the item's ads go to
 * its channel when the item closes.
 */
package newsticker

import at.apa.pdfwlclient.data.newsticker.NewsTickerAd
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class NewsTickerChannelParser(
    private val tablet: Boolean
) {

    /**
     * Per-item text values, cleared at each item start and read when the item closes; calls to
     * parseChannels on the same instance share them.
     */
    private var title = ""
    private var link = ""
    private var guid = ""
    private var authHeader = ""
    /**
     * Ad values are not cleared between ads or items, so an ad lacking mps:ad-row keeps the
     * previous ad's row; only a non-numeric row falls back to 9999.
     */
    private var adRow = 9999
    private var adHeight = 0
    private var googleAdUnitId = ""

    fun parseChannels(xml: String): List<NewsTickerChannel> {
        val channels = arrayListOf<NewsTickerChannel>()

        // Ads for the current item; a fresh list replaces it after each item, so no two channels
        // share one list.
        var ads = arrayListOf<NewsTickerAd>()

        var inItem = false
        var inPhoneAds = false
        var inTabletAds = false
        var inAd = false

        // The icon flags are read wherever their tags appear, inside an item or not, and never
        // reset, so a value carries into every later channel until the tag appears again.
        var showPremiumIcon = false
        var showFreeIcon = false

        val parserFactory = XmlPullParserFactory.newInstance()
        // With namespaces off, prefixed tags such as mps:ad match by their literal qualified name.
        parserFactory.isNamespaceAware = false

        val parser = parserFactory.newPullParser()
        parser.setInput(StringReader(xml))

        var event = parser.eventType

        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                XmlPullParser.START_TAG -> {
                    when {
                        parser.name.equals("item", ignoreCase = true) -> {
                            title = ""
                            link = ""
                            guid = ""
                            authHeader = ""
                            inItem = true
                        }
                        parser.name.equals("guid", ignoreCase = true) -> {
                            if (inItem) {
                                guid = parser.nextText()
                            }
                        }
                        parser.name.equals("title", ignoreCase = true) -> {
                            if (inItem) {
                                title = parser.nextText()
                            }
                        }
                        parser.name.equals("link", ignoreCase = true) -> {
                            if (inItem) {
                                link = parser.nextText()
                            }
                        }
                        parser.name.equals("mps:req-auth-header", ignoreCase = true) -> {
                            if (inItem) {
                                authHeader = parser.nextText()
                            }
                        }
                        parser.name.equals("mps:show-premium-icon", ignoreCase = true) -> {
                            // toBoolean gives true only for "true" in any letter case, so "yes" or
                            // "1" gives false.
                            showPremiumIcon = parser.nextText()?.toBoolean() ?: false
                        }
                        parser.name.equals("mps:show-free-icon", ignoreCase = true) -> {
                            showFreeIcon = parser.nextText()?.toBoolean() ?: false
                        }
                        parser.name.equals("mps:ads-tablet", ignoreCase = true) -> {
                            inTabletAds = true
                        }
                        parser.name.equals("mps:ads-phone", ignoreCase = true) -> {
                            inPhoneAds = true
                        }
                        parser.name.equals("mps:ad", ignoreCase = true) -> {
                            inAd = true
                        }
                        parser.name.equals("mps:ad-row", ignoreCase = true) -> {
                            if (inAd) {
                                // For example "3" gives row 3, while "x" gives 9999.
                                adRow = parser.nextText().toIntOrNull() ?: 9999
                            }
                        }
                        parser.name.equals("mps:ad-height", ignoreCase = true) -> {
                            if (inAd) {
                                adHeight = parser.nextText().toIntOrNull() ?: 0
                            }
                        }
                        parser.name.equals("mps:google-ad-unit-id", ignoreCase = true) -> {
                            if (inAd) {
                                googleAdUnitId = parser.nextText() ?: ""
                            }
                        }
                    }
                }
                XmlPullParser.END_TAG -> {
                    when {
                        parser.name.equals("item", ignoreCase = true) -> {
                            channels.add(NewsTickerChannel(guid, title, link, authHeader, showPremiumIcon, showFreeIcon, arrayListOf(), ads))
                            ads = arrayListOf()
                            inItem = false
                        }
                        parser.name.equals("mps:ads-tablet", ignoreCase = true) -> {
                            inTabletAds = false
                        }
                        parser.name.equals("mps:ads-phone", ignoreCase = true) -> {
                            inPhoneAds = false
                        }
                        parser.name.equals("mps:ad", ignoreCase = true) -> {
                            when {
                                // take only the ad defined for the phone if it's not a tablet
                                inPhoneAds && !tablet -> ads.add(NewsTickerAd(adRow, adHeight, googleAdUnitId))
                                // take only the ad defined for the tablet if it is a tablet
                                inTabletAds && tablet -> ads.add(NewsTickerAd(adRow, adHeight, googleAdUnitId))
                            }
                            // An ad outside both device blocks, or inside the other device's
                            // block, is dropped.
                            inAd = false
                        }
                    }
                }
            }

            // nextText leaves the parser on the closing tag of the element it read, so next()
            // steps past that END_TAG without handling it.
            event = parser.next()
        }

        return channels
    }

}
