/*
 * Builds an in-memory Room database for each test instance and wires the full RoomLocalRepository
 * over all of its DAOs. Through the repository's suspend calls, the test checks that podcast
 * progress is stored per episode id, that a second save overwrites the first, and that removal
 * affects only the episode named. The database is closed after each test.
 */
package app.podcast

import androidx.room.Room
import app.db.RoomLocalRepository
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The podcast player keeps each episode's position by its guid (PodcastProgress): the position saved on pause
 * replaces the earlier one, an episode played to its end loses it, and an episode never played reads as 0, which
 * is where the playlist starts it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PodcastProgressTest {

    /**
     * Being in memory, nothing is written to disk. JUnit creates a new test instance per test
     * method, so each test gets a new, empty database.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MpsRoomDb::class.java).build()

    /**
     * The constructor takes every DAO of MpsRoomDb in this fixed order. Of these, only
     * podcastProgressDao is exercised here.
     */
    private val repo = RoomLocalRepository(
        db, db.issueDao(), db.subIssueDao(), db.pageDao(), db.sectionDao(), db.addonDao(), db.blockDao(),
        db.newsItemDao(), db.deviceDao(), db.regionDao(), db.regionGroupDao(), db.regionGroupWithRegionsDao(),
        db.bookmarkDao(), db.clientUpdateInfoDao(), db.applicationSettingsDao(), db.aboSettingsDao(),
        db.applicationFeaturesDao(), db.dashboardWidgetConfigDao(), db.calvitraRowConfigDao(), db.podcastProgressDao(),
        db.cacheObjectDao(), db.contentGroupDao(), db.loadableItemDao(), db.contentGroupWithLoadableItemsDao()
    )

    @After
    fun close() = db.close()

    @Test
    fun positionIsKeptPerEpisodeReplacedOnSaveAndDroppedAtTheEnd() = runBlocking {
        // the calls AudioPlayer makes: saveProgressSync on pause or seek, removeProgressSync at the episode's end
        assertEquals(0, repo.getPodcastProgress("morning-3"))
        repo.savePodcastProgress(podcastItemId = "morning-3", progress = 1200)
        repo.savePodcastProgress(podcastItemId = "morning-2", progress = 500)
        // Saving morning-3 a second time replaces 1200 with 2100 rather than adding a second
        // entry, and morning-2 keeps its 500.
        repo.savePodcastProgress(podcastItemId = "morning-3", progress = 2100)
        assertEquals(2100, repo.getPodcastProgress("morning-3"))
        assertEquals(500, repo.getPodcastProgress("morning-2"))

        // Removing one episode leaves the other's position untouched. The removed one reads back
        // as 0, the same as an episode never saved.
        repo.removePodcastProgress(podcastItemId = "morning-3")
        assertEquals(0, repo.getPodcastProgress("morning-3"))
        assertEquals(500, repo.getPodcastProgress("morning-2"))
    }
}
