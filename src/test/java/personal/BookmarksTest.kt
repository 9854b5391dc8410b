/*
 * Sets up a running app with issue 1003 downloaded and keeps the personal tab's two pages as
 * fields. Bookmarks are created through ArticleReaderPresenter rather than by taps, and it is
 * given the bookmark page's own bookmarkSync and dateUtil, so the reader and the list share one
 * sync object. Suspend calls into the database go through Program.call. Every wait for UI or
 * background work goes through idleUntil, so assertions run only after the main looper has
 * processed the pending work. Server traffic is judged by the requests and bookmark lists that
 * BackendStandIn has recorded.
 */
package personal

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.articlereader.ArticleReaderPresenter
import app.prefs.AssetsHelper
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.ui.main.personal.bookmarks.BookmarksFragment
import at.apa.pdfwlclient.ui.main.personal.zalnolor.ZalnoLorFragment
import issueopen.download
import issueopen.personalPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import personal.Program.app
import personal.Program.call
import personal.Program.idleUntil
import standin.backend.BackendStandIn
import testsupport.AppRun
import testsupport.ProgramTestRunner
import java.time.LocalDate

/**
 * The bookmarks page of the personal tab: an article bookmarked in the reader is listed, opens, and is deleted
 * there; the list is synced with the server's bookmark list only when the user allows it and is logged in.
 */
@RunWith(ProgramTestRunner::class)
class BookmarksTest {

    private lateinit var run: AppRun
    /**
     * Page 1 of the personal tab; the tests reach the program's database helper through its
     * dataManager.
     */
    private lateinit var issues: ZalnoLorFragment
    /**
     * Page 0 of the personal tab; its adapter, selection mode and bookmarkSync are what the tests
     * assert on.
     */
    private lateinit var bookmarks: BookmarksFragment

    /** The free issue downloaded from the shelf; the personal tab's pages. */
    @Before
    fun start() {
        run = AppRun().start().mainScreen()
        run.download("1003")
        // personalPage takes the page index: 1 is the issues page and 0 the bookmarks page. The
        // type parameter is inferred from the field being assigned.
        issues = run.personalPage(1)
        bookmarks = run.personalPage(0)
    }

    /**
     * Collects the text of every TextView under the view, depth-first in child order. A view that
     * is neither a ViewGroup nor a TextView adds nothing, and a null text is dropped by
     * listOfNotNull. This lets the tests check what the list draws, not only what the adapter
     * holds.
     */
    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    /** One of the downloaded issue's articles bookmarked in the article reader (its presenter's menu action). */
    private fun bookmarkAnArticle(): NewsItem {
        val dataManager = issues.dataManager
        // first picks the earliest article of issue 1003 in the order getAllNewsItems returns
        // them, and it throws if the download stored none.
        val article = call { dataManager.databaseHelper.getAllNewsItems() }.first { it.owningIssueId == "1003" }
        // The presenter gets the bookmark page's own bookmarkSync and dateUtil, so the bookmark it
        // saves goes through the same sync object the list page uses.
        val reader = ArticleReaderPresenter(
            dataManager, app.preferencesHelper, AssetsHelper(app), app.statsManager, app.sessionHelper, bookmarks.bookmarkSync, bookmarks.dateUtil
        )
        // setBookmarked is a suspend call; call runs it on Dispatchers.IO while the main looper
        // keeps running, and returns once it has finished.
        call { reader.setBookmarked(article) }
        return article
    }

    /**
     * Counts the recorded PUT requests whose path ends in bookmarkList, that is, uploads of the
     * list; other methods and paths are ignored.
     */
    private fun syncRequests() = BackendStandIn.requests().count { it.method == "PUT" && it.path.endsWith("bookmarkList") }

    @Test
    fun anArticleBookmarkedInTheReaderIsListedAndDeletedThere() {
        val article = bookmarkAnArticle()

        // refresh starts the reload, but the list fills asynchronously, hence the wait rather than
        // an immediate check of itemCount.
        bookmarks.refresh()
        idleUntil("the bookmark listed") { bookmarks.bookmarksAdapter.itemCount == 1 }
        assertEquals(article.id, bookmarks.bookmarksAdapter.getBookmark(0).newsItemId)
        assertTrue(bookmarks.bookmarksAdapter.getBookmark(0).isReadable)
        // The rendered views are checked as well, since the adapter can report one item before its
        // row is bound.
        idleUntil("the bookmark shown") { article.title in texts(bookmarks.requireView()) }

        // a tap opens the stored issue's reader at the article
        bookmarks.openBookmark(bookmarks.bookmarksAdapter.getBookmark(0))
        // The activity start is posted, so the looper must run before it can be seen.
        // peekNextStartedActivity leaves the intent queued for the nextStartedActivity call below.
        idleUntil("the reader started") { shadowOf(app).peekNextStartedActivity() != null }
        val reader = shadowOf(app).nextStartedActivity
        assertTrue(reader.component!!.className, reader.component!!.className.endsWith("ReaderActivity"))
        // The article id may sit under any extra key, so every extra is compared by its string
        // form.
        assertTrue(reader.extras!!.keySet().any { reader.extras!!.get(it)?.toString() == article.id })

        // a long press selects it, the action bar deletes it
        bookmarks.startSelection(0)
        // startSelection enters selection mode at once. The wait below then checks both that the
        // adapter is empty and that selection mode has ended.
        assertTrue(bookmarks.isSelectionMode())
        bookmarks.deleteSelectedBookmarks()
        idleUntil("the bookmark deleted") { bookmarks.bookmarksAdapter.itemCount == 0 && !bookmarks.isSelectionMode() }
        // The database is checked on its own, because an empty adapter alone would not show that
        // the row left storage.
        assertTrue(call { issues.dataManager.databaseHelper.getAllBookmarks() }.isEmpty())
        assertTrue(article.title !in texts(bookmarks.requireView()))
    }

    /** A bookmark without an issue date beside dated ones: it is listed first, then the dated ones newest first. */
    @Test
    fun aBookmarkWithoutIssueDateIsListedFirstThenTheNewestFirst() {
        val article = bookmarkAnArticle()
        val database = issues.dataManager.databaseHelper
        // single() expects exactly the one bookmark the reader saved. The copies below keep its
        // fields and change only newsItemId and issueDate.
        val dated = call { database.getAllBookmarks() }.single()
        call { database.saveBookmark(dated.copy(newsItemId = "undated", issueDate = null)) }
        // The date is formatted by the page's own dateUtil, so it has the same format as the real
        // bookmark's date; the expected order puts 2020-01-01 after the issue's date.
        call { database.saveBookmark(dated.copy(newsItemId = "older", issueDate = bookmarks.dateUtil.formatDefaultMpsDate(LocalDate.of(2020, 1, 1)))) }

        bookmarks.refresh()
        idleUntil("the bookmarks listed") { bookmarks.bookmarksAdapter.itemCount == 3 }
        // Expected order: the entry with a null date first, then the real article, then the
        // 2020-01-01 entry.
        assertEquals(listOf("undated", article.id, "older"), (0 until 3).map { bookmarks.bookmarksAdapter.getBookmark(it).newsItemId })
    }

    @Test
    fun theListIsSyncedOnlyWhenTheUserAllowsItAndIsLoggedIn() {
        val prefs = app.preferencesHelper

        // not logged in: no bookmark list is registered, nothing is sent
        bookmarkAnArticle()
        bookmarks.refresh()
        idleUntil("the bookmark listed") { bookmarks.bookmarksAdapter.itemCount == 1 }
        // No one is logged in yet, so no PUT to bookmarkList has been recorded.
        assertEquals(0, syncRequests())

        // logged in (the login registers the device with the subscriber's list), sync switched off by the user
        prefs.setBookmarksSyncEnabledByUser(false)
        // With sync off, registering the device leaves bookmarksListId empty. The same call with
        // sync on fills it, so the user's switch decides whether the device is registered.
        call { bookmarks.bookmarkSync.registerBookmarkDevice("4711") {} }
        assertTrue(prefs.bookmarksListId.isEmpty())
        prefs.setBookmarksSyncEnabledByUser(true)
        call { bookmarks.bookmarkSync.registerBookmarkDevice("4711") {} }
        assertTrue(prefs.bookmarksListId.isNotEmpty())
        // Sync is turned off again while the list id stays set: the user is logged in but has not
        // allowed sync, so a refresh must still send nothing.
        prefs.setBookmarksSyncEnabledByUser(false)
        bookmarks.refresh()
        // There is no condition to wait for here, so shadowIdle only pauses to give a sync the
        // chance to send before the count is checked.
        shadowIdle()
        assertEquals(0, syncRequests())

        // switched on: the list is synced when shown, and an article bookmarked in the reader goes to the server
        prefs.setBookmarksSyncEnabledByUser(true)
        // startBookmarkSync is called directly, and once it returns exactly one upload has been
        // recorded.
        call { bookmarks.bookmarkSync.startBookmarkSync() }
        assertEquals(1, syncRequests())
        // last picks an article other than the one bookmarkAnArticle took with first, provided the
        // issue has more than one.
        val article = call { issues.dataManager.databaseHelper.getAllNewsItems() }.last { it.owningIssueId == "1003" }
        val reader = ArticleReaderPresenter(
            issues.dataManager, prefs, AssetsHelper(app), app.statsManager, app.sessionHelper, bookmarks.bookmarkSync, bookmarks.dateUtil
        )
        call { reader.setBookmarked(article) }
        // Finds the server list registered under bookmarksListId (single throws if there is none
        // or more than one) and searches the string form of its items for "newsItemId": followed
        // by the id.
        fun serverHas(id: String) = BackendStandIn.bookmarkLists().single { it.id == prefs.bookmarksListId }.items.toString().contains("\"newsItemId\":$id")
        idleUntil("the bookmark on the server") { serverHas(article.id) }

        // deleted in the personal tab: the server's list follows
        bookmarks.refresh()
        // The list now also holds the earlier bookmark, so the article's row is looked up by id
        // rather than assumed to be at position 0.
        idleUntil("the bookmark listed") { (0 until bookmarks.bookmarksAdapter.itemCount).any { bookmarks.bookmarksAdapter.getBookmark(it).newsItemId == article.id } }
        val position = (0 until bookmarks.bookmarksAdapter.itemCount).first { bookmarks.bookmarksAdapter.getBookmark(it).newsItemId == article.id }
        bookmarks.startSelection(position)
        bookmarks.deleteSelectedBookmarks()
        // The deletion reaches the server in the background; the wait ends when the server list no
        // longer has the id.
        idleUntil("the deletion synced") { !serverHas(article.id) }
    }

    /**
     * The condition sleeps 200 ms and returns true on its first check, so idleUntil returns
     * without idling the looper. The effect is a 200 ms pause in which the program's own threads
     * can run.
     */
    private fun shadowIdle() = idleUntil("a moment", 5) { Thread.sleep(200); true }
}
