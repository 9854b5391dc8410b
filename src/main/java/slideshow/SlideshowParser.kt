/*
 * Reads an RSS-style XML file, whose path is the argument, into SlideshowImage objects with an
 * XmlPullParser. Inside each item element, it collects the text of title, link and description,
 * plus the url attribute of enclosure, into one map. When the item closes, it creates an image
 * only if link, description and url are all present. Results go into the items field and that same
 * list is returned, so later calls on one parser add to earlier results.
 */
package slideshow

import at.apa.pdfwlclient.data.model.SlideshowImage
import java.io.FileInputStream
import java.util.ArrayList
import java.util.HashMap
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import timber.log.Timber

class SlideshowParser {
    /**
     * The list is shared across calls and returned as is, so it is not a fresh copy per parse.
     */
    private val items = ArrayList<SlideshowImage>()
    fun parseXml(xml: String): List<SlideshowImage> {
        Timber.v("Slideshow -> parseXml: $xml")

        // One map is reused for every item and cleared each time an item starts.
        val currentItem = HashMap<String, String>()

        val factory = XmlPullParserFactory.newInstance()
        factory.isNamespaceAware = false
        val xpp = factory.newPullParser()
        // The argument is opened as a file path. A null encoding lets the parser detect it from
        // the document.
        xpp.setInput(FileInputStream(xml), null)

        var eventType = xpp.eventType
        var insideItem = false
        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                // Names are matched case-insensitively. Title, link and description outside an
                // item, such as the channel title, are ignored.
                XmlPullParser.START_TAG -> if (xpp.name.equals("item", ignoreCase = true)) {
                    insideItem = true
                    currentItem.clear()
                } else if (xpp.name.equals("title", ignoreCase = true)) {
                    if (insideItem) {
                        // nextText consumes the text and leaves the parser on the END_TAG, which
                        // the next() call below then moves past.
                        currentItem["title"] = xpp.nextText().trim()
                    }
                } else if (xpp.name.equals("link", ignoreCase = true)) {
                    if (insideItem) {
                        currentItem["link"] = xpp.nextText().trim()
                    }
                } else if (xpp.name.equals("description", ignoreCase = true)) {
                    if (insideItem) {
                        currentItem["description"] = xpp.nextText().trim()
                    }
                } else if (xpp.name.equals("enclosure", ignoreCase = true)) {
                    if (insideItem) {
                        // If the url attribute is missing, imageUrl stays unset and the item is
                        // dropped when it ends.
                        val imageTag = xpp.getAttributeValue(null, "url")
                        imageTag?.let { currentItem["imageUrl"] = it.trim() }
                    }
                }

                XmlPullParser.END_TAG -> if (xpp.name.equals("item", ignoreCase = true)) {
                    insideItem = false

                    val link = currentItem["link"]
                    val description = currentItem["description"]
                    val imageUrl = currentItem["imageUrl"]

                    // The title falls back to the description. An item with link, description
                    // "Sunset" and url "s.jpg" but no title yields title "Sunset" and pictureUrl
                    // "s.jpg".
                    if (link != null && description != null && imageUrl != null) {
                        items.add(
                            SlideshowImage(
                                title = currentItem["title"] ?: description,
                                pictureUrl = imageUrl,
                                description = description,
                                link = link
                            )
                        )
                    }
                }
            }
            eventType = xpp.next()
        }
        return items
    }
}
