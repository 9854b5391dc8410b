/*
 * Reads an RSS-style XML string with a pull parser and returns one NewsTickerItem per item
 * element, in document order. Each item start clears the class fields, the tags inside the item
 * fill them, and the item's end tag builds the item from their current values. Title and
 * description are stripped of HTML, layoutType is parsed to an int with -1 for absent or
 * unparsable text, and the image URL is taken from media and enclosure tags.
 */
package newsticker

import androidx.core.text.HtmlCompat
import at.apa.pdfwlclient.data.newsticker.NewsTickerItem
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class NewsTickerItemParser {

    /**
     * Fields hold the item being built; calls on the same instance share them, and each item start
     * clears them.
     */
    private var guid = ""
    private var title = ""
    private var link = ""
    private var description = ""
    private var category = ""
    private var pubDate = ""
    private var thumbnailUrl = ""
    private var paidContentType = ""
    private var layoutType = -1

    fun parseItems(xml: String): List<NewsTickerItem> {
        val items = arrayListOf<NewsTickerItem>()

        var inItem = false

        val parserFactory = XmlPullParserFactory.newInstance()
        // Namespaces are off, so mps:, media: and other prefixed tags match by their full literal
        // name.
        parserFactory.isNamespaceAware = false

        val parser = parserFactory.newPullParser()
        parser.setInput(StringReader(xml))

        var event = parser.eventType

        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                XmlPullParser.START_TAG -> {
                    when {
                        // Every field is cleared here, so a value from the previous item never
                        // leaks into an item that lacks that tag.
                        parser.name.equals("item", ignoreCase = true) -> {
                            guid = ""
                            title = ""
                            link = ""
                            description = ""
                            category = ""
                            pubDate = ""
                            thumbnailUrl = ""
                            paidContentType = ""
                            layoutType = -1
                            inItem = true
                        }
                        parser.name.equals("channel", ignoreCase = true) -> {
                            // nothing
                        }
                        // The inItem check keeps the channel's own title, link and description out
                        // of the item fields.
                        parser.name.equals("title", ignoreCase = true) -> {
                            if (inItem) {
                                // HTML is reduced to plain text, so "A &amp; B" becomes "A & B"
                                // and markup tags are dropped.
                                title = HtmlCompat.fromHtml(parser.nextText(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                            }
                        }
                        // Description gets the same HTML-to-text reduction as the title.
                        parser.name.equals("description", ignoreCase = true) -> {
                            if (inItem) {
                                description = HtmlCompat.fromHtml(parser.nextText(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                            }
                        }
                        parser.name.equals("link", ignoreCase = true) -> {
                            if (inItem) {
                                link = parser.nextText()
                            }
                        }
                        parser.name.equals("category", ignoreCase = true) -> {
                            if (inItem) {
                                category = parser.nextText()
                            }
                        }
                        // The date is stored as raw text without parsing.
                        parser.name.equals("pubDate", ignoreCase = true) -> {
                            if (inItem) {
                                pubDate = parser.nextText()
                            }
                        }
                        parser.name.equals("mps:paid-content-type", ignoreCase = true) -> {
                            if (inItem) {
                                paidContentType = parser.nextText()
                            }
                        }
                        parser.name.equals("guid", ignoreCase = true) -> {
                            if (inItem) {
                                guid = parser.nextText()
                            }
                        }
                        parser.name.equals("mps:layoutType", ignoreCase = true) -> {
                            if (inItem) {
                                // For example "2" gives 2, while "" or "two" gives -1.
                                layoutType = parser.nextText()?.toIntOrNull() ?: -1
                            }
                        }
                        parser.name.equals("media:thumbnail", ignoreCase = true) -> {
                            if (inItem) {
                                // media:thumbnail and media:content overwrite each other, so the
                                // last one with a url in the item wins, even over an earlier enclosure.
                                thumbnailUrl = parser.getAttributeValue(null, "url") ?: thumbnailUrl
                            }
                        }
                        parser.name.equals("media:content", ignoreCase = true) -> {
                            if (inItem) {
                                // A media:content without a url attribute leaves the current URL
                                // unchanged.
                                thumbnailUrl = parser.getAttributeValue(null, "url") ?: thumbnailUrl
                            }
                        }
                        parser.name.equals("enclosure", ignoreCase = true) -> {
                            if (inItem) {
                                // An enclosure fills the URL only while it is still empty, so it
                                // never replaces a media URL seen earlier.
                                if (thumbnailUrl.isEmpty()) {
                                    // if there are several enclosures, use the first one
                                    thumbnailUrl = parser.getAttributeValue(null, "url") ?: thumbnailUrl
                                }
                            }
                        }
                    }
                }
                XmlPullParser.END_TAG -> {
                    when {
                        parser.name.equals("item", ignoreCase = true) -> {
                            // Values are passed by position, so their order must match the
                            // NewsTickerItem constructor.
                            items.add(NewsTickerItem(title, link, description, category, pubDate, thumbnailUrl, paidContentType, guid, layoutType))
                            // Tags after this point are ignored until the next item starts.
                            inItem = false
                        }
                        parser.name.equals("channel", ignoreCase = true) -> {
                            // nothing
                        }
                    }
                }
            }

            event = parser.next()
        }

        return items
    }
}
