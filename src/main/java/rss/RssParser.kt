/*
 * Turns an RSS XML string into RssArticle objects in one pull-parser pass. Start tags set flags or
 * store text into a field map, text events extend the description, and each closing item tag
 * commits the map as an article. The map, the category list and the article list are instance
 * state. commitItem empties the first two between items but keeps the channel title. Images come
 * from media tags, or else from the first img tag in encoded content or description HTML.
 */
package rss

import java.io.StringReader
import java.util.HashMap
import java.util.regex.Pattern
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * RSS parser.
 *
 * Collects the fields of each `item` element into an [RssArticle].
 */
class RssParser {

    // ── RSS feed parsing ──────────────────────────────────────────────────────

    private val articles      = ArrayList<RssArticle>()
    /**
     * Holds the current item's fields by key; a key absent here becomes null in the article,
     * except link, which becomes an empty string.
     */
    private val itemFields    = HashMap<String, String?>()
    private val categories    = ArrayList<String>()

    /** Builds an article from the collected fields and resets them for the next item. */
    private fun commitItem() {
        articles.add(
            RssArticle(
                itemFields["title"],
                itemFields["author"],
                itemFields["link"] ?: "",
                itemFields["pubDate"],
                itemFields["description"],
                itemFields["content"],
                itemFields["image"],
                itemFields["channelTitle"],
                itemFields["guid"],
                categories.toList(),   // snapshot of the current list
                itemFields["paidContentType"]
            )
        )
        // The channel title is read at channel level before any item, so it is carried into every
        // following item; a feed titled News gives each article channelTitle News.
        val channelTitle = itemFields["channelTitle"]
        itemFields.clear()
        itemFields["channelTitle"] = channelTitle
        categories.clear()
    }

    /** Returns the src of the first `<img>` tag in [html], or null if there is none. */
    private fun extractImageUrl(html: String): String? {
        // The pattern needs a space after img and stops at a line break because DOTALL is not set;
        // in <img alt="x" src="a.jpg"> the tag is found and src yields a.jpg.
        val matcher = Pattern.compile("(<img .*?>)").matcher(html)
        if (!matcher.find()) return null
        val imgTag = matcher.group(1) ?: return null
        // Only double-quoted src values match.
        val srcPattern = Pattern.compile("src\\s*=\\s*\"(.+?)\"")
        val m = srcPattern.matcher(imgTag)
        return if (m.find()) m.group(1) else null
    }

    /**
     * Parses the raw RSS XML string into a list of [RssArticle]s.
     *
     * Tag names are compared case-insensitively; a `title` outside of any item
     * and image is taken as the channel title.
     */
    fun parse(xml: String): List<RssArticle> {
        val factory = XmlPullParserFactory.newInstance()
        // With namespaces off, prefixed names such as dc:creator or content:encoded are matched as
        // plain strings.
        factory.isNamespaceAware = false
        val xpp = factory.newPullParser()
        xpp.setInput(StringReader(xml))

        var isInItem  = false
        var isInImage = false
        var isInDesc  = false

        // Each pass reads eventType and advances with next at the bottom, so a handler that called
        // nextText leaves the parser on the end tag and next moves past it.
        while (xpp.eventType != XmlPullParser.END_DOCUMENT) {
            when (xpp.eventType) {
                XmlPullParser.START_TAG -> {
                    when {
                        xpp.name.equals("item",        true) -> isInItem  = true
                        xpp.name.equals("image",       true) -> isInImage = true
                        xpp.name.equals("title",       true) -> {
                            // The two conditions exclude each other, so nextText runs at most
                            // once, and a title inside image is skipped.
                            if (isInItem && !isInImage) itemFields["title"] = xpp.nextText()
                            if (!isInItem && !isInImage) itemFields["channelTitle"] = xpp.nextText()
                        }
                        xpp.name.equals("guid",        true) -> if (isInItem) itemFields["guid"]   = xpp.nextText()
                        xpp.name.equals("link",        true) -> if (isInItem) itemFields["link"]   = xpp.nextText()
                        xpp.name.equals("dc:creator",  true) ||
                        xpp.name.equals("author",      true) -> if (isInItem) itemFields["author"] = xpp.nextText()
                        xpp.name.equals("category",    true) -> if (isInItem) categories.add(xpp.nextText())
                        // Description text is gathered from TEXT events rather than nextText, so
                        // several text or CDATA chunks are joined together.
                        xpp.name.equals("description", true) -> if (isInItem) isInDesc = true
                        xpp.name.equals("content:encoded", true) -> {
                            if (isInItem) {
                                val content = xpp.nextText()
                                // An image already set by an earlier media tag or description is
                                // kept.
                                if (itemFields["image"] == null) {
                                    extractImageUrl(content)?.let { itemFields["image"] = it }
                                }
                                itemFields["content"] = content
                            }
                        }
                        // pubDate is stored whether or not an item is open.
                        xpp.name.equals("pubDate",         true) -> itemFields["pubDate"] = xpp.nextText()
                        xpp.name.equals("media:thumbnails",true) -> if (isInItem)
                            // Media tags always overwrite the image, so the last one in an item
                            // wins over any image taken from HTML.
                            itemFields["image"] = xpp.getAttributeValue(null, "url")
                        xpp.name.equals("media:content",   true) -> if (isInItem)
                            itemFields["image"] = xpp.getAttributeValue(null, "url")
                        xpp.name.equals("enclosure",        true) -> if (isInItem)
                            itemFields["image"] = xpp.getAttributeValue(null, "url")
                        xpp.name.equals("mps:paid-content-type", true) -> if (isInItem)
                            itemFields["paidContentType"] = xpp.nextText()
                    }
                }
                XmlPullParser.TEXT -> {
                    if (isInDesc) {
                        itemFields["description"] = (itemFields["description"] ?: "") + xpp.text
                        if (itemFields["image"] == null) {
                            extractImageUrl(xpp.text)?.let { itemFields["image"] = it }
                        }
                    }
                }
                XmlPullParser.END_TAG -> {
                    when {
                        xpp.name.equals("item",        true) -> { commitItem(); isInItem  = false }
                        xpp.name.equals("image",       true) -> isInImage = false
                        // isInDesc is cleared only inside an item, matching where it is set.
                        xpp.name.equals("description", true) -> if (isInItem) isInDesc  = false
                    }
                }
            }
            xpp.next()
        }

        return articles
    }
}
