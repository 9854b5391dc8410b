/*
 * Walks the text once with a pull parser. The start tag of an item clears the fields and opens a
 * channel, the start tags of known fields inside it fill those fields, and the end tag of the item
 * turns them into a LiveContentChannel. The fields are instance state shared across calls, so one
 * instance must not run two parses at once.
 */
package app.livechannel

import at.apa.pdfwlclient.data.livecontent.LiveContentChannel
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Reads the live content channels from their RSS document: one item per channel, with guid (the
 * channel id), title (its description), link (the page to show), pubDate (last modified) and the
 * flags mps:login-required, mps:not-authorized-url and mps:req-auth-header.
 */
class LiveChannelParser {

    /**
     * State of the item being read; every item start resets it.
     */
    private var id = ""
    private var description = ""
    private var url = ""
    private var lastModified = ""
    private var loginRequired = false
    private var notAuthorizedUrl = ""
    private var authHeaderType: String? = null

    /**
     * Returns the channels in document order. Tags outside an item are ignored, and every field
     * is reset at the start of an item.
     */
    fun parse(xml: String): List<LiveContentChannel> {
        val channels = arrayListOf<LiveContentChannel>()
        // Keeps tags outside any item, such as an RSS channel's own title and link, from
        // overwriting item fields.
        var inItem = false

        val parserFactory = XmlPullParserFactory.newInstance()
        // Prefixed tags such as "mps:login-required" arrive under their literal names.
        parserFactory.isNamespaceAware = false
        val parser = parserFactory.newPullParser()
        parser.setInput(StringReader(xml))

        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                XmlPullParser.START_TAG -> {
                    when {
                        parser.name.equals("item", ignoreCase = true) -> {
                            id = ""
                            description = ""
                            url = ""
                            lastModified = ""
                            loginRequired = false
                            notAuthorizedUrl = ""
                            authHeaderType = null
                            inItem = true
                        }
                        // Must stay after the item case and before the field cases, so that the
                        // field cases only apply inside an item.
                        !inItem -> Unit
                        // nextText returns the element's text and leaves the parser on its end
                        // tag. A field repeated within one item keeps its last value, and a field
                        // that holds child tags makes nextText throw.
                        parser.name.equals("guid", ignoreCase = true) -> id = parser.nextText().trim()
                        parser.name.equals("title", ignoreCase = true) -> description = parser.nextText().trim()
                        parser.name.equals("link", ignoreCase = true) -> url = parser.nextText().trim()
                        parser.name.equals("pubDate", ignoreCase = true) -> lastModified = parser.nextText().trim()
                        // Any text other than a case-insensitive "true" gives false.
                        parser.name.equals("mps:login-required", ignoreCase = true) ->
                            loginRequired = parser.nextText().trim().toBoolean()
                        parser.name.equals("mps:not-authorized-url", ignoreCase = true) ->
                            notAuthorizedUrl = parser.nextText().trim()
                        // An empty or blank value becomes null, not "".
                        parser.name.equals("mps:req-auth-header", ignoreCase = true) ->
                            authHeaderType = parser.nextText().trim().ifEmpty { null }
                    }
                }
                XmlPullParser.END_TAG -> {
                    if (parser.name.equals("item", ignoreCase = true)) {
                        // Missing fields keep their reset values: an item holding only a link
                        // gives id "", description "" and loginRequired false.
                        channels.add(LiveContentChannel(id, loginRequired, notAuthorizedUrl, description, url, lastModified, authHeaderType))
                        inItem = false
                    }
                }
            }
            event = parser.next()
        }
        return channels
    }
}
