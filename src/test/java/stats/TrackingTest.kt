/*
 * Runs the program from its launcher to the main screen, then reads an article of issue 1003 in
 * the HTML viewer long enough to be counted, and leaves. The test then checks that the tracker
 * server in BackendStandIn got exactly one TimedPresentArticle event for 1003.
 * readAnArticleAndLeave is shared with the test without consent.
 */
package stats

import android.view.View
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import issueopen.download
import issueopen.tapIssue
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import standin.backend.BackendStandIn
import testsupport.AppRun
import testsupport.ProgramTestRunner

/** Issue 1003 downloaded from the shelf, an article of it read for 5.5 s in the article view, then the app left. */
fun AppRun.readAnArticleAndLeave() {
    download("1003")
    (app as APAWlApp).preferencesHelper.setPreferredViewerType("PREFERRED_VIEWER_TYPE_HTML")
    tapIssue("1003")
    val reader = waitFor<ArticleReaderActivity>()
    // The web view's tag being set marks the article as shown, and the reading time is measured
    // from that point on.
    runUntil("the article shown") { reader.findViewById<View>(R.id.articleWebView)?.tag != null }
    // the tracker counts an article read for 5 s or more, on the device's clock
    val opened = System.currentTimeMillis()
    runUntil("the article read for 5.5 s") { System.currentTimeMillis() - opened >= 5500 }
    reader.onBackPressedDispatcher.onBackPressed()
    waitFor<MainActivity>()
    idle(1000)
    close()
}

/**
 * With consent, the MPS analytics tracker (J35) sends the article read to the tracker server the application
 * settings name. (Without consent: TrackingWithoutConsentTest, in a JVM of its own: a former run's tracker in the
 * same JVM takes the next run's events.)
 */
@RunWith(ProgramTestRunner::class)
class TrackingTest {

    @Test
    fun withConsentTheArticleReadIsSentToTheAnalyticsTracker() {
        val run = AppRun().start().mainScreen()
        run.readAnArticleAndLeave()
        run.runUntil("the tracker's batch sent") { BackendStandIn.trackerBatches().isNotEmpty() }
        // single fails when more than one event was sent, so an extra article or page event would
        // also fail the test.
        val event = BackendStandIn.trackerBatches().flatMap { it.events }.single().jsonObject
        assertEquals("TimedPresentArticle", event["eventName"]!!.jsonPrimitive.content)
        assertEquals("1003", event["issueId"]!!.jsonPrimitive.content)
    }
}
