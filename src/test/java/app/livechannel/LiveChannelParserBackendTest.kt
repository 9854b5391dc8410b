/*
 * Starts BackendStandIn before each test and stops it after. The test fetches the live-channel XML
 * over HTTP with a fresh OkHttp client and hands the text to LiveChannelParser. It then checks the
 * resulting channels in order: ids, descriptions, login flags and URLs. Finally it fetches one
 * channel page to confirm the server really serves the URL the parser produced.
 */
package app.livechannel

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
 * The live content channels of the backend stand-in, as LiveChannelParser reads them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LiveChannelParserBackendTest {

    @Before
    fun startBackend() {
        BackendStandIn.start(0)
    }

    @After
    fun stopBackend() = BackendStandIn.stop()

    /**
     * Returns the whole response body as text, and use closes the response. A response without a
     * body makes the !! throw, which fails the test.
     */
    private fun get(url: String): String =
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }

    @Test
    fun channelsWithTheirPagesAndLoginFlags() {
        val channels = LiveChannelParser().parse(get("${BackendStandIn.baseUrl}feeds/livecontent/channels.xml"))

        assertEquals(listOf("election", "match"), channels.map { it.getChannelId() })
        assertEquals(listOf("Election night live", "Cup final live ticker"), channels.map { it.getDescription() })
        // Only the second channel requires a login, so it is the one whose page URL and
        // not-authorized URL are checked against the server's base address.
        assertEquals(listOf(false, true), channels.map { it.isLoginRequired() })
        assertEquals("${BackendStandIn.baseUrl}web/live/match.html", channels[1].getUrl())
        assertTrue(channels[1].getNotAuthorizedUrl().startsWith("${BackendStandIn.baseUrl}web/authview.html"))
        // The channel's page is served.
        assertTrue(get(channels[0].getUrl()).contains("update 1 of Election night live"))
    }
}
