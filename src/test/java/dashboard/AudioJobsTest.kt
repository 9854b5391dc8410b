/*
 * Checks the podcast playlist screen end to end. The app is started to its main screen and
 * PlaybackService is bound by hand. The playlist activity is then launched with a feed URL on
 * BackendStandIn's base URL. The test waits for the episode titles, taps one, and polls the
 * activity's AudioPlayer until it reports playing. Binding must come before the launch so the
 * media controller's bind has a service to be answered with.
 */
package dashboard

import android.content.ComponentName
import android.content.Intent
import androidx.media3.session.MediaSessionService
import app.audio3.AudioPlayer
import at.apa.pdfwlclient.audio.podcast.PlaybackService
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendStandIn
import testsupport.AppRun
import testsupport.ProgramTestRunner

/** The podcast player (J19), opened where the program opens it (read-aloud, J20: readaloud.ReadAloudTest). */
@RunWith(ProgramTestRunner::class)
class AudioJobsTest {

    /**
     * Robolectric binds no service by itself: the program's PlaybackService is created and the media controller's
     * bind answered with its binder, as Android does for the app's own service.
     */
    private fun AppRun.bindPlaybackService(): PlaybackService {
        val service = Robolectric.buildService(PlaybackService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, PlaybackService::class.java), service.onBind(Intent(MediaSessionService.SERVICE_INTERFACE)))
        return service
    }

    /** J19: the stand-in's podcast lists its episodes; a tapped episode plays in the player. */
    @Test
    fun podcastListsEpisodesAndPlaysOne() {
        val run = AppRun().start().mainScreen()
        run.bindPlaybackService()
        // MPS.playPodcast://?url= of a dashboard widget page
        AudioPodcastPlaylistActivity.launch(run.top, "${BackendStandIn.baseUrl}feeds/podcast/morning.xml")
        run.waitFor<AudioPodcastPlaylistActivity>()
        // All three titles are required together, so the whole list has rendered before the tap.
        run.runUntil("the episodes") { run.screenText().let { "The Morning Briefing" in it && "Budget, storm and the cup final" in it && "The new rail line" in it } }
        run.tap("Budget, storm and the cup final")
        val player = (run.top as AudioPodcastPlaylistActivity).audioPlayer
        run.runUntil("the episode plays") { player.isPlaying() }
    }
}
