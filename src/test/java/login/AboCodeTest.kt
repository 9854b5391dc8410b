/*
 * Drives the abo code screen through AppRun. Each test starts the app and reaches the main screen.
 * It then opens the screen from the drawer and waits for the input field before typing. The
 * outcome is read from the screen finishing, the snackbar text or the requests BackendStandIn
 * recorded. openAboCode has to run before redeem, because redeem looks up views on the screen that
 * openAboCode returns. Vouchers are added to BackendStandIn before AppRun starts.
 */
package login

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.ui.abocode.AboCodeActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import standin.backend.BackendStandIn
import testsupport.AppRun
import testsupport.ProgramTestRunner
import java.time.LocalDate
import java.time.ZoneId

/**
 * J26: the drawer's abo code entry opens the native abo code screen (the branding has no web voucher view): it
 * lists the codes this device redeemed, redeems a code the stand-in knows, and refuses an unknown or expired one
 * with the code's message (ErrorMessageProvider).
 */
@RunWith(ProgramTestRunner::class)
class AboCodeTest {

    /**
     * Today's date in the Europe/Vienna zone. The first test builds a voucher valid from the day
     * before to 30 days after, so the code is valid whatever the hour.
     */
    private val today = LocalDate.now(ZoneId.of("Europe/Vienna"))

    /**
     * With fromStart false, the start-up path is skipped and the helper only waits for
     * MainActivity, which suits a second visit after the screen has closed. Waiting for
     * abocode_input to be shown keeps redeem from typing into a field that isn't on screen yet.
     */
    private fun openAboCode(run: AppRun, fromStart: Boolean = true): AboCodeActivity {
        if (fromStart) run.mainScreen() else run.waitFor<MainActivity>()
        run.drawer(R.id.nav_abocode)
        val screen = run.waitFor<AboCodeActivity>()
        run.runUntil("the code field") { screen.findViewById<View>(R.id.abocode_input)!!.isShown }
        return screen
    }

    /**
     * Sets the code and clicks next without waiting; callers poll for the outcome themselves.
     */
    private fun redeem(screen: AboCodeActivity, code: String) {
        screen.findViewById<EditText>(R.id.abocode).setText(code)
        screen.findViewById<View>(R.id.abocode_next).performClick()
    }

    @Test
    fun redeemAKnownCodeThenSeeItListed() {
        BackendStandIn.addVoucher("READ-2024", today.minusDays(1).toString(), today.plusDays(30).toString())
        val run = AppRun().start()
        var screen = openAboCode(run)
        redeem(screen, "READ-2024")
        // The screen finishing is the only sign that the redemption was accepted.
        run.runUntil("the abo code screen closes") { screen.isFinishing }

        // The screen is reopened from the main screen. The list is polled until its adapter holds
        // an item, since the list fills after the screen is shown.
        screen = openAboCode(run, fromStart = false)
        run.runUntil("the list of redeemed codes") {
            (screen.findViewById<RecyclerView>(R.id.abocode_recyclerview).adapter?.itemCount ?: 0) > 0
        }
        // The whole screen text is used as the failure message, so a failed match shows what was
        // listed.
        assertTrue(run.screenText(screen), run.screenText(screen).contains("READ-2024: gültig vom"))
    }

    @Test
    fun unknownAndExpiredCodesAreRefused() {
        BackendStandIn.addVoucher("OLD-2020", "2020-01-01", "2020-12-31")
        val run = AppRun().start()
        val screen = openAboCode(run)

        redeem(screen, "NO-SUCH-CODE")
        run.runUntil("the unknown-code message") { AppRun.snackbarText(screen) == screen.getString(R.string.dialog_voucher_error_invalid_code) }
        // The input stays shown after a refusal, so the second code is typed into the same screen.
        assertTrue(screen.findViewById<View>(R.id.abocode_input).isShown)

        redeem(screen, "OLD-2020")
        run.runUntil("the expired-code message") { AppRun.snackbarText(screen) == screen.getString(R.string.dialog_voucher_error_expired) }
        assertEquals(false, screen.isFinishing)
    }

    @Test
    fun emptyInputIsNotSent() {
        val run = AppRun().start()
        val screen = openAboCode(run)
        // Voucher requests are counted before the attempt. An equal count afterwards proves the
        // empty code was rejected on the device, without a call.
        val before = BackendStandIn.requests().count { it.path.startsWith("voucher/") }
        redeem(screen, "")
        run.runUntil("the invalid-input message") { AppRun.snackbarText(screen) == screen.getString(R.string.abocode_invalidinput) }
        assertEquals(before, BackendStandIn.requests().count { it.path.startsWith("voucher/") })
    }
}
