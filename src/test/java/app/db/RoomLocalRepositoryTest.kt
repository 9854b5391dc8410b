/*
 * Checks RoomLocalRepository against an in-memory Room database under Robolectric, with one round
 * trip per area: full issue content, bookmarks, regions with application settings, and content
 * groups with their loadable items. Each test writes through the repository and reads back through
 * it or a DAO, so the mapping between model objects and stored rows is checked in both directions.
 * parsedIssue builds the issue tree with every ownership id set by hand before it is saved.
 */
package app.db

import androidx.room.Room
import at.apa.pdfwlclient.apacontentloader.models.ContentGroup
import at.apa.pdfwlclient.apacontentloader.models.ContentGroupWithLoadableItems
import at.apa.pdfwlclient.apacontentloader.models.LoadableItem
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.api.ApplicationSettings
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.api.RegionGroup
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.Block
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.data.model.issue.Section
import at.apa.pdfwlclient.data.model.issue.SubIssue
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.time.LocalDate

/**
 * Robolectric supplies the Android context that Room needs, and Config names the plain Application
 * so the test runs without a custom application class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RoomLocalRepositoryTest {

    /**
     * JUnit builds a new test instance for each test method, so each test starts with its own
     * empty in-memory database.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MpsRoomDb::class.java).build()

    /**
     * The repository gets the database and every DAO taken from it, in the order of its
     * constructor.
     */
    private val repo = RoomLocalRepository(
        db, db.issueDao(), db.subIssueDao(), db.pageDao(), db.sectionDao(), db.addonDao(), db.blockDao(),
        db.newsItemDao(), db.deviceDao(), db.regionDao(), db.regionGroupDao(), db.regionGroupWithRegionsDao(),
        db.bookmarkDao(), db.clientUpdateInfoDao(), db.applicationSettingsDao(), db.aboSettingsDao(),
        db.applicationFeaturesDao(), db.dashboardWidgetConfigDao(), db.calvitraRowConfigDao(), db.podcastProgressDao(),
        db.cacheObjectDao(), db.contentGroupDao(), db.loadableItemDao(), db.contentGroupWithLoadableItemsDao()
    )

    /**
     * Closes the in-memory database after each test, which discards its contents.
     */
    @After
    fun close() = db.close()

    /** An issue as the XML parser and the loader build it: one sub-issue, one page, one section. */
    private fun parsedIssue(): Issue {
        // The page article carries one weblink add-on. The section below holds a second NewsItem
        // with the same id n1 but no page id, which makes two stored articles.
        val pageItem = NewsItem("n1", null, 1, null, null, null, null, "Title", null, "p1", "1", 120, "Lead",
            listOf(AddOn("a1", "weblink", null, null, null, false, "https://link", null, false)))
        // initPolygon, called below once the ids are set, derives blockTopLeftX from this
        // coordinate string, and the test expects 0.1.
        val block = Block("article", "0.1,0.1,0.5,0.1,0.5,0.4", true, "n1", emptyList())
        val page = Page("p1", "", "1", "Politik", "page1.xml", false, false, null, 0, null, null, null, null, null, "dir", false, null, "")
        page.newsItemList = listOf(pageItem)
        page.blockList = listOf(block)
        val section = Section("s1", "", "Politik", "section1.xml", null, 0, "dir", false, "")
        section.newsItemList = listOf(NewsItem("n1", null, 1, null, null, null, null, "Title", null, null, "1", 120, "Lead", emptyList()))
        val subIssue = SubIssue("sub", "", "dir", "Morgen", "Wien", "W", "PDF", 100L, LocalDate.of(2024, 5, 17), null, null)
        subIssue.pageList = listOf(page)
        subIssue.sectionList = listOf(section)
        // The ownership ids below link each child to the issue and to its parent. The lookups by
        // issue id after saving depend on them.
        val id = "4711"
        subIssue.owningIssueId = id
        page.owningIssueId = id; page.subIssueId = subIssue.id
        section.owningIssueId = id; section.subIssueId = subIssue.id
        pageItem.owningIssueId = id; pageItem.ownerId = page.id
        pageItem.addOnList.forEach { it.owningIssueId = id; it.newsItemId = pageItem.id; it.newItemOwnerId = page.id }
        // The block gets its id and pageId before initPolygon runs, and the add-ons also record
        // the page as newItemOwnerId.
        block.id = "p1_01"; block.pageId = page.id; block.owningIssueId = id; block.initPolygon()
        // The section copy of n1 is owned by the section and also carries its sectionId.
        section.newsItemList.forEach { it.owningIssueId = id; it.ownerId = section.id; it.sectionId = section.id; it.isParsedFromSectionXml = true }
        // isReadable is set here so that isIssueReadable can be checked after the round trip.
        return Issue(100L, listOf(subIssue)).apply { this.id = id; isReadable = true }
    }

    @Test
    fun issueContentRoundTrip() = runBlocking {
        // Saves the whole tree in one call, then reads it back with getFullIssueById to check that
        // every level survived.
        repo.saveIssue(parsedIssue())

        val issue = repo.getFullIssueById("4711")!!
        val subIssue = issue.subIssueList.single()
        // The sub-issue's LocalDate has to come back unchanged from storage.
        assertEquals(LocalDate.of(2024, 5, 17), subIssue.issueDate)
        val page = subIssue.pageList.single()
        assertEquals("weblink", page.newsItemList.single().addOnList.single().type)
        assertEquals(0.1f, page.blockList.single().blockTopLeftX)
        assertEquals("Lead", subIssue.sectionList.single().newsItemList.single().lead)
        assertTrue(repo.isIssueReadable("4711"))
        assertEquals("PDF", repo.getIssueContentType("4711"))
        // The count is 2 because the page copy and the section copy of n1 are counted as separate
        // rows, even though they share the id.
        assertEquals(2, repo.countArticles("4711"))

        // Deleting through the DAO rather than the repository shows that the dependent rows go
        // with the issue. The article count drops to 0 and the page lookup returns null.
        db.issueDao().deleteIssue(issue)
        assertEquals(0, repo.countArticles("4711"))
        assertNull(repo.getPageById("p1", "4711"))
    }

    @Test
    fun bookmarkRoundTrip() = runBlocking {
        repo.saveIssue(parsedIssue())
        val bookmark = Bookmark("n1", "Title", "Lead", "4711", "Morgen", "2024-05-17", null, "p1", "1", null, "Politik", 1, 1, 0, 0)
        repo.saveBookmark(bookmark)
        // The bookmarked flag is stored on the news item apart from the bookmark row, so both are
        // written.
        repo.updateNewsItemIsBookmarked("n1", true)

        // The bookmark read back is compared with the saved one by data-class equality.
        assertEquals(listOf(bookmark), repo.getBookmarksOfIssue("4711"))
        assertTrue(repo.getPlainNewsItemById("n1", "4711")!!.isBookmarked)

        // Saving the same news id again with a server id leaves a single bookmark, and
        // resetServerIdForBookmark then sets its server id to the empty string.
        repo.saveBookmark(bookmark.copy(serverId = "srv"))
        repo.resetServerIdForBookmark("n1")
        assertEquals("", repo.getAllBookmarks().single().serverId)

        repo.deleteBookmark("n1")
        assertTrue(repo.getAllBookmarks().isEmpty())
    }

    @Test
    fun regionsAndSettingsRoundTrip() = runBlocking {
        // Groups are saved before their regions. Each region points at its group by shortcut, and
        // getAllRegionGroupsWithRegions nests them by that shortcut.
        repo.saveRegionGroups(listOf(RegionGroup("st", "Steiermark")))
        repo.saveRegions(listOf(Region("graz", "Graz", regionGroupShortcut = "st"), Region("leoben", "Leoben", regionGroupShortcut = "st")))
        // The selection of leoben has to be visible through getSelectedRegion.
        repo.setRegionSelection("leoben")

        val group = repo.getAllRegionGroupsWithRegions().single()
        assertEquals("Steiermark", group.regionGroup.name)
        assertEquals(setOf("graz", "leoben"), group.regions.map { it.shortCut }.toSet())
        assertEquals("leoben", repo.getSelectedRegion()?.shortCut)

        // The 30 given as the second argument has to come back as availablePeriod, next to the
        // power search date.
        repo.saveApplicationSettings(ApplicationSettings(0, 30, powerSearchAvailableSince = LocalDate.of(2020, 1, 2)))
        assertEquals(LocalDate.of(2020, 1, 2), repo.getApplicationSettings()?.powerSearchAvailableSince)
        assertEquals(30, repo.getApplicationSettings()?.availablePeriod)
    }

    @Test
    fun loadableItemsOfAContentGroupRoundTrip() = runBlocking {
        // Builds a loadable item of content group 4711 whose URL and XML name come from the id, so
        // item("2") gets 2.xml.
        fun item(id: String) = LoadableItem(id, "https://cdn/$id.zip", "4711", false, 0, 0, "page", "$id.xml",
            null, null, null, null, null, false, null, null, null, null)
        repo.saveContentGroupAndItems(ContentGroupWithLoadableItems(ContentGroup("4711", 300L, "2024-05-17", "Wien"), listOf(item("1"), item("2"))))
        // Pausing the group has to flag every one of its items as paused, which the check with
        // all() below verifies.
        repo.pauseContentGroup("4711", true)
        // Only item 2 gets the content length 1234, and the check with single() below finds it by
        // that id.
        repo.updateLoadableItem("4711", "2", 1234L)

        val group = repo.getAllContentGroupsWithLoadableItems().single()
        assertEquals("Wien", group.contentGroup.mutation)
        assertTrue(group.loadableItems.all { it.isPaused })
        assertEquals(1234L, group.loadableItems.single { it.itemId == "2" }.contentLength)

        // Deleting the group also removes its items, so getLoadableItems for the same id is empty
        // afterwards.
        repo.deleteContentGroupAndItems("4711")
        assertTrue(repo.getAllContentGroupsWithLoadableItems().isEmpty())
        assertFalse(repo.getLoadableItems("4711").isNotEmpty())
    }
}
