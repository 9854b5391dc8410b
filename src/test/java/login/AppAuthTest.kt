/*
 * Runs the AppAuth login with a browser registered in Robolectric's package manager, then plays
 * the browser's part by hand. The authorization URL the app sent out is fetched, its form is
 * posted over HTTPS, and the redirect that results is handed back to the app with run.open. The
 * test then ages the access token in AppPreferences to force a renewal on the next backend call,
 * and finally logs out from the drawer. Each step reads the state the previous one left in
 * AppPreferences, AuthStateStore and BackendStandIn's call log.
 */
package login

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.Signature
import app.prefs.AppPreferences
import at.apa.pdfwlclient.data.model.api.AboCredentials
import at.apa.pdfwlclient.ui.authentification.appauth.AppAuthFragment
import at.apa.pdfwlclient.ui.authentification.appauth.AuthStateStore
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendStandIn
import testsupport.AppRun
import testsupport.ProgramTestRunner
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * J23: with AppAuth switched on, the login offered after the first start opens the AppAuthFragment: the identity provider's sign-in page
 * (the stand-in's, over HTTPS) in the browser, the code sent back to the app's redirect URI, the code exchanged for
 * tokens and the tokens verified by the backend (verifyUserOnBackendOAuth). An expired access token is renewed
 * through OAuth2TokenApiService; the logout ends the session at the identity provider.
 */
@RunWith(ProgramTestRunner::class)
class AppAuthTest {

    /**
     * Runs before each test. The TLS endpoint is trusted because the sign-in page and its form are
     * reached over HTTPS.
     */
    @Before
    fun backendFeatures() {
        BackendStandIn.setFeature("appAuth", true)
        BackendStandIn.trustTls()
    }

    companion object {
        /**
         * Package name of the browser that installBrowser registers.
         */
        private const val BROWSER = "com.example.browser"
    }

    /** A browser on the phone, as AppAuth looks for one (a full browser: http and https links). */
    private fun installBrowser(run: AppRun) {
        // Without an activity that answers VIEW for http and https with the BROWSABLE and DEFAULT
        // categories, no browser is found and the sign-in page can't be opened. It is installed
        // before mainScreen starts the login.
        val pm = shadowOf(run.app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = BROWSER
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature(ByteArray(16) { it.toByte() }))
        })
        val component = ComponentName(BROWSER, "$BROWSER.Browser")
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
            addDataScheme("https")
        })
    }

    /** What the browser does with the sign-in page: the form posted with the subscriber's number and password. */
    private fun signInInBrowser(authorizationUrl: String, number: String, password: String): String {
        // Reads the sign-in page, then takes the form's action URL and every hidden field. The
        // values are unescaped (&amp;, &quot;, &lt;, &gt;) so they are posted as the page meant
        // them. Username and password are added last, so they replace any hidden field of the same
        // name.
        val page = (URL(authorizationUrl).openConnection() as HttpURLConnection).run { inputStream.bufferedReader().readText() }
        val action = Regex("<form action=\"([^\"]+)\" method=\"post\">").find(page)!!.groupValues[1]
        val fields = Regex("<input type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\">").findAll(page)
            .associate { it.groupValues[1] to it.groupValues[2].replace("&amp;", "&").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">") } +
            mapOf("username" to number, "password" to password)
        val connection = URL(action).openConnection() as HttpURLConnection
        // Redirects aren't followed. This lets the 302 and its Location header, the app's redirect
        // URI carrying the code, be read, instead of the client trying to open that scheme.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.doOutput = true
        // Form encoding: each value is URL-encoded as UTF-8 (so "a b" is sent as "a+b"), keys go
        // as they are, and pairs are joined with "&".
        connection.outputStream.use { out ->
            out.write(fields.entries.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray())
        }
        assertEquals(302, connection.responseCode)
        return connection.getHeaderField("Location")
    }

    @Test
    fun signInRenewAndEndTheSession() {
        val run = AppRun().start()
        installBrowser(run)
        run.mainScreen(declineLogin = false)
        // single() fails unless exactly one NativeAuthActivity was opened; that activity hosts the
        // AppAuthFragment.
        val native = run.history.filterIsInstance<NativeAuthActivity>().single()
        run.runUntil("the AppAuth login") { native.supportFragmentManager.findFragmentByTag("AppAuthFragment") is AppAuthFragment }

        // the browser is asked for the identity provider's sign-in page
        run.runUntil("the browser opens the sign-in page") { run.external.any { it.dataString?.contains("oauth/authorize") == true } }
        // last picks the newest external intent aimed at oauth/authorize.
        val authorization = run.external.last { it.dataString?.contains("oauth/authorize") == true }.dataString!!
        assertTrue(authorization, authorization.startsWith(BackendStandIn.tlsBaseUrl + "oauth/authorize"))
        // The redirect URI is matched in its encoded form, with ":" as %3A and "/" as %2F.
        assertTrue(authorization, authorization.contains("redirect_uri=at.apa.pdfwlclient.whitelabel%3A%2Foauth%2Fredirect"))

        // the provider sends the browser back to the app's redirect URI, which the app's AppAuth activity takes
        val redirect = signInInBrowser(authorization, "100200", "reader")
        assertTrue(redirect, redirect.startsWith("at.apa.pdfwlclient.whitelabel:/oauth/redirect?code="))
        // Delivers the redirect to the app as if the browser had opened it.
        run.open(redirect)

        run.runUntil("the login screen closes") { native.isFinishing }
        // The same result code, 3081, is expected after every successful login in these tests.
        assertEquals(3081, shadowOf(native).resultCode)
        val login = BackendStandIn.aboCalls().last { it.kind == "login" }
        assertEquals("100200" to "OK", login.aboNo to login.resultCode)
        val prefs = AppPreferences(run.app)
        assertEquals("100200", prefs.aboNumber)
        assertTrue(prefs.oauth2AccessToken.isNotEmpty())
        assertTrue(AuthStateStore.getInstance(run.app).state.isAuthorized)

        // an expired access token is renewed before the next call to the backend
        val main = run.waitFor<MainActivity>()
        val oldRefreshToken = prefs.oauth2RefreshToken
        // An expiry one minute in the past makes the stored token count as expired, so the next
        // backend call has to renew it first. A new refresh token and a future expiry prove the
        // renewal ran.
        prefs.oauth2AccessTokenExpirationDateInMillis = System.currentTimeMillis() - 60_000
        run.await("a backend call with the expired token") {
            // The credentials are built from the stored preferences, the same state the renewal
            // updates.
            main.dataManager.fetchAndSavePremiumContentTypes(main.loginHelper.createAboCredentialsFromPreferences(), main.loginHelper)
        }
        assertNotEquals(oldRefreshToken, prefs.oauth2RefreshToken)
        assertTrue(prefs.oauth2AccessTokenExpirationDateInMillis > System.currentTimeMillis())
        assertEquals("OK", BackendStandIn.aboCalls().last { it.kind == "premiumContentTypes" }.resultCode)

        // logout: backend, local state, and the identity provider's end of session in the browser
        run.drawer(R.id.nav_logout)
        // The backend's logout and the browser's end-of-session are awaited before the local state
        // is checked.
        run.runUntil("the backend's logout") { BackendStandIn.aboCalls().any { it.kind == "logout" } }
        run.runUntil("the end of session in the browser") { run.external.any { it.dataString?.contains("oauth/logout") == true } }
        assertEquals("", prefs.aboNumber)
        assertFalse(AuthStateStore.getInstance(run.app).state.isAuthorized)
    }
}
