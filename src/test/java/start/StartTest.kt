package start

import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity
import at.apa.pdfwlclient.ui.regions.RegionsActivity
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import standin.backend.BackendStandIn
import testsupport.AppRun
import testsupport.ProgramTestRunner

/** J1 to J6: the program's start from its launcher against the backend stand-in. */
@RunWith(ProgramTestRunner::class)
class StartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            BackendStandIn.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = BackendStandIn.stop()

        /** Each test's device is new to the backend. */
        fun restartBackend() {
            BackendStandIn.stop()
            BackendStandIn.start()
        }

        /** Starts the program on a fresh device: consent answered, the region City chosen; the main screen on top. */
        fun firstStart(): AppRun {
            val run = AppRun().start()
            run.waitFor<RegionsActivity>(60)
            run.runUntil("the regions listed") { "North" in run.screenText() }
            run.tap("North")
            run.idle(300)
            run.tap("City")
            run.runUntil("the region sent") { BackendStandIn.devices().any { it.region == "CITY" } && "Weiter" in run.screenText() }
            run.tap("Weiter")
            run.waitFor<MainActivity>(30)
            return run
        }
    }

    @Before
    fun freshBackend() = restartBackend()

    /** The database of the process goes with it (Robolectric keeps the program's classes from test to test). */
    @After
    fun closeDatabase() {
        val instance = MpsRoomDb::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (instance.get(null) as MpsRoomDb?)?.close()
        instance.set(null, null)
    }

    @Test
    fun firstStartAsksForConsentThenShowsTheShelf() {
        val run = firstStart()
        // the device registered itself, its consent was asked, stored and sent
        val device = BackendStandIn.registrations().single().deviceId
        assertTrue(run.history.any { it is PrivacyActivity })
        run.runUntil("the consent sent") { BackendStandIn.consents().any { it.deviceId == device } }
        assertTrue(BackendStandIn.consents().filter { it.deviceId == device }.all { it.granted })
        assertEquals("CITY", BackendStandIn.device(device)!!.region)
        // the shelf shows the stand-in's rows and issues of the region
        run.runUntil("the shelf with the stand-in's issues") {
            val text = run.screenText()
            "Daily Courier" in text && "Daily Courier City" in text
        }
        val text = run.screenText()
        assertTrue(text, "Your region" in text)
        assertTrue(text, "Daily Courier South" !in text)
    }

    @Test
    fun secondStartSkipsTheConsent() {
        firstStart()
        val second = AppRun().start()
        second.waitFor<MainActivity>(30)
        assertTrue(second.history.none { it is PrivacyActivity || it is RegionsActivity })
        assertEquals(1, BackendStandIn.registrations().size)
    }
}
