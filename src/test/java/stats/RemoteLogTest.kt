/*
 * Checks that on a second start, after the first run reached the main screen and a new process
 * began, every stats event the program logs reaches the device-log service of BackendStandIn under
 * the user devicelog.
 */
package stats

import at.apa.pdfwlclient.ui.main.MainActivity
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import standin.backend.BackendStandIn
import start.StartTest
import testsupport.AppRun
import testsupport.ProgramTestRunner

/** J36: with the device-log settings stored by a former start, every stats event goes to the device-log service. */
@RunWith(ProgramTestRunner::class)
class RemoteLogTest {

    @Test
    fun statsEventsOfASecondStartReachTheDeviceLog() {
        AppRun().start().mainScreen()
        // a new process: the device-log client is built with the settings the first start stored
        StartTest.newProcess()
        // Only entries after this count belong to the second start, since the first start's logs
        // are skipped with drop(before).
        val before = BackendStandIn.remoteLogs().size

        val run = AppRun().start()
        run.waitFor<MainActivity>(30)
        run.runUntil("the start screen logged") {
            BackendStandIn.remoteLogs().drop(before).any { it.entry.jsonObject["category"]?.jsonPrimitive?.content == "StartScreen" }
        }
        val lines = BackendStandIn.remoteLogs().drop(before)
        assertTrue(lines.toString(), lines.all { it.user == "devicelog" })
    }
}
