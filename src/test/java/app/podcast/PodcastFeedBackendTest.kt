/*
 * Runs against BackendStandIn, which is started before each test and stopped after. The first test
 * follows the same path the player does: fetch the podcast list, fetch the RSS link of its first
 * entry, parse it with RssChannelParser, and check the playlist down to the audio the server
 * delivers. The other two tests give RssChannelParser inline XML, with no server involved. They
 * pin how each duration notation becomes a number of seconds, and show that a malformed value
 * spoils only itself and not its episode.
 */
package app.podcast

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
 * The podcast list of the backend stand-in links to each podcast's RSS; RssChannelParser turns that into the
 * playlist the podcast player plays: a section row counting the episodes, then the episodes in feed order with
 * their guid, audio URL, duration in seconds and the lead without the subtitle.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PodcastFeedBackendTest {

    @Before
    fun startBackend() {
        BackendStandIn.start(0)
    }

    @After
    fun stopBackend() = BackendStandIn.stop()

    private fun get(url: String): String = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }

    @Test
    fun podcastListLinksToFeedsWhoseEpisodesBecomeThePlaylist() {
        val podcasts = PodcastListParser().parsePodcasts(get("${BackendStandIn.baseUrl}feeds/podcasts.xml"))
        assertEquals(listOf("The Morning Briefing", "Culture Talk"), podcasts.map { it.title })
        assertEquals(listOf("", "PLUS"), podcasts.map { it.paidContentType })

        // parseFeed returns a nullable result, so a feed that fails to parse ends the test here
        // through !!.
        val podcast = RssChannelParser().parseFeed(get(podcasts.first().link))!!
        assertEquals("The Morning Briefing", podcast.title)
        assertTrue(podcast.imageUrl.startsWith(BackendStandIn.baseUrl))

        // partition keeps the original order inside both halves, so episodes stays in feed order
        // while the single section row is split off. That section row's title carries the episode
        // count, 2.
        val (section, episodes) = podcast.playListItems.partition { it.isSection }
        assertEquals(listOf("2"), section.map { it.title })
        assertTrue(podcast.playListItems.first().isSection)
        assertEquals(listOf("morning-3", "morning-2"), episodes.map { it.id })
        // Durations are held as strings of whole seconds.
        assertEquals(listOf("3", "2"), episodes.map { it.duration })
        assertEquals("The council budget, the storm warning and the cup final.", episodes.first().lead)
        // The audio URL of an episode is carried in its text field, not in a dedicated URL field.
        assertEquals("${BackendStandIn.baseUrl}media/morning-3.wav", episodes.first().text)

        // The episode's audio is served where the enclosure points.
        val audio = OkHttpClient().newCall(Request.Builder().url(episodes.first().text).build()).execute()
        audio.use { assertEquals("audio/wav", it.header("Content-Type")) }
    }

    @Test
    fun durationsInEveryFormReadAsSeconds() {
        // Worked values: 01:02:03 is read as hours, minutes and seconds, 1*3600 + 2*60 + 3 = 3723.
        // 4.05 is read as minutes and seconds, 4*60 + 5 = 245. A bare 95 is already seconds.
        val xml = """<rss><channel><title>T</title>
            <item><guid>a</guid><title>A</title><itunes:duration>01:02:03</itunes:duration><enclosure url="u1"/></item>
            <item><guid>b</guid><title>B</title><itunes:duration>4.05</itunes:duration><enclosure url="u2"/></item>
            <item><guid>c</guid><title>C</title><itunes:duration>95</itunes:duration><enclosure url="u3"/></item>
            </channel></rss>"""
        // filterNot removes the section row so that only the three episodes are compared.
        val items = RssChannelParser().parseFeed(xml)!!.playListItems.filterNot { it.isSection }
        assertEquals(listOf("3723", "245", "95"), items.map { it.duration })
    }

    /** A malformed duration reads as "" and an enclosure without url as no audio; the other episodes stay. */
    @Test
    fun malformedDurationOrEnclosureLosesOnlyThatValue() {
        // 1::30 and 4..05 both have an empty part between two separators. The second enclosure has
        // a type attribute but no url attribute.
        val xml = """<rss><channel><title>T</title>
            <item><guid>a</guid><itunes:duration>1::30</itunes:duration><enclosure url="u1"/></item>
            <item><guid>b</guid><itunes:duration>4..05</itunes:duration><enclosure type="audio/mpeg"/></item>
            </channel></rss>"""
        val items = RssChannelParser().parseFeed(xml)!!.playListItems.filterNot { it.isSection }
        assertEquals(listOf("", ""), items.map { it.duration })
        assertEquals(listOf("u1", ""), items.map { it.text })
    }
}
