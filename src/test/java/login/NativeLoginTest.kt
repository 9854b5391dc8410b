/*
 * Tests the native login form through its views. openLoginForm reaches the LoginFragment from the
 * first-start login offer, and signIn types a number and password and clicks. Each test reads the
 * outcome from the snackbar, the activity's finishing and result code, AppPreferences, and the abo
 * calls BackendStandIn logged. The @Before method records how many abo calls were already logged,
 * so calls() and loginCalls() ignore earlier entries. The device-limit test depends on its order:
 * the dialog is first declined, then brought back and accepted.
 */
package login

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.prefs.AppPreferences
import at.apa.pdfwlclient.ui.authentification.nativeauth.LoginFragment
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.backend.BackendStandIn
import testsupport.AppRun
import testsupport.ProgramTestRunner

/**
 * J22: with the native auth view switched on, the login offered after the first start opens NativeAuthActivity with the LoginFragment;
 * number and password are checked by the stand-in. Empty fields never reach the backend, a wrong password shows the
 * backend's message, a subscription used on too many devices asks whether to free a device (ensureAboDeviceLimit,
 * then the login is repeated).
 */
@RunWith(ProgramTestRunner::class)
class NativeLoginTest {

    @Before
    fun backendFeatures() {
        // The feature is set before any test starts the app. The size of the abo call log at that
        // point becomes the offset for calls().
        BackendStandIn.setFeature("nativeAuthview", true)
        before = BackendStandIn.aboCalls().size
    }

    /**
     * Offset into BackendStandIn.aboCalls(), set in backendFeatures.
     */
    private var before = 0

    /** The stand-in's abo calls of this test. */
    private fun calls() = BackendStandIn.aboCalls().drop(before)

    /**
     * declineLogin = false accepts the login offer, so the top activity is the NativeAuthActivity.
     * The fragment has to be resumed before its views take input.
     */
    private fun openLoginForm(run: AppRun): NativeAuthActivity {
        val native = run.mainScreen(declineLogin = false).top as NativeAuthActivity
        run.runUntil("the login form") { native.supportFragmentManager.findFragmentByTag("LoginFragment")?.isResumed == true }
        assertTrue(native.supportFragmentManager.findFragmentByTag("LoginFragment") is LoginFragment)
        return native
    }

    private fun signIn(run: AppRun, native: NativeAuthActivity, number: String, password: String) {
        native.findViewById<EditText>(R.id.login_username).setText(number)
        native.findViewById<EditText>(R.id.login_password).setText(password)
        native.findViewById<View>(R.id.login_button).performClick()
    }

    /**
     * Only this test's login calls for the given number, in the order they were made.
     */
    private fun loginCalls(number: String) = calls().filter { it.kind == "login" && it.aboNo == number }

    @Test
    fun numberAndPasswordSignIn() {
        val run = AppRun().start()
        val native = openLoginForm(run)
        signIn(run, native, "100200", "reader")
        run.runUntil("the login screen closes") { native.isFinishing }
        assertEquals(3081, shadowOf(native).resultCode)
        assertEquals(listOf("OK"), loginCalls("100200").map { it.resultCode })
        assertEquals("100200", AppPreferences(run.app).aboNumber)
    }

    @Test
    fun emptyFieldsAndWrongPassword() {
        val run = AppRun().start()
        val native = openLoginForm(run)

        // An empty password makes the form invalid, whatever the number.
        signIn(run, native, "100200", "")
        run.runUntil("the empty-fields message") { AppRun.snackbarText(native) == native.getString(R.string.login_invalidinput) }
        // No login call for the number proves the empty field was caught on the device.
        assertTrue(loginCalls("100200").isEmpty())
        // the user closes the message with its "OK" before trying again
        native.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        // Closing the message first means the next snackbar text read is the answer to the second
        // attempt.
        run.runUntil("the message closed") { AppRun.snackbarText(native) == null }

        signIn(run, native, "100200", "wrong")
        // This text comes from the backend's answer rather than a string resource, hence the
        // literal.
        run.runUntil("the backend's message") { AppRun.snackbarText(native) == "Subscriber number or password is wrong." }
        assertEquals(listOf("DENY"), loginCalls("100200").map { it.resultCode })
        assertFalse(native.isFinishing)
        assertTrue(native.findViewById<View>(R.id.login_button).isShown)
        assertEquals("", AppPreferences(run.app).aboNumber)
    }

    @Test
    fun unreachableBackendGivesTheLoginError() {
        val run = AppRun().start()
        val native = openLoginForm(run)
        // Reachability is restored in finally, so a failed wait doesn't leave BackendStandIn
        // unreachable for later tests.
        BackendStandIn.reachable = false
        try {
            signIn(run, native, "100200", "reader")
            run.runUntil("the login error") { AppRun.snackbarText(native) == native.getString(R.string.error_verify_login_error) }
        } finally {
            BackendStandIn.reachable = true
        }
        // No logged login call: the request never reached the backend.
        assertTrue(loginCalls("100200").isEmpty())
        assertFalse(native.isFinishing)
        assertEquals("", AppPreferences(run.app).aboNumber)
    }

    @Test
    fun deviceLimitDeclinedThenAFreedDevice() {
        val run = AppRun().start()
        val native = openLoginForm(run)
        signIn(run, native, "100400", "shared")
        // Number 100400 with password shared is answered with DENY_DEVICE_LIMIT, which brings up
        // the dialog.
        run.runUntil("the device-limit dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertTrue(run.screenText().contains(native.getString(R.string.error_subscriptionusedontoomanydevices)))
        assertEquals(listOf("DENY_DEVICE_LIMIT"), loginCalls("100400").map { it.resultCode })

        // declined: the backend's message, nobody signed in, no device freed
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        run.runUntil("the backend's message") { AppRun.snackbarText(native) == "This subscription is in use on too many devices." }
        // Declining sends no ensureDeviceLimit call.
        assertTrue(calls().none { it.kind == "ensureDeviceLimit" })
        assertFalse(native.isFinishing)
        assertEquals("", AppPreferences(run.app).aboNumber)

        // again, and accepted: a device is freed (ensureAboDeviceLimit) and the login repeated
        signIn(run, native, "100400", "shared")
        // Also requiring a second login call keeps the dialog left from the first attempt from
        // passing for the new one.
        run.runUntil("the device-limit dialog again") {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true && loginCalls("100400").size == 2
        }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        run.runUntil("the login screen closes") { native.isFinishing }
        assertEquals(3081, shadowOf(native).resultCode)
        assertTrue(calls().any { it.kind == "ensureDeviceLimit" && it.aboNo == "100400" })
        // Three login calls: the declined first attempt, the second attempt that brings the dialog
        // back, and the repeat after ensureDeviceLimit, which succeeds.
        assertEquals(listOf("DENY_DEVICE_LIMIT", "DENY_DEVICE_LIMIT", "OK"), loginCalls("100400").map { it.resultCode })
        assertEquals("100400", AppPreferences(run.app).aboNumber)
    }
}
