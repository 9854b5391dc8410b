/*
 * Fetches the RSS and video cast feeds from BackendStandIn over HTTP and checks what RssParser and
 * VideoItemParser make of them. Each test gets its own server: the @Before method starts it and
 * the @After method stops it. Every expected URL is built from its baseUrl, so the assertions hold
 * whatever port the server lands on.
 */
package rss

import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.BackendStandIn
import videocast.VideoItemParser

/**
 * The feeds of the dashboard's RSS and video cast widgets, served by the backend stand-in, as the
 * widgets' parsers read them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DashboardFeedParsersBackendTest {

    @Before
    fun startBackend() {
        // Port 0 lets the server take any free port, which is why the assertions read baseUrl
        // instead of a fixed address.
        BackendStandIn.start(0)
    }

    @After
    fun stopBackend() = BackendStandIn.stop()

    /**
     * A blocking GET that returns the whole body as text. use closes the response, and a response
     * without a body fails on the !! rather than yielding an empty feed.
     */
    private fun get(url: String): String =
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }

    @Test
    fun rssItemsWithImageAuthorAndPaidContentType() {
        val articles = RssParser().parse(get("${BackendStandIn.baseUrl}feeds/rss.xml"))

        assertEquals(listOf("rss-1", "rss-2", "rss-3"), articles.map { it.guid })
        assertEquals("Museums count record visitors", articles[0].title)
        assertEquals("Culture desk", articles[0].author)
        assertEquals(listOf("Culture"), articles[0].categories)
        assertEquals("Courier online", articles[0].channelTitle)
        assertTrue(articles.all { it.channelTitle == "Courier online" })
        // Every item must carry an image: a null image fails here through the !! before the
        // assertion can report it.
        assertTrue(articles.all { it.image!!.startsWith("${BackendStandIn.baseUrl}images/rss-") })
        assertNull(articles[0].paidContentType)
        // Only the third item is paid. assertNull on the first requires the parser to give null
        // for a missing type, so an empty string would fail.
        assertEquals("PLUS", articles[2].paidContentType)
        assertEquals("${BackendStandIn.baseUrl}web/item/rss-2.html", articles[1].link)
    }

    @Test
    fun videoItemsWithPageAndPreview() {
        val videos = VideoItemParser().parse(get("${BackendStandIn.baseUrl}feeds/videocast.xml"))

        assertEquals(listOf("The storm from above", "Inside the new rail line"), videos.map { it.title })
        assertEquals("Drone pictures of the coast.", videos[0].text)
        assertEquals("${BackendStandIn.baseUrl}web/item/video-1.html", videos[0].url)
        assertTrue(videos.all { it.imageUrl!!.startsWith("${BackendStandIn.baseUrl}images/video-") })
    }
}
