/*
 * Opens each main-screen destination through its bottom tab or the side menu of a freshly started
 * AppRun. It then polls screen text, recorded WebView URLs or adapter counts until the expected
 * content appears. Each test starts its own run, so no state carries from one test to the next.
 */
package dashboard

import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import testsupport.AppRun
import testsupport.ProgramTestRunner

/** The dashboard, news ticker, live content and grid shelf / archive, reached as a user reaches them. */
@RunWith(ProgramTestRunner::class)
class DashboardJobsTest {

    /**
     * Plain substring matching on the whole screen text: neither the order of the texts nor where
     * they appear is checked.
     */
    private fun AppRun.shows(vararg texts: String) = screenText().let { s -> texts.all { it in s } }

    /** J8: the dashboard's issue widgets show the stand-in's widget configurations, the web widgets its pages. */
    @Test
    fun dashboardShowsTheConfiguredWidgets() {
        val run = AppRun().start().mainScreen()
        run.tab(R.id.action_dashboard)
        run.runUntil("the issue widgets") { run.shows("Today's edition", "Magazines", "All magazines") }
        // The list is cleared and refilled on every poll because widget WebViews are added as the
        // dashboard loads; a single walk before the wait could miss them.
        val webViews = mutableListOf<WebView>()
        fun collect(v: android.view.View) {
            if (v is WebView) webViews += v
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        run.runUntil("the web widgets loaded") {
            webViews.clear(); collect(run.top.window.decorView)
            // Robolectric does not render pages, so a web widget counts as loaded once its shadow
            // has recorded a URL containing the widget's path.
            webViews.any { shadowOf(it).lastLoadedUrl?.contains("widgets/begruessung") == true }
        }
        // "All magazines" leads to the grid shelf of the magazine widget's issues
        run.tap("All magazines")
        run.waitFor<GridShelfActivity>()
        val grid = run.top.findViewById<RecyclerView>(R.id.recyclerview)
        // The grid is looked up once, so every poll reads the count from the same RecyclerView,
        // which must hold exactly one issue.
        run.runUntil("the magazine in the grid shelf") { run.shows("Magazines") && (grid.adapter?.itemCount ?: 0) == 1 }
    }

    /** J9: the news ticker lists the stand-in's channels and the items of the first. */
    @Test
    fun newsTickerShowsChannelsAndItems() {
        val run = AppRun().start().mainScreen()
        run.tab(R.id.action_newsticker)
        run.runUntil("the channels") { run.shows("Top news", "Sports") }
        run.runUntil("the news ticker items") { run.shows("Top news", "Sports", "Weather", "Storm warning extended to the islands") }
    }

    /** J10: live content shows the stand-in's channels as tabs and loads the first channel's page. */
    @Test
    fun liveContentShowsChannelPage() {
        val run = AppRun().start().mainScreen()
        run.tab(R.id.action_livecontent)
        run.runUntil("the live content channels") { run.shows("Election night live", "Cup final live ticker") }
        val webView = run.top.findViewById<WebView>(R.id.livecontent_webview)
        run.runUntil("the first channel's page") { shadowOf(webView).lastLoadedUrl?.contains("election") == true }
    }

    /** J10 rule: a channel that needs a login sends a reader who is not logged in to the auth view with the channel's page. */
    @Test
    fun liveChannelNeedingLoginOpensTheAuthView() {
        val run = AppRun().start().mainScreen()
        run.tab(R.id.action_livecontent)
        run.runUntil("the live content channels") { run.shows("Cup final live ticker") }
        run.tap("Cup final live ticker")
        val auth = run.waitFor<at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity>()
        // No particular extra key is assumed: any extra whose string form contains the channel's
        // query parameter passes.
        assertTrue(auth.intent.extras?.keySet()?.any { auth.intent.extras?.get(it)?.toString()?.contains("channel=match") == true } == true)
    }

    /** J7: the archive in the side menu opens the grid shelf with the archive row's issues. */
    @Test
    fun archiveShowsTheArchiveRowsIssues() {
        val run = AppRun().start().mainScreen()
        run.drawer(R.id.nav_archive)
        run.waitFor<GridShelfActivity>()
        val grid = run.top.findViewById<RecyclerView>(R.id.recyclerview)
        // At least four rather than an exact number, so further archive issues do not break the
        // check.
        run.runUntil("the archive's issues") { run.shows("Archive") && (grid.adapter?.itemCount ?: 0) >= 4 }
    }
}
