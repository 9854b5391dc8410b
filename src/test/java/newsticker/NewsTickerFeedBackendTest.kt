/*
 * Starts BackendStandIn before each test and stops it after. The feeds are fetched with a plain
 * OkHttp client and their text is handed to NewsTickerChannelParser and NewsTickerItemParser. The
 * first channel's link leads to the item feed that the second parse reads.
 */
package newsticker

import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.BackendStandIn

/**
 * The app's news ticker parsers read the feeds of the backend stand-in: the channels, and the items of the
 * channel they link to.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NewsTickerFeedBackendTest {

    @Before
    fun startBackend() {
        // Started with 0; the tests build every URL from baseUrl rather than from a fixed port.
        BackendStandIn.start(0)
    }

    @After
    fun stopBackend() = BackendStandIn.stop()

    /**
     * Blocking GET that returns the body text. use closes the response, and !! fails if there is
     * no body.
     */
    private fun get(url: String): String = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }

    @Test
    fun channelsLinkToTheirItems() {
        val channels = NewsTickerChannelParser(tablet = false).parseChannels(get("${BackendStandIn.baseUrl}feeds/newsticker/channels.xml"))
        assertEquals(listOf("top", "sport"), channels.map { it.guid })
        assertTrue(channels.all { it.link.startsWith(BackendStandIn.baseUrl) })

        val items = NewsTickerItemParser().parseItems(get(channels.first().link))
        assertEquals("Storm warning extended to the islands", items.first().title)
        // An item without a paid content type yields "", and the third item is PLUS.
        assertEquals(listOf("", "", "PLUS"), items.map { it.paidContentType })
        assertTrue(items.all { it.link.startsWith(BackendStandIn.baseUrl) && it.pubDate.endsWith("GMT") })
    }
}
