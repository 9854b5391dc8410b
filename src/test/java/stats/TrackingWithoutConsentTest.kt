/*
 * Takes the same path as TrackingTest with consent refused, every vendor off. The download's two
 * stat events still reach the program's own server, but no tracker batch arrives within a further
 * 3 s. The stats manager holds only the MpsServer and RemoteLog workers.
 */
package stats

import at.apa.pdfwlclient.APAWlApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import standin.backend.BackendStandIn
import testsupport.AppRun
import testsupport.ProgramTestRunner

/** Without consent no tracker that needs it (MPS analytics; IVW is not offered in this build) sends (J35). */
@RunWith(ProgramTestRunner::class)
class TrackingWithoutConsentTest {

    @Test
    fun withoutConsentReadingAnIssueSendsNothingToTheTrackers() {
        val run = AppRun(acceptAll = false).start().mainScreen()
        run.readAnArticleAndLeave()
        // the own server's download events need no consent (StatsManager: MpsServer is always on)
        run.runUntil("the download's events sent") { BackendStandIn.statEvents().count { it.issueId == "1003" } == 2 }
        run.idle(3000)
        assertEquals(emptyList<Any>(), BackendStandIn.trackerBatches())
        assertEquals(setOf("MpsServer", "RemoteLog"), (run.app as APAWlApp).statsManager.workers!!.keys)
    }
}
