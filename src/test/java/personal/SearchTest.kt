/*
 * Starts SearchActivity from the top activity with or without an issue id and name, types a query
 * into its SearchView and submits it. It then waits for either the result header or the no-result
 * view, and for the rows to be laid out, before reading the rows' texts. The archive scope depends
 * on the connection state that ConnectionEvents announces, and on BackendStandIn answering
 * archive/search. The last test exercises LoadMoreController directly, recording the page numbers
 * it asks for.
 */
package personal

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.events.ConnectionEvents
import at.apa.pdfwlclient.ui.search.SearchActivity
import at.apa.pdfwlclient.whitelabel.R
import issueopen.download
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import personal.Program.app
import personal.Program.idleUntil
import standin.backend.BackendStandIn
import testsupport.AppRun
import testsupport.ProgramTestRunner
import widget.pagination.LoadMoreController

/**
 * The search screen in its three scopes: the open issue, every downloaded issue, and the server's archive (when the
 * application has the power search and the server answers); a query without hits shows the no-result text.
 */
@RunWith(ProgramTestRunner::class)
class SearchTest {

    private lateinit var run: AppRun

    /** The free issue downloaded from the shelf. */
    @Before
    fun start() {
        run = AppRun().start().mainScreen()
        run.download("1003")
    }

    /**
     * Same depth-first text collection as in the bookmarks test: TextViews in child order,
     * non-text views skipped.
     */
    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    /** The search screen started as the program starts it (the drawer; the article reader for its issue). */
    private fun open(issueId: String? = null, issueName: String? = null): SearchActivity {
        // The new top activity is waited for by identity, since a SearchActivity from an earlier
        // open may already be on top.
        val former = run.top
        former.startActivity(Intent(app, SearchActivity::class.java)
            .putExtra("BUNDLE_SEARCH_ISSUEID", issueId).putExtra("BUNDLE_SEARCH_ISSUENAME", issueName))
        run.runUntil("the search screen") { run.top is SearchActivity && run.top !== former }
        run.idle(1000) // its scope is set once the application settings are read
        return run.top as SearchActivity
    }

    /**
     * Returns the texts of the result rows once the search has settled; the header is cleared
     * first so the wait cannot pass on the previous query's text.
     */
    private fun search(activity: SearchActivity, query: String): List<String> {
        val results = activity.findViewById<RecyclerView>(R.id.recyclerview)
        val header = activity.findViewById<TextView>(R.id.result_header)
        header.text = ""
        activity.findViewById<SearchView>(R.id.searchView).setQuery(query, true)
        // setQuery with submit true runs the search; it has settled when the header shows text or
        // the no-result view is visible.
        idleUntil("the results of '$query'") { header.text.isNotEmpty() || activity.findViewById<View>(R.id.no_result).visibility == View.VISIBLE }
        // Layout is done when the results are hidden, or every row is bound, or more than three
        // rows are bound, as a long list need not bind them all.
        idleUntil("the results laid out") { !results.isShown || results.adapter!!.itemCount == results.childCount || results.childCount > 3 }
        return texts(results)
    }

    @Test
    fun aWordIsFoundInTheOpenIssueAndInAllDownloadedIssuesWhenTheArchiveIsNotReachable() {
        // Announces internet without a reachable server before any screen opens, so the searches
        // below use only what is stored.
        ConnectionEvents.send(ConnectionEvents.ConnectionStatusEvent(isWithInternet = true, isServerReachable = false))

        // With an issue id and name, the screen is limited to that one issue.
        val inIssue = open("1003", "Daily Courier")
        assertTrue(search(inIssue, "bicycle").any { it.contains("bicycle lanes") })
        // Exactly one hit within the issue.
        assertEquals(1, inIssue.findViewById<RecyclerView>(R.id.recyclerview).adapter!!.itemCount)

        // Without extras, the search covers every downloaded issue.
        val allIssues = open()
        val found = search(allIssues, "cheese") // (the search reads the articles' texts, not their titles)
        assertTrue(found.any { it.contains("Market hall reopens") })
        assertFalse(found.any { it.contains("bicycle lanes") })

        // no hits: the no-result text
        search(allIssues, "zeppelin")
        // The visible no-result view and the empty adapter are both checked, so rows left from the
        // previous query would fail this.
        assertEquals(View.VISIBLE, allIssues.findViewById<View>(R.id.no_result).visibility)
        assertEquals(0, allIssues.findViewById<RecyclerView>(R.id.recyclerview).adapter!!.itemCount)
    }

    @Test
    fun aWordIsFoundInTheArchiveWhenThePowerSearchIsOnAndTheServerAnswers() {
        val archive = open()
        // Searching starts only after this view is shown.
        idleUntil("the archive's filter") { archive.findViewById<View>(R.id.no_content).visibility == View.VISIBLE }
        // issues not downloaded are found as well
        val found = search(archive, "budget")
        assertTrue(found.any { it.contains("Council agrees on next year") })
        // Confirms that the search reached the server's archive/search endpoint rather than only
        // the local issue.
        assertTrue(BackendStandIn.requests().any { it.path.endsWith("archive/search") })
    }

    @Test
    fun theArchiveIsPagedUntilTheLastPage() {
        val requested = mutableListOf<Int>()
        // The callback records each page number the controller asks to load.
        val paging = LoadMoreController { requested += it }
        // the first page (0) came with a next one: the list asks for page 1, then page 2
        paging.reset()
        paging.setPaused(true)
        // While paused, tryMarkFinished returns false and paging stays open.
        assertFalse(paging.tryMarkFinished())
        paging.loadNextPage()
        // The request sets the loading flag; after nextPage, the flag is cleared so that the
        // second loadNextPage asks for page 2.
        assertTrue(paging.isLoading())
        paging.nextPage()
        paging.setLoading(false)
        paging.loadNextPage()
        assertEquals(listOf(1, 2), requested)
        // a page without a next one ends the paging
        paging.setPaused(false)
        // Once unpaused, tryMarkFinished returns true, and after that loadNextPage asks for
        // nothing, so the list stays [1, 2].
        assertTrue(paging.tryMarkFinished())
        paging.loadNextPage()
        assertEquals(listOf(1, 2), requested)
    }
}
