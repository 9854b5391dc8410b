/*
 * Runs read-aloud from end to end. It downloads issue 1003, opens it in the article reader,
 * chooses read-aloud from the popup menu, and connects the program's TTSAudioService by hand.
 * Speech is observed through ShadowTextToSpeech's spokenTextList, and the media notification is
 * read by its id through the notification manager shadow. Two custom shadows share a static map
 * from session token to metadata, so a controller returns what its session last set. Player
 * buttons and the back press are driven directly on the views, and spoken-sentence counts are
 * waited for before asserting.
 */
package readaloud

import android.app.ActivityManager
import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.audio.tts.TTSAudioService
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import at.apa.pdfwlclient.whitelabel.R
import issueopen.download
import issueopen.tapInDialog
import issueopen.tapIssue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowWindowManagerImpl
import testsupport.AppRun
import testsupport.ProgramTestRunner
import java.util.Locale

/** Read-aloud (J20): the articles of a downloaded issue spoken by Android's TextToSpeech, opened from the article reader's menu. */
@RunWith(ProgramTestRunner::class)
@Config(shadows = [ReadAloudTest.SessionMetadata::class, ReadAloudTest.ControllerMetadata::class])
class ReadAloudTest {

    companion object {
        /** The sentences of the free issue 1003's articles (title, lead, text), as the stand-in serves them. */
        val MARKET_HALL = listOf("Market hall reopens after renovation", "The historic market hall welcomes traders and shoppers again.",
            "Thirty stalls sell fruit, cheese and bread.", "The hall is open from Tuesday to Saturday.")
        /**
         * The second article, read after MARKET_HALL, so the full playlist is 4 + 4 = 8 spoken
         * units.
         */
        val BICYCLE_LANES = listOf("Twelve kilometres of new bicycle lanes", "The city finishes its network of protected bicycle lanes.",
            "The lanes connect the university with the main station.", "Cyclists asked for more parking space for bicycles.")
    }

    /** A media session's controllers read the metadata the session was given, as on a device (Robolectric's know only what a test sets). */
    @Implements(MediaSession::class)
    class SessionMetadata : ShadowMediaSession() {
        /**
         * RealObject injects the MediaSession behind this shadow; its token is the key into the
         * map.
         */
        @field:RealObject
        private lateinit var session: MediaSession

        @Implementation
        protected fun setMetadata(metadata: MediaMetadata?) {
            // Stores the metadata under the session's token, null included, for ControllerMetadata
            // to read.
            given[session.sessionToken] = metadata
        }

        companion object {
            /**
             * A controller made from the same token finds the metadata that session set last.
             */
            val given = HashMap<MediaSession.Token, MediaMetadata?>()
        }
    }

    @Implements(MediaController::class)
    class ControllerMetadata : ShadowMediaController() {
        @field:RealObject
        private lateinit var controller: MediaController

        @Implementation
        override fun getMetadata(): MediaMetadata? = SessionMetadata.given[controller.sessionToken]
    }

    /**
     * Assigned in openReadAloud and read by notification(), so notification() needs openReadAloud
     * to have run first.
     */
    private lateinit var service: TTSAudioService

    /**
     * The free issue 1003 downloaded and opened in the article reader (the article view preferred), at its first
     * article; read-aloud chosen in the reader's menu. Robolectric binds no service: the program's TTSAudioService
     * answers its bind. The engine has a German voice.
     */
    private fun openReadAloud(autoplayNext: Boolean = true): Pair<AppRun, ShadowTextToSpeech> {
        val run = AppRun().start().mainScreen()
        run.download("1003")
        val preferences = (run.app as APAWlApp).preferencesHelper
        preferences.setPreferredViewerType("PREFERRED_VIEWER_TYPE_HTML")
        preferences.setAudioTtsAutoplayNextItem(autoplayNext) // the read-aloud settings' switch
        run.tapIssue("1003")
        val reader = run.waitFor<ArticleReaderActivity>()
        run.tapInDialog("Verstanden") // the reader's guidance
        run.runUntil("the reader's menu") { reader.findViewById<View>(R.id.menu_popupmenu) != null }
        // The service is created directly and its binder is registered for its component name, so
        // a bindService from the app gets this instance.
        service = Robolectric.buildService(TTSAudioService::class.java).create().get()
        shadowOf(run.app).setComponentNameAndServiceForBindService(ComponentName(run.app, TTSAudioService::class.java), service.onBind(Intent()))
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN)
        shadowOf(reader).clickMenuItem(R.id.menu_popupmenu)
        // The popup menu opens in its own window; the last view added to the reader's window
        // manager is taken to be that popup.
        val popup = Shadow.extract<ShadowWindowManagerImpl>(reader.windowManager).views.last()
        var entry = run.find(popup) { it is TextView && it.text.toString() == reader.getString(R.string.articlereader_menu_audioreader) }
        // The matched TextView may not be clickable itself, so the loop walks up to the first
        // clickable ancestor, the menu row.
        while (entry != null && !entry.isClickable) entry = entry.parent as? View
        entry!!.performClick()
        run.waitFor<AudioTTSPlaylistActivity>()
        // the system's text-to-speech engine connects
        run.runUntil("the engine created") { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The shadow engine's initialisation is completed by hand with SUCCESS, after which the
        // service can speak.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        return run to tts
    }

    /** The media notification (4733): its title and the titles of its actions. */
    private fun notification(): String {
        // Fetches the notification posted with id 4733 from the service's notification manager
        // shadow.
        val notification = shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager).getNotification(4733)
        // The title followed by the action titles in list form, for example "Market hall reopens
        // after renovation [Abspielen, Weiter]".
        return "${notification.extras.getCharSequence(Notification.EXTRA_TITLE)} ${notification.actions.map { it.title }}"
    }

    /**
     * J20: the playlist of the issue's articles; the one open in the reader is read aloud, then the next; back in the
     * reader its minified player, expanded: play, pause, next.
     */
    @Test
    fun readAloudFromTheArticleReaderSpeaksTheIssueInOrderWithPlayPauseAndNext() {
        val (run, tts) = openReadAloud()
        // 8 = two articles of four units each, read back to back because autoplay is on.
        run.runUntil("the playlist read") { tts.spokenTextList.size == 8 }
        val screen = run.screenText()
        assertTrue(screen, listOf("Daily Courier (free sample)", "Local", MARKET_HALL[0], MARKET_HALL[1], BICYCLE_LANES[0]).all { it in screen })
        assertEquals(MARKET_HALL + BICYCLE_LANES, tts.spokenTextList)
        // the media notification: the article read last, stopped at the end of the playlist
        assertEquals("${BICYCLE_LANES[0]} [Zurück, Abspielen]", notification())

        // back in the reader (the system lists the started service as running): the minified player, expanded
        shadowOf(run.app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setServices(listOf(ActivityManager.RunningServiceInfo().apply {
            // The running-service list gets the component of the TTSAudioService start that the
            // application shadow recorded.
            service = shadowOf(run.app).allStartedServices.first { it.component?.className == TTSAudioService::class.java.name }.component
        }))
        (run.top as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        val reader = run.waitFor<ArticleReaderActivity>()
        // The mini player shows the article read last.
        run.runUntil("the minified player") { run.find(reader.window.decorView) { it.id == R.id.audioCurrentTitleTextView && (it as TextView).text == BICYCLE_LANES[0] } != null }
        reader.findViewById<View>(R.id.collapsedAudioPlayerRoot).performClick()
        run.runUntil("the expanded player") { reader.findViewById<View>(R.id.audio_btn_skip_previous)?.isShown == true }
        val title = reader.findViewById<TextView>(R.id.audioPlayerCurrentTitle)
        // Skipping back from the second article moves to the first.
        reader.findViewById<View>(R.id.audio_btn_skip_previous).performClick()
        assertEquals(MARKET_HALL[0], title.text)
        // play, and pause while the first sentence is spoken (Robolectric's engine ends it when the main looper next
        // runs): no more of the article is read
        reader.findViewById<View>(R.id.audio_btn_play).performClick()
        reader.findViewById<View>(R.id.audio_btn_pause).performClick()
        run.idle(500)
        // drop(8) skips the playlist's first reading; only the first sentence of the replay was
        // spoken after play.
        assertEquals(MARKET_HALL.take(1), tts.spokenTextList.drop(8))
        assertTrue(reader.findViewById<View>(R.id.audio_btn_play).isShown)
        // Once paused, the notification offers play and next.
        assertEquals("${MARKET_HALL[0]} [Abspielen, Weiter]", notification())
        // next, play: the next article is read to its end
        reader.findViewById<View>(R.id.audio_btn_skip_next).performClick()
        assertEquals(BICYCLE_LANES[0], title.text)
        reader.findViewById<View>(R.id.audio_btn_play).performClick()
        // 13 = 8 from the playlist + 1 paused sentence + 4 units of the next article.
        run.runUntil("the next article read") { tts.spokenTextList.size == 13 }
        // drop(9) skips those first nine units, leaving the second article's four.
        assertEquals(BICYCLE_LANES, tts.spokenTextList.drop(9))
    }

    /** With autoplay of the next article off, reading stops at the end of the article. */
    @Test
    fun withoutAutoplayReadingStopsAtTheEndOfTheArticle() {
        val (run, tts) = openReadAloud(autoplayNext = false)
        // Four units: the first article only.
        run.runUntil("the article read") { tts.spokenTextList.size == 4 }
        // Idles half a second more, so that an article started automatically would show up in the
        // list before the assertion.
        run.idle(500)
        assertEquals(MARKET_HALL, tts.spokenTextList)
        assertEquals("${MARKET_HALL[0]} [Abspielen, Weiter]", notification())
    }
}
