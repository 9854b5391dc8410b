/*
 * Drives the running app through its settings to switch developer mode on, then checks the screens
 * that mode unlocks. developerMode performs the switch on one AppRun and hands it back on the main
 * screen. The menu test then starts a fresh AppRun, since the developer entries only appear once
 * the main screen is built again. The badge test keeps the same run and opens a shelf after the
 * switch. Every step waits for the screen or activity it needs before acting, because the app
 * works on its own threads and looper.
 */
package start

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.settings.PreferenceActivity
import at.apa.pdfwlclient.ui.settings.PreferenceFragment
import at.apa.pdfwlclient.util.dev.AuthenticationDebugActivity
import at.apa.pdfwlclient.util.dev.ClientSettingsTestActivity
import at.apa.pdfwlclient.util.dev.NotificationTestActivity
import at.apa.pdfwlclient.whitelabel.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.AppRun
import testsupport.ProgramTestRunner

/** J39: developer mode switched on in the settings, its side-menu screens, and the issue debug screen. */
@RunWith(ProgramTestRunner::class)
class DeveloperTest {

    /** Settings › version tapped 7 times, the password typed; back on the main screen. */
    private fun developerMode(): AppRun {
        val run = AppRun().start().mainScreen()
        run.drawer(R.id.nav_settings)
        val settings = run.waitFor<PreferenceActivity>(10)
        run.runUntil("the settings listed") { "Darstellung" in run.screenText() }
        // single() fails the test if the settings activity holds no PreferenceFragment or more
        // than one, so the lookup below always reads the one shown.
        val fragment = settings.supportFragmentManager.fragments.filterIsInstance<PreferenceFragment>().single()
        val version = fragment.findPreference<Preference>(settings.getString(R.string.prefs_category_information_version))!!
        // The version entry is clicked seven times in a row. The idle after the clicks lets the
        // dialog the app opens come up before it is read.
        repeat(7) { version.performClick() }
        run.idle(300)
        // The cast fails if the last dialog shown is not an AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(run.screenText(), settings.getString(R.string.prefs_developer_mode_password) in run.screenText())
        // The password field is found by walking the dialog's view tree to its first EditText, not
        // by id.
        run.find(dialog.window!!.decorView) { it is EditText }!!.let { (it as EditText).setText("DEVELOPER_PASSWORD") }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        run.idle(300)
        // The toast confirms the switch, and its text doubles as the assertion's failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Developer Modus eingeschaltet"))
        // Leaving settings by back returns to MainActivity, so callers get the run on the main
        // screen.
        settings.onBackPressedDispatcher.onBackPressed()
        run.waitFor<MainActivity>(10)
        return run
    }

    @Test
    fun developerMenuOpensItsScreens() {
        developerMode()
        // the side menu is built when the main screen is created: the app started again
        val run = AppRun().start()
        run.waitFor<MainActivity>(30)
        // Waits until the navigation view's parent has been laid out before the first drawer tap.
        run.runUntil("the main screen laid out") { run.top.findViewById<View>(R.id.nav_view).parent.let { (it as View).isLaidOut } }
        run.drawer(R.id.dev_menu_deviceinfos)
        run.runUntil("the device infos") { "Device-id: " in run.screenText() }
        // The device infos come up in a dialog, which is dismissed so that the next drawer tap
        // reaches the menu.
        ShadowDialog.getLatestDialog().dismiss()

        run.drawer(R.id.dev_menu_oauthdebug)
        run.waitFor<AuthenticationDebugActivity>(10)
        assertTrue(run.screenText(), run.app.getString(R.string.auth_debug_clear_accesstoken) in run.screenText())
        // Each developer screen is finished by hand, and the test waits for MainActivity again
        // before it opens the next entry.
        run.top.finish()
        run.waitFor<MainActivity>(10)

        run.drawer(R.id.dev_menu_client_settings)
        run.waitFor<ClientSettingsTestActivity>(10)
        assertTrue(run.screenText(), "feedbackEmail" in run.screenText())
        run.top.finish()
        run.waitFor<MainActivity>(10)

        run.drawer(R.id.dev_menu_notification)
        val test = run.waitFor<NotificationTestActivity>(10)
        // The check below joins each notification's title and text, so the expected phrase may sit
        // in either one.
        test.findViewById<View>(R.id.btn_textnotification2).performClick()
        val notifications = shadowOf(run.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        run.runUntil("the test notification posted") {
            notifications.allNotifications.any { "Test 2 (no image)" in "${shadowOf(it).contentTitle} ${shadowOf(it).contentText}" }
        }
    }

    /** The debug badge developer mode puts on the issues of a shelf opened then (the archive) opens the issue's debug screen. */
    @Test
    fun issueDebugBadgeOpensTheDebugScreen() {
        val run = developerMode()
        run.drawer(R.id.nav_archive)
        run.waitFor<GridShelfActivity>(10)
        lateinit var badge: View
        // Polls the archive's view tree until some issue shows its debug badge, and keeps the
        // first one found in badge for the steps after the loop.
        run.runUntil("an issue's debug badge") { run.find(run.top.window.decorView) { it.id == R.id.debug_info }?.also { badge = it } != null }
        // The badge labels its issue as "Id: " plus the id. Removing the prefix leaves the bare
        // id, so "Id: 1003" gives "1003".
        val issueId = badge.findViewById<TextView>(R.id.issueId).text.removePrefix("Id: ").toString()
        badge.performClick()
        run.waitFor<DebugInfoScreenActivity>(10)
        // The debug screen counts only when its issueId view is shown and holds that same id.
        run.runUntil("the issue's data") { run.top.findViewById<TextView>(R.id.issueId).let { it.isShown && it.text == issueId } }
    }
}
