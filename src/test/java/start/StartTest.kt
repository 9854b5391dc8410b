package start

import at.apa.pdfwlclient.ui.main.MainActivity
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import standin.backend.BackendStandIn
import testsupport.AppRun
import testsupport.ProgramTestRunner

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
    }

    @Test
    fun firstStartAsksForConsentThenShowsTheShelf() {
        val run = AppRun().start()
        run.waitFor<MainActivity>(60)
        run.idle(5000)
        println("SCREEN:\n" + run.screenText())
    }
}
