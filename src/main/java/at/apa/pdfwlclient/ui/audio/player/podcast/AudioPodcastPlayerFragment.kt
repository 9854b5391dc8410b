/*
 * Full podcast player screen. The AudioPlayer is injected in onCreate, the fragment registers as
 * its listener in onViewCreated and unregisters in onDestroyView. On connect it binds the
 * PlayerView, keeps the controller visible and installs a progress listener that fills a
 * remaining-time countdown. Control clicks go to the AudioPlayer. The countdown is hidden after
 * fast-forward or rewind and reappears when loading ends or the next progress update arrives.
 */
package at.apa.pdfwlclient.ui.audio.player.podcast

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerControlView
import androidx.media3.ui.PlayerView
import at.apa.pdfwlclient.ui.audio.player.shared.ObsaLorPlayerFragment
import at.apa.pdfwlclient.whitelabel.R
import app.audio3.AudioPlayer
import javax.inject.Inject
import logging.Logger2

@OptIn(UnstableApi::class)
class AudioPodcastPlayerFragment : ObsaLorPlayerFragment(), AudioPlayer.AudioPlayerListener {

    @Inject
    lateinit var audioPlayer: AudioPlayer
    override fun onPreviousClicked() {
        audioPlayer.skipToPrevious()
    }

    override fun onNextClicked() {
        audioPlayer.playNext()
    }

    override fun onFastForwardClicked() {
        audioPlayer.fastForward()
        // Hides the countdown while the seek loads. onIsLoadingChanged or the next progress update
        // makes it visible again.
        binding.playerView.findViewById<TextView>(R.id.countdownTextView).visibility = View.INVISIBLE
    }

    override fun onRewindClicked() {
        audioPlayer.rewind()
        val countdownView: TextView = binding.playerView.findViewById<TextView>(R.id.countdownTextView)
        countdownView.visibility = View.INVISIBLE
    }

    override fun onIsLoadingChanged(playlistItemId: String, isLoading: Boolean) {
        val countdownView: TextView = binding.playerView.findViewById<TextView>(R.id.countdownTextView)
        // Only the end of loading changes the view. A true value leaves the visibility as it is.
        if (!isLoading) {
            countdownView.visibility = View.VISIBLE
        }
    }

    override fun onStopClicked() {
        audioPlayer.pause()
    }

    /**
     * This function is executed each time player is connected
     *
     * @param audioPlayerUiState Information on current UI state
     */
    override fun onPlayerConnected(audioPlayerUiState: AudioPlayer.AudioPlayerUiState) {
        Logger2.logger.log("Audio -> onPlayerConnected " + tagForController + ", audioPlayerUiState=" + audioPlayerUiState)

        val player = binding.playerView
        player.visibility = View.VISIBLE
        player.showController()
        player.setControllerShowTimeoutMs(0)
        player.controllerHideOnTouch = false
        player.artworkDisplayMode = PlayerView.ARTWORK_DISPLAY_MODE_OFF
        player.player = audioPlayerUiState.player

        // Both views are looked up inside the PlayerView's layout, so that layout must contain
        // these ids.
        val countdownView: TextView = player.findViewById(R.id.countdownTextView)
        val positionView: TextView = player.findViewById(R.id.exo_position)

        // The listener captures this connection's audioPlayerUiState. A later connect replaces it,
        // because setProgressUpdateListener holds a single listener.
        player.findViewById<PlayerControlView>(androidx.media3.ui.R.id.exo_controller)
            .setProgressUpdateListener { position: Long, _: Long ->
               updateRemainingTime(audioPlayerUiState, this, countdownView, positionView, position)

            }

        showMediaMetadata(audioPlayerUiState.mediaItem.mediaMetadata)

        if (audioPlayerUiState.isPlaying) {
            showPauseButton()
        } else {
            showPlayButton()
        }
    }

    override fun onSeekBackClicked() {
        audioPlayer.skipToPrevious()
    }

    /**
     * This function can be executed each time new media item
     * is about to start
     *
     * @param audioPlayerUiState Information on current UI state
     */
    override fun onMediaMetadataChange(audioPlayerUiState: AudioPlayer.AudioPlayerUiState) {
        Logger2.logger.log("Audio -> updateMediaMetadataUI " + tagForController + ", audioPlayerUiState=" + audioPlayerUiState)
        showMediaMetadata(audioPlayerUiState.mediaItem.mediaMetadata)
    }

    override fun onProgressSaved(playlistItemId: String, progressInMillis: Long) {
        // nothing to do here
    }

    override fun onPauseRequested() {
        audioPlayer.stop()
    }

    override fun onPlaybackEnded() {
        // nothing to do here
    }

    /**
     * This function is about to be executed each time player experiences
     * a change in it's state (for example: pause, start, ...)
     *
     * @param audioPlayerUiState Information on current UI state
     */
    override fun onPlaybackStateChanged(audioPlayerUiState: AudioPlayer.AudioPlayerUiState) {
        Logger2.logger.log("Audio -> onPlaybackStateChanged " + tagForController + ", audioPlayerUiState=" + audioPlayerUiState)

        if (audioPlayerUiState.isPlaying) {
            showPauseButton()
        } else {
            showPlayButton()
        }
    }

    override val tagForController: String
        get() = LOG_TAG + "/" + requireActivity().javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens before onViewCreated, which needs audioPlayer in order to register.
        activityComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        audioPlayer.addPlayerListener(tagForController, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val player = binding.playerView
        // Removes the listener first, because it holds the fragment and its views, which are being
        // torn down.
        player.findViewById<PlayerControlView>(androidx.media3.ui.R.id.exo_controller)
            .setProgressUpdateListener(null)
        player.player = null
        audioPlayer.removePlayerListener(tagForController)
    }

    companion object {
        /**
         * The class's simple name. tagForController adds the activity's name to it.
         */
        val LOG_TAG: String = AudioPodcastPlayerFragment::class.java.simpleName
        val TAG: String get() = LOG_TAG

        private fun updateRemainingTime(
            audioPlayerUiState: AudioPlayer.AudioPlayerUiState,
            audioPlayerFragment: AudioPodcastPlayerFragment,
            countdownView: TextView,
            positionView: TextView,
            position: Long
        ) {

            // Media3 reports a negative duration while it is unknown, so this check skips the
            // update then. Example: a duration of 185000 ms and a position of 65500 ms give
            // (119500)/1000 = 119 seconds, since integer division truncates. That value is
            // formatted and shown with a leading minus.
            if (audioPlayerUiState.player.duration > 0) {
                val remainingTime: Long = (audioPlayerUiState.player.duration - position) / 1000
                val formattedRemainingTime: String = audioPlayerFragment.timeFormatter.format(remainingTime)

                countdownView.text = "-$formattedRemainingTime"
                countdownView.visibility = View.VISIBLE
                positionView.visibility = View.VISIBLE
            }
        }
    }
}
