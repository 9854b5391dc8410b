/*
 * Checks that a start during backend maintenance shows the maintenance snack and makes only the
 * status request. The order matters: one normal start first stores the settings the maintenance
 * check needs. Then maintenance is switched on, and StartTest.newProcess rebuilds the object graph
 * before the second start.
 */
package start

import android.view.View
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import standin.backend.BackendStandIn
import testsupport.AppRun
import testsupport.ProgramTestRunner

/** J4: the app started while the backend's emergency status service reports maintenance. */
@RunWith(ProgramTestRunner::class)
class MaintenanceTest {

    /**
     * The maintenance check learns its address and login from the application settings of a former start, and its
     * service reads them when the process builds it: the device started once, then the process starts again (its
     * object graph built anew, as in a new process) while the backend is in maintenance.
     */
    @Test
    fun startInMaintenanceShowsTheMaintenanceSnack() {
        AppRun().start().mainScreen()
        BackendStandIn.maintenance = true
        StartTest.newProcess()
        // The requests recorded so far are counted, so that only those of the second start are
        // examined.
        val before = BackendStandIn.requests().size

        val run = AppRun().start()
        run.waitFor<MainActivity>(30)
        val snack = run.top.findViewById<View>(R.id.maintenance_snack)
        run.runUntil("the maintenance snack") { snack.visibility == View.VISIBLE }
        assertTrue(run.screenText(), run.app.getString(R.string.snack_maintenance) in run.screenText())
        // the app asked the emergency status service and skipped its backend calls
        run.idle(2000)
        val asked = BackendStandIn.requests().drop(before).map { it.path }
        // The list of paths doubles as the failure message. The status path must be in it, and
        // none of the device, settings or regions calls.
        assertTrue(asked.toString(), "maintenance/status" in asked && asked.none { it == "device" || it == "client/settings" || it == "regions" })
    }
}
