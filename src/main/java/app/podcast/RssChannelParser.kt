/*
 * Parses one RSS podcast feed into an AudioPlayerObject holding the channel's title, description,
 * image URL and link plus a list of PlaylistItems. Per-item fields are reset at each item start
 * tag and turned into a PlaylistItem by buildPlaylistItem at the item end tag. At the channel end
 * tag a marker item carrying the item count is put at index 0 and the result object is built. The
 * items list and channel fields live on the instance and are not reset by parseFeed, so reusing an
 * instance carries earlier items over.
 */
package app.podcast

import androidx.core.text.HtmlCompat

import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.model.PlaylistItem

import java.io.IOException
import java.io.StringReader
import java.util.UUID

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

class RssChannelParser {
    /**
     * Stays null until a closing channel tag is seen, which is what parseFeed then returns.
     */
    private var audioPlayerObject: AudioPlayerObject? = null
    private val items: ArrayList<PlaylistItem> = ArrayList()
    private var channelLink = ""
    private var channelTitle = ""
    private var channelImageUrl = ""
    private var channelDescription = ""
    private var itemTitle = ""
    private var itemSubtitle = ""
    private var itemDescription = ""
    private var itemContent = ""
    private var itemDuration = ""
    private var itemEnclosureUrl = ""
    private var itemGuid = ""


    /**
     * The lead is the content:encoded text with the subtitle text removed, e.g. content "Intro.
     * Body" and subtitle "Intro." give "Body"; with empty content the description is used. The
     * enclosure URL goes into text, and an item without a guid gets a random UUID so every item
     * has an id.
     */
    private fun buildPlaylistItem(): PlaylistItem {
        val playlistItem = PlaylistItem(itemTitle, false)
        playlistItem.lead = if (itemContent.length > 0)
            itemContent.replace(itemSubtitle, "").trim()
        else
            itemDescription
        playlistItem.duration = itemDuration
        playlistItem.text = itemEnclosureUrl
        playlistItem.id = if (itemGuid.length != 0) itemGuid else UUID.randomUUID().toString()
        return playlistItem
    }

    // Converts "hh:mm:ss", "mm.ss" or plain second values into a number of seconds.
    private fun parseDuration(durationString: String?): String {
        // A null input, or a plain value that is not a whole number, falls through to the empty
        // result.
        if (durationString != null)
            if (durationString.contains(":")) {
                // Trailing empty parts are dropped, so "1:30:" reads as 90. An empty middle part,
                // as in "1::30", or any non-numeric part gives "".
                val parts = durationString.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                var onlySeconds = 0
                for (part in parts) {
                    // Each part is shifted by 60 and only its last two characters count, e.g.
                    // "01:02:03" gives (1*60+2)*60+3 = 3723, while a part "123" reads as 23.
                    onlySeconds = onlySeconds * 60 + (part.takeLast(2).toIntOrNull() ?: return "")
                }
                return onlySeconds.toString()
            } else if (durationString.contains(".")) {
                // The dot is escaped because split takes a regex here; "5.30" gives 5*60+30 = 330.
                val parts = durationString.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                var onlySeconds = 0
                for (part in parts) {
                    onlySeconds = onlySeconds * 60 + (part.takeLast(2).toIntOrNull() ?: return "")
                }
                return onlySeconds.toString()
            } else {
                // A plain value such as "3600" is returned as is; Long accepts values beyond Int
                // range.
                val duration = durationString.toLongOrNull()
                if (duration != null) {
                    return duration.toString()
                }
            }
        return ""
    }

    @Throws(IOException::class, XmlPullParserException::class)
    fun parseFeed(xml: String?): AudioPlayerObject? {
        val xmlPullParserFactory = XmlPullParserFactory.newInstance()
        xmlPullParserFactory.isNamespaceAware = false
        val xmlPullParser = xmlPullParserFactory.newPullParser()
        xmlPullParser.setInput(StringReader(xml))

        var insideItem = false
        var insideChannel = false
        var insideImage = false

        while (xmlPullParser.eventType != XmlPullParser.END_DOCUMENT) {
            when (xmlPullParser.eventType) {
                XmlPullParser.START_TAG ->
                    when {
                        // Clearing every item field keeps a tag missing from this item from
                        // inheriting the previous item's value.
                        xmlPullParser.name.equals("item", ignoreCase = true) -> {
                            insideItem = true
                            itemTitle = ""
                            itemSubtitle = ""
                            itemDescription = ""
                            itemContent = ""
                            itemDuration = ""
                            itemEnclosureUrl = ""
                            itemGuid = ""
                        }
                        xmlPullParser.name.equals("channel", ignoreCase = true) -> {
                            insideChannel = true
                        }
                        xmlPullParser.name.equals("image", ignoreCase = true) -> {
                            insideImage = true
                        }
                        xmlPullParser.name.equals("title", ignoreCase = true) -> {
                            // Item is checked before channel because items are nested inside the
                            // channel, where both flags are true.
                            if (insideItem)
                                itemTitle = HtmlCompat.fromHtml(
                                    xmlPullParser.nextText(),
                                    HtmlCompat.FROM_HTML_MODE_LEGACY
                                ).toString()
                            else if (insideChannel) {
                                channelTitle = HtmlCompat.fromHtml(
                                    xmlPullParser.nextText(),
                                    HtmlCompat.FROM_HTML_MODE_LEGACY
                                ).toString()
                            }
                        }
                        xmlPullParser.name.equals("description", ignoreCase = true) -> {
                            if (insideItem)
                                itemDescription = xmlPullParser.nextText()
                            else if (insideChannel) {
                                channelDescription = xmlPullParser.nextText()
                            }
                        }
                        xmlPullParser.name.equals("content:encoded", ignoreCase = true) -> {
                            if (insideItem)
                                itemContent = xmlPullParser.nextText()
                        }
                        xmlPullParser.name.equals("itunes:subtitle", ignoreCase = true) -> {
                            if (insideItem)
                                itemSubtitle = xmlPullParser.nextText()
                        }
                        xmlPullParser.name.equals("itunes:duration", ignoreCase = true) -> {
                            if (insideItem)
                                itemDuration = parseDuration(xmlPullParser.nextText())
                        }
                        xmlPullParser.name.equals("enclosure", ignoreCase = true) -> {
                            if (insideItem)
                                // When the enclosure has no url attribute the value already held
                                // is kept.
                                itemEnclosureUrl = xmlPullParser.getAttributeValue(null, "url") ?: itemEnclosureUrl
                        }
                        xmlPullParser.name.equals("url", ignoreCase = true) -> {
                            // A url tag counts only inside an image element, where it gives the
                            // channel artwork.
                            if (insideImage)
                                channelImageUrl = xmlPullParser.nextText()
                        }
                        xmlPullParser.name.equals("link", ignoreCase = true) -> {
                            if (insideChannel) {
                                // Only the channel's own link is kept; links inside items are
                                // skipped.
                                if (insideItem == false)
                                    channelLink = xmlPullParser.nextText()
                            }
                        }
                        xmlPullParser.name.equals("guid", ignoreCase = true) -> {
                            if (insideItem)
                                itemGuid = xmlPullParser.nextText()
                        }
                    }
                XmlPullParser.END_TAG ->
                    when {
                        xmlPullParser.name.equals("item", ignoreCase = true) -> {
                            items.add(buildPlaylistItem())
                            insideItem = false
                        }
                        xmlPullParser.name.equals("channel", ignoreCase = true) -> {
                            // The title is the item count taken before insertion, e.g. three items
                            // give "3", and the flag is true.
                            val outro =
                                PlaylistItem("" + items.size, true)
                            items.add(0, outro)
                            // The items list itself is handed over, so later items added by this
                            // parser appear in it too.
                            audioPlayerObject = AudioPlayerObject(
                                channelTitle,
                                channelDescription,
                                channelImageUrl,
                                items,
                                channelLink
                            )
                            insideChannel = false
                        }
                        xmlPullParser.name.equals("image", ignoreCase = true) -> {
                            insideImage = false
                        }
                    }
            }
            xmlPullParser.next()
        }
        // Null when the XML holds no closing channel tag.
        return audioPlayerObject
    }

}
