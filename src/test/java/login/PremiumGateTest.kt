/*
 * Runs PremiumContentChecker with MainActivity's data manager and login helper against
 * BackendStandIn, all in one test. Each step changes AppPreferences (the cached types, the time of
 * the last fetch, the password) and then checks the outcome and the number of premiumContentTypes
 * calls. The order matters: later steps depend on the login and on the fetch count taken earlier.
 */
package login

import app.prefs.AppPreferences
import at.apa.pdfwlclient.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import premium.PremiumContentChecker
import standin.backend.BackendStandIn
import testsupport.AppRun
import testsupport.ProgramTestRunner

/**
 * J27: PremiumContentChecker's rule, with the program's login and data layer against the stand-in: free content
 * opens; a logged-out user gets the auth view; a logged-in user is checked against the premium content types
 * (cached for 24 hours, else fetched); an AUTH_ERROR logs out and opens the auth view with the server's message; a
 * failed fetch keeps the content closed. The stand-in's subscribers hold no premium content type.
 */
@RunWith(ProgramTestRunner::class)
class PremiumGateTest {

    /**
     * Turns the checker's three callbacks into one string. It stays "none" if no callback ran
     * before await returns. The auth-view case embeds code and message, so "auth view null null"
     * means both were null.
     */
    private fun check(run: AppRun, checker: PremiumContentChecker, type: String?): String = run.await("the premium check") {
        var outcome = "none"
        checker.runPremiumContentCheck(
            type,
            { outcome = "allowed" },
            { outcome = "not allowed" },
            { code, message, _ -> outcome = "auth view $code $message" }
        )
        outcome
    }

    private fun premiumCalls() = BackendStandIn.aboCalls().filter { it.kind == "premiumContentTypes" }

    @Test
    fun premiumContentGate() {
        val run = AppRun().start().mainScreen()
        val main = run.top as MainActivity
        val prefs = AppPreferences(run.app)
        val checker = PremiumContentChecker(prefs, main.dataManager, main.loginHelper)

        assertEquals("allowed", check(run, checker, null))
        assertEquals("allowed", check(run, checker, ""))
        assertEquals("auth view null null", check(run, checker, "premium"))

        // signed in: the login fetched the (empty) premium types, fresh for 24 hours
        run.await("the login") { main.loginHelper.verifyUserOnBackend(null, "100200", "reader", null) }
        assertEquals("100200", prefs.aboNumber)
        // Fetch count right after the login. An unchanged count after the next check shows the
        // cached types were used.
        val fetched = premiumCalls().size
        assertEquals("not allowed", check(run, checker, "premium"))
        assertEquals(fetched, premiumCalls().size)

        // a cached type opens its content
        prefs.setPremiumContentTypes(setOf("premium"))
        assertEquals("allowed", check(run, checker, "premium"))
        assertEquals("not allowed", check(run, checker, "other"))

        // older than 24 hours: fetched again; the subscriber has no premium type
        prefs.lastPremiumContentTypesCall = System.currentTimeMillis() - 25 * 3_600_000L
        assertEquals("not allowed", check(run, checker, "premium"))
        assertEquals(fetched + 1, premiumCalls().size)

        // unreachable backend: stays closed
        prefs.lastPremiumContentTypesCall = 0L
        BackendStandIn.reachable = false
        try {
            assertEquals("not allowed", check(run, checker, "premium"))
        } finally {
            BackendStandIn.reachable = true
        }

        // the backend no longer accepts the credentials: logout and the auth view with its message
        prefs.aboPassword = "changed elsewhere"
        prefs.lastPremiumContentTypesCall = 0L
        assertEquals("auth view AUTH_ERROR Please sign in again.", check(run, checker, "premium"))
        assertEquals("", prefs.aboNumber)
        assertTrue(BackendStandIn.aboCalls().any { it.kind == "logout" })
    }
}
