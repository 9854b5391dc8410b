/*
 * Compact podcast player bar that gets the shared AudioPlayer from its hosting BaseActivity's
 * component and listens to it only while attached to a window. When the player connects, it binds
 * the embedded PlayerView to the player, keeps the controller permanently visible and shows the
 * item's title and description. State callbacks switch between the play and pause buttons. Loading
 * changes drive the activity's loading indicator. Pause and skip clicks are passed to the
 * AudioPlayer.
 */
package at.apa.pdfwlclient.ui.audio.player.podcast

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerView
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.audio.hideLoading
import at.apa.pdfwlclient.ui.audio.showLoading
import at.apa.pdfwlclient.ui.audio.player.shared.ObsaLorMinifiedView
import app.audio3.AudioPlayer
import javax.inject.Inject
import logging.Logger2

@OptIn(UnstableApi::class)
class AudioPodcastMinifiedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ObsaLorMinifiedView(context, attrs, defStyleAttr), AudioPlayer.AudioPlayerListener {

    @Inject
    lateinit var audioPlayer: AudioPlayer
    override fun onPausePlayback() {
        audioPlayer.pause()
    }

    /**
     * The view must be inflated with a BaseActivity as its context, or this cast throws. Injection
     * has to finish here because onAttachedToWindow already uses audioPlayer.
     */
    init {
        ((context as BaseActivity).activityComponent).inject(this)
    }

    /**
     * The same string registers and removes the listener, so both calls must resolve it
     * identically.
     */
    override val tagForController: String
        get() = "AudioPodcastMinifiedView/${context.javaClass.simpleName}"

    override fun onPlaybackStateChanged(audioPlayerUiState: AudioPlayer.AudioPlayerUiState) {
        Logger2.logger.log("Audio -> onPlaybackStateChanged $tagForController, audioPlayerUiState=$audioPlayerUiState")
        if (audioPlayerUiState.isPlaying) {
            showPauseButton()
        } else {
            showPlayButton()
        }
    }

    override fun onPlayerConnected(audioPlayerUiState: AudioPlayer.AudioPlayerUiState) {
        Logger2.logger.log("Audio -> onPlayerConnected $tagForController, audioPlayerUiState=$audioPlayerUiState")

        val player = binding.playerView
        player.visibility = View.VISIBLE
        player.showController()

        player.artworkDisplayMode = PlayerView.ARTWORK_DISPLAY_MODE_OFF
        // A timeout of 0 together with hideOnTouch false stops the controller from ever hiding on
        // its own or when tapped.
        player.setControllerShowTimeoutMs(0)
        player.controllerHideOnTouch = false
        player.player = audioPlayerUiState.player

        // A null title or description becomes the text "null", because Kotlin's toString on a
        // nullable value does that.
        setMetadata(
            audioPlayerUiState.mediaItem.mediaMetadata.title.toString(),
            audioPlayerUiState.mediaItem.mediaMetadata.description.toString()
        )

        // Sets the button from the state passed in, so it is correct right after binding without
        // waiting for onPlaybackStateChanged.
        if (audioPlayerUiState.isPlaying) {
            showPauseButton()
        } else {
            showPlayButton()
        }
    }

    override fun onMediaMetadataChange(audioPlayerUiState: AudioPlayer.AudioPlayerUiState) {
        Logger2.logger.log("Audio -> updateMediaMetadataUI $tagForController, audioPlayerUiState=$audioPlayerUiState")
        setMetadata(
            audioPlayerUiState.mediaItem.mediaMetadata.title.toString(),
            audioPlayerUiState.mediaItem.mediaMetadata.description.toString()
        )
    }

    override fun onIsLoadingChanged(playlistItemId: String, isLoading: Boolean) {
        Logger2.logger.log("Audio -> onIsLoadingChanged AudioPodcastMinifiedView playlistItemId=${playlistItemId}, isLoading: $isLoading")
        val context: Context = context
        // In any other context the loading change is only logged.
        if (context is BaseActivity) {
            if (isLoading) {
                context.showLoading()
            } else {
                context.hideLoading()
            }
        }
    }

    override fun onProgressSaved(playlistItemId: String, progressInMillis: Long) {
        // nothing to do here
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger2.logger.log("Audio -> onAttachedToWindow ${this.tagForController}")
        // Registration lasts from attach to detach, so a view that is off screen gets no
        // callbacks.
        audioPlayer.addPlayerListener(tagForController, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger2.logger.log("Audio -> onDetachedFromWindow ${this.tagForController}")

        val player = binding.playerView
        // Clears the player so the PlayerView keeps no reference to it after detaching.
        player.player = null
        audioPlayer.removePlayerListener(tagForController)
    }

    override fun onPlaybackEnded() {
        // nothing to do here
    }

    override fun onSkipNextClicked() {
        audioPlayer.skipToNext()
    }

    override fun onSkipPreviousClicked() {
        audioPlayer.skipToPrevious()
    }

    companion object
}
