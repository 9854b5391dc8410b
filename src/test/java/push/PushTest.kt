package push

import android.app.Notification
import android.app.NotificationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import at.apa.pdfwlclient.gcm.MyFirebaseMessagingService
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.regions.RegionsActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.firebase.messaging.RemoteMessage
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendStandIn
import testsupport.AppRun
import testsupport.ProgramTestRunner

/** J33: a push handed to the messaging service as Firebase hands it shows its notification; a tap opens the app at it. */
@RunWith(ProgramTestRunner::class)
class PushTest {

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

    /** The first start up to the main screen: consent (AppRun), then the first region of the first group. */
    private fun AppRun.toMainScreen() {
        runUntil("the region list") { top is RegionsActivity && screenText().contains("North") }
        tapText("North")
        tapText("City")
        top.findViewById<View>(R.id.region_next).performClick()
        waitFor<MainActivity>()
        idle()
    }

    private fun AppRun.tapText(text: String) {
        fun find(view: View): View? = if (view is TextView && view.text.toString() == text) view
            else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var view: View? = find(top.window.decorView) ?: error("no \"$text\" on the screen")
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        idle(300)
    }

    private fun push(data: Map<String, String>) =
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build())

    private fun notifications(run: AppRun): List<Notification> =
        shadowOf(run.app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun aMessagePushIsNotifiedAndATapShowsItsMessage() {
        val run = AppRun().start()
        run.toMainScreen()

        push(mapOf("notifType" to "messageType", "message" to "Die Ausgabe erscheint heute später."))
        val notification = notifications(run).single { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() == "Die Ausgabe erscheint heute später." }
        assertEquals("channel_" + run.app.getString(R.string.push_channel_alert), notification.channelId)

        notification.contentIntent.send()
        run.runUntil("the message on the main screen") {
            run.top is MainActivity && run.screenText().contains("-- dialog --\nDie Ausgabe erscheint heute später.")
        }
    }

    @Test
    fun aPushOfAnUnknownKindShowsNothing() {
        val run = AppRun().start()
        run.toMainScreen()
        val before = notifications(run).size
        push(mapOf("notifType" to "somethingElse", "message" to "?"))
        assertEquals(before, notifications(run).size)
    }
}
