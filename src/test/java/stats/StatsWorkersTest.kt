/*
 * Drives two statistics workers directly, outside a full program run: IvwStatsWorker with a config
 * that maps events to codes, and MpsAnalyticsWorker with the app preferences and WorkManager. Each
 * test feeds every StatsEvent through dispatchEvent, then checks what the worker kept or what
 * BackendStandIn received. setUp must install the in-memory keystore before AppPreferences touches
 * its encrypted values. It also starts the backend and initialises WorkManager once per JVM.
 */
package stats

import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import at.apa.external.statistic.ivw.IvwStatsWorker
import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsWorkerConfig
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.BackendStandIn
import testsupport.InMemoryAndroidKeyStore

/**
 * The workers of the statistics frameworks: which events each one reports (its filter) and where they go.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StatsWorkersTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        InMemoryAndroidKeyStore.install()
        BackendStandIn.start(0)
        // WorkManager keeps one process-wide instance, so it is initialised only when no earlier
        // test did it; the worker is then handed getInstance.
        if (!WorkManager.isInitialized()) WorkManager.initialize(context, Configuration.Builder().build())
    }

    @After
    fun tearDown() = BackendStandIn.stop()

    /**
     * Polls condition every 100 ms on the real clock and fails with an AssertionError naming what
     * after 15 s. It is used for work that runs on the program's own threads.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(100)
        }
    }

    /**
     * Builds one StatsEventData per StatsEvent value, each set up by fill, so a worker's filter
     * sees every event kind once.
     */
    private fun everyEvent(fill: StatsEventData.() -> Unit = {}) = StatsEvent.values().map { StatsEventData(it).apply(fill) }

    @Test
    fun ivwCountsOnlyItsEventsThatHaveACode() {
        val worker = IvwStatsWorker(
            StatsWorkerConfig.IvwConfig(
                offeringId = "epaper",
                baseUrl = "https://ivw.example",
                eventData = mapOf(StatsEvent.PresentPDFPage to "pdfpage", StatsEvent.DashBoard to "dashboard", StatsEvent.IssueOpen to "issue")
            )
        )
        // initFramework returns the worker itself once it is ready, and null when it is not, as
        // the second test shows.
        assertSame(worker, worker.initFramework())

        everyEvent().forEach(worker::dispatchEvent)

        // IssueOpen has a code but is no IVW event; Bookmarks is one but has no code
        assertEquals(listOf("dashboard", "pdfpage"), worker.measurement!!.events.map { it.category })
    }

    @Test
    fun mpsAnalyticsSendsTheTimedPresentEventsToTheTrackerServer() {
        val prefs = AppPreferences(context)
        val worker = MpsAnalyticsWorker(context, AssetsHelper(context), prefs, WorkManager.getInstance(context))
        // the application settings haven't named the tracker yet
        assertNull(worker.initFramework())

        prefs.statisticsTrackerBaseUrl = "${BackendStandIn.baseUrl}tracker"
        // The key is written again on every poll until reading it back gives a non-null value;
        // after 15 s the loop fails instead.
        waitFor("the encrypted preferences") {
            prefs.statisticsTrackerApiKey = "standin-tracker-key"
            prefs.statisticsTrackerApiKey != null
        }
        assertSame(worker, worker.initFramework())

        everyEvent { issueId = "issue-1"; duration = 12.0 }.forEach(worker::dispatchEvent)
        // a page shown for less than 3 seconds is not reported
        worker.dispatchEvent(StatsEventData(StatsEvent.TimedPresentPDFPage).apply { issueId = "issue-2"; duration = 2.0 })

        // onAppBackground is called on every poll so the worker sends what it has queued. Three
        // events are awaited because, with duration 12, three timed present events pass the
        // filter, as the assertion below lists.
        waitFor("three tracker events") {
            worker.onAppBackground()
            BackendStandIn.trackerBatches().sumOf { it.events.size } >= 3
        }
        // A short extra wait lets any further batch arrive, so an event that should have been
        // filtered out would show up in the list.
        Thread.sleep(500)
        val events = BackendStandIn.trackerBatches().flatMap { it.events }.map { it.jsonObject }
        assertEquals(
            listOf("TimedPresentArticle", "TimedPresentArticleInPDF", "TimedPresentPDFPage"),
            events.map { it["eventName"]!!.jsonPrimitive.content }.sorted()
        )
        // retentionTime carries the duration as a whole number, so 12.0 arrives as "12"; deviceId
        // must equal the preferences' statisticsUuid.
        assertTrue(events.all {
            it["issueId"]!!.jsonPrimitive.content == "issue-1" && it["retentionTime"]!!.jsonPrimitive.content == "12" &&
                it["deviceId"]!!.jsonPrimitive.content == prefs.statisticsUuid
        })
        worker.cleanup()
    }
}
