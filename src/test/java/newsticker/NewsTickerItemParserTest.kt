/*
 * Gives NewsTickerItemParser hand-written RSS and checks the items it returns. The checks cover
 * entity decoding, the namespaced mps: and media: elements, and the defaults for missing or
 * unreadable values.
 */
package newsticker

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NewsTickerItemParserTest {

    @Test
    fun readsItemsOfTheFeedAndSkipsTheChannelFields() {
        // The channel's own title must not become an item. "&amp;" has to be decoded. The second
        // item has no link and a non-numeric layoutType, so its defaults are checked.
        val xml = """<rss><channel><title>Channel</title>
            <item><title>A &amp; B</title><link>https://news/1</link><guid>1</guid>
              <mps:layoutType>3</mps:layoutType><mps:paid-content-type>premium</mps:paid-content-type>
              <media:thumbnail url="https://img/1.jpg"/></item>
            <item><title>Second</title><mps:layoutType>abc</mps:layoutType></item>
            </channel></rss>"""

        val items = NewsTickerItemParser().parseItems(xml)

        assertEquals(listOf("A & B", "Second"), items.map { it.title })
        assertEquals("premium", items[0].paidContentType)
        assertEquals("https://img/1.jpg", items[0].imageUrl)
        // "3" is read as 3, and "abc" falls back to -1.
        assertEquals(listOf(3, -1), items.map { it.layoutType })
        assertEquals("", items[1].link)
    }

    /** A media:content or media:thumbnail without a url leaves the image empty, and the feed is still read. */
    @Test
    fun mediaWithoutUrlLeavesTheImageEmpty() {
        // A media:content and a media:thumbnail, neither with a url attribute.
        val xml = """<rss><channel><item><title>T</title><media:content medium="image"/></item>
            <item><title>U</title><media:thumbnail/></item></channel></rss>"""

        val items = NewsTickerItemParser().parseItems(xml)

        assertEquals(listOf("T", "U"), items.map { it.title })
        assertEquals(listOf("", ""), items.map { it.imageUrl })
    }
}
