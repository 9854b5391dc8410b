/*
 * Reads an RSS-style XML string with a pull parser and turns each item element into a Podcast.
 * Start tags met inside an item store title, link, image URL and paid content type in
 * currentFields. The item end tag calls flushPodcast, which builds the Podcast and empties the map
 * for the next item. The podcasts list is a field that is never cleared, so a second parsePodcasts
 * call on the same instance returns the earlier entries followed by the new ones.
 */
package app.podcast

import androidx.core.text.HtmlCompat

import java.io.IOException
import java.io.StringReader

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

class PodcastListParser {
    /**
     * parsePodcasts returns this very list, so the caller holds the list this parser keeps
     * appending to.
     */
    private val podcasts: ArrayList<Podcast> = ArrayList()

    /**
     * Values for the item being read, keyed by "title", "link", "image" and "paidContentType".
     */
    private val currentFields: MutableMap<String, String> = HashMap()

    /**
     * Missing keys become empty strings, e.g. an item with only a title yields Podcast(title, "",
     * "", "").
     */
    private fun flushPodcast() {
        val title = currentFields["title"] ?: ""
        val image = currentFields["image"] ?: ""
        val link = currentFields["link"] ?: ""
        val paidContentType = currentFields["paidContentType"] ?: ""

        val podcast = Podcast(title, link, image, paidContentType)
        podcasts.add(podcast)
        currentFields.clear()
    }

    @Throws(XmlPullParserException::class, IOException::class)
    fun parsePodcasts(xml: String): ArrayList<Podcast> {
        var insideItem = false
        // Tracked so that a title nested in an image element is not taken as the item title.
        var insideImage = false

        val xmlPullParserFactory = XmlPullParserFactory.newInstance()
        // With namespaces off, prefixed tags such as "media:thumbnail" arrive with the prefix as
        // part of the name, which the string matches below rely on.
        xmlPullParserFactory.isNamespaceAware = false
        val xmlPullParser = xmlPullParserFactory.newPullParser()
        xmlPullParser.setInput(StringReader(xml))

        while (xmlPullParser.eventType != XmlPullParser.END_DOCUMENT) {
            when (xmlPullParser.eventType) {
                XmlPullParser.START_TAG ->
                    when {
                        xmlPullParser.name.equals("item", ignoreCase = true) -> {
                            insideItem = true
                        }
                        xmlPullParser.name.equals("image", ignoreCase = true) -> {
                            insideImage = true
                        }
                        xmlPullParser.name.equals("title", ignoreCase = true) -> {
                            if (insideItem && !insideImage) {
                                // fromHtml decodes entities and drops markup, e.g. "A &amp; B"
                                // becomes "A & B".
                                val title = HtmlCompat.fromHtml(
                                    xmlPullParser.nextText(),
                                    HtmlCompat.FROM_HTML_MODE_LEGACY
                                ).toString()
                                currentFields["title"] = title
                            }
                        }
                        xmlPullParser.name.equals("link", ignoreCase = true) -> {
                            if (insideItem) {
                                val link = xmlPullParser.nextText()
                                currentFields["link"] = link
                            }
                        }
                        // Thumbnail, content and enclosure all write the same "image" key, so
                        // whichever of them comes last in the item wins.
                        xmlPullParser.name.equals("media:thumbnail", ignoreCase = true) -> {
                            if (insideItem) {
                                val url = xmlPullParser.getAttributeValue(null, "url")
                                currentFields["image"] = url
                            }
                        }
                        xmlPullParser.name.equals("media:content", ignoreCase = true) -> {
                            if (insideItem) {
                                val url = xmlPullParser.getAttributeValue(null, "url")
                                currentFields["image"] = url
                            }
                        }
                        xmlPullParser.name.equals("enclosure", ignoreCase = true) -> {
                            if (insideItem) {
                                val url = xmlPullParser.getAttributeValue(null, "url")
                                currentFields["image"] = url
                            }
                        }
                        xmlPullParser.name.equals("mps:paid-content-type", ignoreCase = true) -> {
                            if (insideItem) {
                                val contentType = xmlPullParser.nextText()
                                currentFields["paidContentType"] = contentType
                            }
                        }
                    }

                XmlPullParser.END_TAG -> {
                    when {
                        xmlPullParser.name.equals("item", ignoreCase = true) -> {
                            // Runs for every closing item tag, even when no field was collected.
                            flushPodcast()
                            insideItem = false
                        }
                        xmlPullParser.name.equals("image", ignoreCase = true) -> {
                            insideImage = false
                        }
                    }
                }
            }
            // nextText leaves the parser on the element's end tag, so this call moves past it to
            // the next event.
            xmlPullParser.next()
        }
        return podcasts
    }
}
