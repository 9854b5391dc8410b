package login

import android.webkit.WebView
import androidx.drawerlayout.widget.DrawerLayout
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendStandIn
import testsupport.AppRun
import testsupport.ProgramTestRunner

/**
 * J21 and J24: the login offered after the first start opens the web auth view (the stand-in's sign-in page, login only); its form's
 * MPS.checkAboUserAndLogin:// action signs in through LoginManager; a wrong password, or an OAuth action without its
 * tokens, comes back onto the page;
 * the drawer's logout ends the session on the backend and locally.
 */
@RunWith(ProgramTestRunner::class)
class WebLoginTest {

    private fun openLoginPage(run: AppRun): Pair<AuthActivity, WebView> {
        val auth = run.mainScreen(declineLogin = false).top as AuthActivity
        val webView = auth.findViewById<WebView>(R.id.webView)!!
        val url = shadowOf(webView).lastLoadedUrl
        assertTrue(url, url.startsWith(BackendStandIn.baseUrl + "web/authview.html") && url.contains("loginOnly=1"))
        return auth to webView
    }

    @Test
    fun signInOnTheAuthPageThenLogOut() {
        val run = AppRun().start()
        val before = BackendStandIn.aboCalls().size
        val (auth, webView) = openLoginPage(run)
        val page = run.page(webView)
        assertTrue(page, page.contains("action=\"MPS.checkAboUserAndLogin://\"") && page.contains("name=\"aboNo\"") && page.contains("name=\"aboPassword\""))

        // a branding that shows the subscriber number up to a "|": a number without one is shown whole
        val branding = AssetsHelper::class.java.getDeclaredField("config").apply { isAccessible = true }.get(auth.assetsHelper) as JSONObject
        branding.put("userNameSplitEnabled", true)
        run.submit(webView, "MPS.checkAboUserAndLogin://", mapOf("aboNo" to "100200", "aboPassword" to "reader"))
        run.runUntil("the auth view closes") { auth.isFinishing }
        assertEquals(3081, shadowOf(auth).resultCode)
        val login = BackendStandIn.aboCalls().drop(before).single { it.kind == "login" }
        assertEquals("100200" to "OK", login.aboNo to login.resultCode)
        val prefs = AppPreferences(run.app)
        assertEquals("100200", prefs.aboNumber)

        // the drawer shows the logged-in menu and the user
        val main = run.waitFor<MainActivity>()
        val navView = main.findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_view)!!
        run.runUntil("the drawer shows the user") {
            navView.getHeaderView(0).findViewById<android.widget.TextView>(R.id.textView_info).text.contains("100200")
        }
        val deviceId = login.deviceId
        assertTrue(BackendStandIn.device(deviceId)!!.aboLoggedIn)

        // J24: logout from the drawer
        run.drawer(R.id.nav_logout)
        run.runUntil("the backend's logout") { BackendStandIn.aboCalls().drop(before).any { it.kind == "logout" } }
        run.runUntil("the local logout") { AppPreferences(run.app).aboNumber.isEmpty() }
        assertFalse(BackendStandIn.device(deviceId)!!.aboLoggedIn)
        run.runUntil("the drawer offers the login again") {
            navView.menu.findItem(R.id.nav_login)?.isVisible == true
        }
        run.drawer(R.id.nav_login)
        run.waitFor<AuthActivity>()
    }

    @Test
    fun wrongPasswordComesBackOntoThePage() {
        val run = AppRun().start()
        val before = BackendStandIn.aboCalls().size
        val (auth, webView) = openLoginPage(run)

        run.submit(webView, "MPS.checkAboUserAndLogin://", mapOf("aboNo" to "100200", "aboPassword" to "wrong"))
        run.runUntil("the page is loaded again with the error") { shadowOf(webView).lastLoadedUrl.contains("aboResultCode=DENY") }
        assertFalse(auth.isFinishing)
        assertEquals("DENY", BackendStandIn.aboCalls().drop(before).single { it.kind == "login" }.resultCode)
        assertTrue(run.page(webView).contains("Subscriber number or password is wrong."))
        assertEquals("", AppPreferences(run.app).aboNumber)

        // an OAuth login action without its tokens comes back onto the page with its error too
        run.submit(webView, "MPS.checkAboUserAndOauthLogin://", mapOf("username" to "100200"))
        run.runUntil("the page is loaded again with the missing token") { shadowOf(webView).lastLoadedUrl.contains("errorCode=missing") }
        assertFalse(auth.isFinishing)
    }

    @Test
    fun closeLinkEndsTheAuthView() {
        val run = AppRun().start()
        val before = BackendStandIn.aboCalls().size
        val (auth, webView) = openLoginPage(run)
        assertTrue(run.page(webView).contains("href=\"MPS.close://\""))
        run.tap(webView, "MPS.close://")
        run.runUntil("the auth view closes") { auth.isFinishing }
        assertTrue(BackendStandIn.aboCalls().drop(before).none { it.kind == "login" })
    }
}
