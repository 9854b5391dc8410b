/*
 * Each test starts the app to its main screen and goes on from there through the side menu or a
 * link. The result is checked on screen and also where it lands: the app's preferences, the
 * requests BackendStandIn recorded, the loaded web page or the intent handed to another app. Every
 * step that depends on the app's own threads waits through runUntil or waitFor instead of
 * asserting at once.
 */
package start

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.webkit.WebView
import androidx.preference.SwitchPreferenceCompat
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.regions.RegionsActivity
import at.apa.pdfwlclient.ui.settings.PreferenceActivity
import at.apa.pdfwlclient.ui.settings.PreferenceFragment
import at.apa.pdfwlclient.ui.splash.SplashActivity
import at.apa.pdfwlclient.whitelabel.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendStandIn
import testsupport.AppRun
import testsupport.ProgramTestRunner

/** J28 to J32: settings, regions, in-app browser, side-menu extras and deep links, from the main screen the start reaches. */
@RunWith(ProgramTestRunner::class)
class SettingsTest {

    /** J28: a setting switched off in the settings is stored where the program reads it. */
    @Test
    fun settingPersists() {
        val run = AppRun().start().mainScreen()
        val prefs = (run.app as APAWlApp).preferencesHelper
        // The warning starts switched on, so the single click below is expected to turn it off.
        assertTrue(prefs.isDownloadWarningEnabled())
        run.drawer(R.id.nav_settings)
        val settings = run.waitFor<PreferenceActivity>(10)
        run.runUntil("the settings listed") { "Darstellung" in run.screenText() }
        val fragment = settings.supportFragmentManager.fragments.filterIsInstance<PreferenceFragment>().single()
        // The switch is found by the key taken from the string resources, and the !! fails if the
        // fragment lists no such preference.
        val warning = fragment.findPreference<SwitchPreferenceCompat>(settings.getString(R.string.prefs_category_downloadwarning_switch))!!
        warning.performClick()
        run.idle(300)
        // After the click, both the stored value and the switch's own state must read off.
        assertFalse(prefs.isDownloadWarningEnabled())
        assertFalse(warning.isChecked)
    }

    /** J29: the region changed from the side menu is sent to the backend. */
    @Test
    fun regionChanges() {
        val run = AppRun().start().mainScreen()
        run.drawer(R.id.nav_regions)
        run.waitFor<RegionsActivity>(10)
        run.runUntil("the regions listed") { "South" in run.screenText() }
        run.tap("South")
        run.idle(300)
        run.tap("Hills")
        run.runUntil("the region sent") {
            // The wait needs both the backend's record and the continue button on screen, so the
            // tap below cannot come too early.
            BackendStandIn.devices().any { it.region == "HILLS" } && "Weiter" in run.screenText()
        }
        run.tap("Weiter")
        run.waitFor<MainActivity>(10)
        // Exactly one device may be recorded, and it must hold the new region, so a second
        // registration would fail here.
        assertEquals(listOf("HILLS"), BackendStandIn.devices().map { it.region })
    }

    /** J30, J31: the imprint opens in the in-app browser with the backend's imprint page. */
    @Test
    fun imprintOpensInTheInAppBrowser() {
        val run = AppRun().start().mainScreen()
        run.drawer(R.id.nav_imprint)
        val browser = run.waitFor<InAppWebViewActivity>(10)
        // The cast fails the test if the browser holds no WebView.
        val webView = run.find(browser.window.decorView) { it is WebView } as WebView
        // lastLoadedUrl stays null until the app has asked the WebView to load something.
        run.runUntil("the imprint loaded") { shadowOf(webView).lastLoadedUrl != null }
        val url = shadowOf(webView).lastLoadedUrl
        // startsWith lets query parameters or a fragment follow the page path.
        assertTrue(url, url.startsWith(BackendStandIn.baseUrl + "web/imprint.html"))
        assertTrue(run.page(webView).isNotEmpty())
    }

    /** J31: the feedback entry hands a mail with the device report to the mail app. */
    @Test
    fun feedbackMailGoesToTheMailApp() {
        val run = AppRun().start().mainScreen()
        // the phone has a mail app
        shadowOf(run.app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.mail"; name = "com.example.mail.Compose" } })
        run.drawer(R.id.nav_feedback)
        // run.external holds the intents handed to other apps. The wait ends once a SENDTO intent
        // is among them.
        run.runUntil("the mail handed over") { run.external.any { it.action == Intent.ACTION_SENDTO } }
        // single fails if the feedback entry handed out more than one mail intent.
        val mail = run.external.single { it.action == Intent.ACTION_SENDTO }
        assertEquals("mailto:", mail.dataString)
        // The recipient must be a single address, checked only for an @, and the body must not be
        // empty.
        assertTrue(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single().contains("@"))
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.isNotEmpty())
    }

    /** J32: a link to a shelf opens it through the start; a link with an unknown action opens nothing; a link to an issue shows its sheet. */
    @Test
    fun deepLinkOpensTheShelf() {
        val run = AppRun().start().mainScreen()
        // A link with an unknown action still passes through the splash and back to MainActivity.
        // Two seconds later, no other screen may have come up.
        run.open("https://edition.service.example/app?action=nothing")
        run.waitFor<SplashActivity>(5)
        run.waitFor<MainActivity>(30)
        run.idle(2000)
        assertTrue(run.top.javaClass.simpleName, run.top is MainActivity)
        val main = run.top // a link to a free issue: the same main screen comes back with the issue's sheet
        run.open("https://edition.service.example/app?action=openIssue&issueId=1003")
        // === requires the same MainActivity instance to show the sheet, not a new one.
        run.runUntil("the issue's sheet on the main screen") { run.top === main && run.screenText().let { "Daily Courier (free sample)" in it && "Herunterladen" in it } }
        run.open("https://edition.service.example/app?action=openShelf&shelfKey=prospekte")
        run.waitFor<GridShelfActivity>(30)
        // At least two SplashActivity entries in the history show that the shelf link went through
        // the start again after the first link did.
        assertTrue(run.history.count { it is SplashActivity } >= 2)
        run.runUntil("the shelf's title") { "Magazines" in run.screenText() }
    }
}
