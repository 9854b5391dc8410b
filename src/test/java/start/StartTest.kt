/*
 * Follows the start from the launcher against BackendStandIn in three cases. The first start goes
 * through its consent and region. The second start finds that state already in place. The last
 * start finds the backend unreachable. newProcess is shared with other tests: it drops every
 * screen and rebuilds the app's object graph in place, so that a following AppRun behaves like a
 * start in a new process.
 */
package start

import app.di.DaggerAppComponent
import app.di2.AppModule
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity
import at.apa.pdfwlclient.ui.regions.RegionsActivity
import at.apa.pdfwlclient.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import androidx.recyclerview.widget.RecyclerView
import android.net.ConnectivityManager
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendStandIn
import testsupport.AppRun
import testsupport.ProgramTestRunner

/** J1 to J6: the program's start from its launcher against the backend stand-in. */
@RunWith(ProgramTestRunner::class)
class StartTest {

    companion object {
        /** The process started anew after a former start: its screens gone, its object graph built again as APAWlApp.onCreate does. */
        fun newProcess() {
            // The old screens are closed before the graph is rebuilt, so the next AppRun starts
            // with none of them open.
            AppRun.closeAll()
            val app = RuntimeEnvironment.getApplication() as APAWlApp
            app.applicationComponent = DaggerAppComponent.builder().appModule(AppModule(app)).build()
            // The app's injected fields, such as statsManager below, come from the new graph only
            // after inject has run.
            app.applicationComponent.inject(app)
            app.statsManager.initStatisticFrameworks()
        }
    }

    @Test
    fun firstStartAsksForConsentThenShowsTheShelf() {
        val run = AppRun().start().mainScreen()
        // the device registered itself, its consent was asked, stored and sent
        val device = BackendStandIn.registrations().single().deviceId
        assertTrue(run.history.any { it is PrivacyActivity })
        // The consent is sent in the background, so the test waits for it before it asserts that
        // every consent of this device is granted.
        run.runUntil("the consent sent") { BackendStandIn.consents().any { it.deviceId == device } }
        assertTrue(BackendStandIn.consents().filter { it.deviceId == device }.all { it.granted })
        assertEquals("CITY", BackendStandIn.device(device)!!.region)
        // the shelf shows the stand-in's rows and issues of the region
        var text = ""
        run.runUntil("the shelf with the stand-in's rows") {
            // The rows are read again on every poll, because they fill in over time.
            text = shelfText(run)
            listOf("Daily Courier", "Your region", "Magazine").all { it in text }
        }
        // observing the network stopped (the app in the background): both of its network callbacks are released
        val networkHelper = (run.app as APAWlApp).networkHelper
        val callbacks = shadowOf(run.app.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        networkHelper.startObserving()
        // The count is taken after startObserving, so the difference measures only what
        // stopObserving removes, which must be exactly two callbacks.
        val registered = callbacks.size
        networkHelper.stopObserving()
        assertEquals(registered - 2, callbacks.size)
    }

    /** The text of the shelf's rows, each scrolled into view. */
    private fun shelfText(run: AppRun): String {
        // The shelf is the first RecyclerView that scrolls vertically. If there is none yet, the
        // text is empty and the caller's wait goes on.
        val rows = run.find(run.top.window.decorView) { it is RecyclerView && it.layoutManager?.canScrollVertically() == true } as RecyclerView?
            ?: return ""
        val text = StringBuilder()
        for (i in 0 until rows.adapter!!.itemCount) {
            // Each position is scrolled into view and given 300 ms before the visible text is
            // appended, so the same row may appear in several snapshots.
            rows.scrollToPosition(i)
            run.idle(300)
            text.append(run.screenText()).append('\n')
        }
        return text.toString()
    }

    @Test
    fun secondStartSkipsTheConsent() {
        AppRun().start().mainScreen()
        val second = AppRun().start()
        second.waitFor<MainActivity>(30)
        assertTrue(second.history.none { it is PrivacyActivity || it is RegionsActivity })
        // There is no second registration: the count stays at one.
        assertEquals(1, BackendStandIn.registrations().size)
        // the shelf of the tab shown loads again
        second.runUntil("the shelf's rows") { "Daily Courier" in second.screenText() }
    }

    /** J4: with the backend unreachable the first start can't go on and says so. */
    @Test
    fun unreachableBackendShowsNoConnection() {
        // This is set before the start, so the very first request already fails.
        BackendStandIn.reachable = false
        val run = AppRun().start()
        run.runUntil("the no-connection dialog") { "Der Server ist nicht erreichbar" in run.screenText() }
        // The program never gets past SplashActivity, and no device is registered.
        assertTrue(run.history.all { it is SplashActivity })
        assertTrue(BackendStandIn.registrations().isEmpty())
    }
}
