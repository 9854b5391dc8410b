/*
 * Pulls video items out of an RSS string in one forward pass with an XmlPullParser. The fields of
 * the current item live in local variables. They are cleared at each item start tag and turned
 * into a VideoItem at its end tag, so a field an item lacks stays null instead of carrying over
 * from the item before. Tags outside an item are skipped. The result keeps document order and is
 * empty when the feed has no items.
 */
package videocast

import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Reads the items of the video cast RSS feed: title, description, link, pubDate and the preview
 * image (media:thumbnail, media:content or the first enclosure).
 */
class VideoItemParser {

    /**
     * The parser's exceptions are not caught here, so malformed XML ends in an exception rather
     * than in a partial list.
     */
    fun parse(xml: String): List<VideoItem> {
        val items = arrayListOf<VideoItem>()
        var inItem = false
        var title: String? = null
        var text: String? = null
        var url: String? = null
        var imageUrl: String? = null
        var pubDate: String? = null

        val parserFactory = XmlPullParserFactory.newInstance()
        // Prefixed tags such as "media:thumbnail" arrive under their literal names.
        parserFactory.isNamespaceAware = false
        val parser = parserFactory.newPullParser()
        parser.setInput(StringReader(xml))

        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                XmlPullParser.START_TAG -> {
                    when {
                        // Clearing every field at the item start is what keeps one item's values
                        // out of the next.
                        parser.name.equals("item", ignoreCase = true) -> {
                            title = null
                            text = null
                            url = null
                            imageUrl = null
                            pubDate = null
                            inItem = true
                        }
                        // The channel's own title, link and description are not item data.
                        !inItem -> Unit
                        // nextText reads the element's text and leaves the parser on the element's
                        // end tag, so the loop's next() moves on past it. Surrounding whitespace
                        // is trimmed.
                        parser.name.equals("title", ignoreCase = true) -> title = parser.nextText().trim()
                        parser.name.equals("description", ignoreCase = true) -> text = parser.nextText().trim()
                        parser.name.equals("link", ignoreCase = true) -> url = parser.nextText().trim()
                        parser.name.equals("pubDate", ignoreCase = true) -> pubDate = parser.nextText().trim()
                        // A later thumbnail or content tag overwrites an earlier one, so the last
                        // such tag in an item wins. A tag without a url attribute sets imageUrl to
                        // null.
                        parser.name.equals("media:thumbnail", ignoreCase = true) ||
                            parser.name.equals("media:content", ignoreCase = true) ->
                            imageUrl = parser.getAttributeValue(null, "url")
                        // An enclosure is used only while no image is known yet.
                        parser.name.equals("enclosure", ignoreCase = true) -> if (imageUrl == null) {
                            // If an enclosure comes first, its url is taken, and a later
                            // media:thumbnail or media:content in the same item still replaces it.
                            imageUrl = parser.getAttributeValue(null, "url")
                        }
                    }
                }
                XmlPullParser.END_TAG -> {
                    // Every closing item tag adds one VideoItem, even when all of its fields are
                    // null.
                    if (parser.name.equals("item", ignoreCase = true)) {
                        items.add(VideoItem(title, text, url, imageUrl, pubDate))
                        inItem = false
                    }
                }
            }
            event = parser.next()
        }
        return items
    }
}
