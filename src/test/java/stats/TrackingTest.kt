package stats

import android.view.View
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import issueopen.download
import issueopen.shelf
import issueopen.tapIssue
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import standin.backend.BackendStandIn
import testsupport.AppRun
import testsupport.ProgramTestRunner

/** The trackers through the program (J35, J36): what reading an issue sends, with and without consent. */
@RunWith(ProgramTestRunner::class)
class TrackingTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            BackendStandIn.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = BackendStandIn.stop()
    }

    @After
    fun end() = AppRun.closeAll()

    /** Issue 1003 downloaded from the shelf, an article of it read for 5.5 s in the article view, then the app left. */
    private fun readAnArticleAndLeave(run: AppRun) {
        run.download("1003")
        (run.app as APAWlApp).preferencesHelper.setPreferredViewerType("PREFERRED_VIEWER_TYPE_HTML")
        run.tapIssue("1003")
        val reader = run.waitFor<ArticleReaderActivity>()
        run.runUntil("the article shown") { reader.findViewById<View>(R.id.articleWebView)?.tag != null }
        // the tracker counts an article read for 5 s or more, on the device's clock
        val opened = System.currentTimeMillis()
        run.runUntil("the article read for 5.5 s") { System.currentTimeMillis() - opened >= 5500 }
        reader.onBackPressedDispatcher.onBackPressed()
        run.waitFor<MainActivity>()
        run.idle(1000)
        run.close()
    }

    private fun trackedEvents() = BackendStandIn.trackerBatches().flatMap { it.events }.map { it.jsonObject }

    @Test
    fun withConsentTheArticleReadIsSentToTheAnalyticsTracker() {
        val run = shelf()
        readAnArticleAndLeave(run)
        run.runUntil("the tracker's batch sent") { trackedEvents().isNotEmpty() }
        val event = trackedEvents().single()
        assertEquals("TimedPresentArticle", event["eventName"]!!.jsonPrimitive.content)
        assertEquals("1003", event["issueId"]!!.jsonPrimitive.content)
    }

    @Test
    fun withoutConsentReadingAnIssueSendsNothingToTheTrackers() {
        val run = shelf(acceptAll = false)
        readAnArticleAndLeave(run)
        // the own server's download events are not subject to consent (StatsManager: MpsServer is always on)
        run.runUntil("the download's events sent") { BackendStandIn.statEvents().any { it.issueId == "1003" } }
        run.idle(3000)
        assertEquals(emptyList<Any>(), BackendStandIn.trackerBatches())
        assertEquals(setOf("MpsServer", "RemoteLog"), (run.app as APAWlApp).statsManager.workers!!.keys)
    }
}
