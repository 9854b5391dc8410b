/*
 * Builds the program's messaging service through Robolectric and hands it a RemoteMessage carrying
 * only a data map, as a push would arrive. It then reads the posted notifications through the
 * NotificationManager shadow. One test sends the content intent of the resulting notification and
 * follows it to a dialog on the main screen. The other shows that an unknown notifType posts
 * nothing.
 */
package push

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.ContextWrapper
import at.apa.pdfwlclient.gcm.MyFirebaseMessagingService
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.AppRun
import testsupport.ProgramTestRunner

/** J33: a push handed to the messaging service as Firebase hands it shows its notification; a tap opens the app at it. */
@RunWith(ProgramTestRunner::class)
class PushTest {

    /**
     * The service is created as the system would create it, and the message goes straight to
     * onMessageReceived. Only the data map is set, so the service acts on notifType and message.
     */
    private fun push(data: Map<String, String>) =
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build())

    /**
     * Reads the notifications posted so far through Robolectric's NotificationManager shadow.
     */
    private fun notifications(run: AppRun): List<Notification> =
        shadowOf(run.app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun aMessagePushIsNotifiedAndATapShowsItsMessage() {
        val run = AppRun().start().mainScreen()

        push(mapOf("notifType" to "messageType", "message" to "Die Ausgabe erscheint heute später."))
        // single fails if no notification, or more than one, carries this text.
        val notification = notifications(run).single { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() == "Die Ausgabe erscheint heute später." }
        // The channel id is "channel_" followed by the push_channel_alert string.
        assertEquals("channel_" + run.app.getString(R.string.push_channel_alert), notification.channelId)

        // Sending the content intent is what a tap does; the activity start and the dialog that
        // follow are waited for below.
        notification.contentIntent.send()
        run.runUntil("the message on the main screen") {
            // screenText writes an open dialog after a "-- dialog --" line, so this matches the
            // message shown in a dialog.
            run.top is MainActivity && run.screenText().contains("-- dialog --\nDie Ausgabe erscheint heute später.")
        }
        // the message's dialog belongs to the main screen on top
        assertSame(run.top, generateSequence(ShadowDialog.getLatestDialog().context) { (it as? ContextWrapper)?.baseContext }.first { it is Activity })
    }

    @Test
    fun aPushOfAnUnknownKindShowsNothing() {
        val run = AppRun().start().mainScreen()
        // Compared with the count taken before rather than with zero, so notifications posted
        // earlier do not matter.
        val before = notifications(run).size
        push(mapOf("notifType" to "somethingElse", "message" to "?"))
        assertEquals(before, notifications(run).size)
    }
}
