/*
 * Runs the first start twice, once accepting all consent and once saving the consent settings
 * untouched. Each outcome is checked in three places: the consents BackendStandIn received, the
 * app's analytics preference and the Crashlytics collection flag.
 */
package stats

import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.APAWlApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import standin.backend.BackendStandIn
import testsupport.AppRun
import testsupport.ProgramTestRunner

/** J37: the first start asks for consent per vendor; the answer is stored and sent to the backend by its worker, and no tracker sends without it. */
@RunWith(ProgramTestRunner::class)
class ConsentTest {

    private fun consentsSent(run: AppRun): Map<String, Boolean> {
        // Waits for at least two records, one per vendor. associate keeps the last value sent for
        // each permission.
        run.runUntil("the consent sent") { BackendStandIn.consents().size >= 2 }
        return BackendStandIn.consents().associate { it.permission to it.granted }
    }

    @Test
    fun acceptingAllGrantsEachVendorAndTellsTheBackend() {
        val run = AppRun().start()
        run.waitFor<MainActivity>(60)
        assertEquals(mapOf("crashlytics_enabled" to true, "statistics_mpsanalytics_enabled" to true), consentsSent(run))
        assertTrue((run.app as APAWlApp).preferencesHelper.isMpsAnalyticsLoggingSetting)
        // crash reports are collected (J38)
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
    }

    @Test
    fun savingTheSettingsUntouchedRefusesEachVendorAndNoTrackerSends() {
        // With acceptAll = false, AppRun saves the consent settings without changing them.
        val run = AppRun(acceptAll = false).start()
        run.waitFor<MainActivity>(60)
        assertEquals(mapOf("crashlytics_enabled" to false, "statistics_mpsanalytics_enabled" to false), consentsSent(run))
        assertFalse((run.app as APAWlApp).preferencesHelper.isMpsAnalyticsLoggingSetting)
        assertFalse(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
        // Five seconds give any tracker time to send, so the empty lists below mean nothing was
        // sent, not merely nothing yet.
        run.idle(5000)
        assertEquals(emptyList<Any>(), BackendStandIn.statEvents())
        assertEquals(emptyList<Any>(), BackendStandIn.trackerBatches())
    }
}
