/*
 * A compact text-to-speech player bar built on ObsaLorMinifiedView. It fills the base class hooks
 * with calls to the injected TtsAudioPlayer, and it registers as a player callback between attach
 * and detach. Player state arrives as UiState. Item changes redraw the title, the subtitle, the
 * progress range and the play/pause icon, while playback-state changes only swap the icon.
 * Progress ticks move the bar but never change its maximum.
 */
package at.apa.pdfwlclient.ui.audio.player.tts

import android.content.Context
import android.util.AttributeSet
import at.apa.pdfwlclient.audio.tts.TtsAudioPlayer
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.audio.player.shared.ObsaLorMinifiedView
import javax.inject.Inject
import logging.Logger2

/**
 * Small player bar variant. It shares its layout and icons with ObsaLorMinifiedView and its
 * controller tag scheme with the other TTS views.
 */
class AudioTTSMinifiedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
):
    ObsaLorMinifiedView(context, attrs, defStyle),
    TtsAudioPlayer.PlayerViewCallback
{
    @Inject
    lateinit var ttsPlayer: TtsAudioPlayer


    // Example: in ReaderActivity this is "AudioTTSMinifiedView/ReaderActivity". The prefix differs
    // from the full view's, so the two tags differ even when both sit in the same activity.
    override val tagForController: String get() {
        return "AudioTTSMinifiedView/" + context.javaClass.simpleName
    }

    // Base-class hooks map to the player as follows: skipPrevious calls pause2, skipNext calls
    // play2, and the toggle request calls togglePlayback.
    override fun skipPrevious() {
        ttsPlayer.pause2()
    }

    override fun skipNext() {
        ttsPlayer.play2()
    }

    override fun onTogglePlaybackRequested() {
        ttsPlayer.togglePlayback()
    }


    private fun setUIFromTtsPlayerUiState(uiState: TtsAudioPlayer.UiState) {
        // The subtitle is passed through as given; only a missing item falls back to an empty
        // title.
        showMetadata(uiState.currentItem?.title ?: "", uiState.subtitle)

        // The range stays at the text length because onProgress here never resets max. For
        // example, an 800-character text at progress 400 shows the bar half full.
        binding.progressBar.max = (uiState.currentItem?.text?.length ?: 0)
        if (uiState.isPlaying) {
            showPauseIcon()
        } else {
            showPlayIcon()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger2.logger.log("Audio -> onAttachedToWindow " + tagForController)
        // Registration happens only while attached; detaching releases the same tag.
        ttsPlayer.connectPlayerView(tagForController, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger2.logger.log("Audio -> onDetachedFromWindow " + tagForController)
        ttsPlayer.releasePlayerView2(tagForController)
    }

    // Release, init errors and waiting for languages leave the bar unchanged.
    override fun onReleased() {

    }

    override fun onInitError() {

    }

    override fun onPlayerReady(ttsPlayerUiState: TtsAudioPlayer.UiState) {
        Logger2.logger.log("Audio -> onPlayerConnected $tagForController, ttsPlayerUiState=$ttsPlayerUiState")
        setUIFromTtsPlayerUiState(ttsPlayerUiState)
    }

    override fun onWaitForLanguages() {

    }

    // Only the icon changes; title, subtitle and progress range keep their last values.
    override fun onPlaybackStateChanged(uiState: TtsAudioPlayer.UiState) {
        Logger2.logger.log("Audio -> onPlaybackStateChanged $tagForController, ttsPlayerUiState=$uiState")
        if (uiState.isPlaying) {
            showPauseIcon()
        } else {
            showPlayIcon()
        }
    }

    override fun onItemSelected(uiState: TtsAudioPlayer.UiState) {
        Logger2.logger.log("Audio -> onMediaMetadataChange $tagForController, ttsPlayerUiState=$uiState")
        setUIFromTtsPlayerUiState(uiState)
    }

    override fun onProgress(current: Int, max: Int) {
        Logger2.logger.log("Audio -> onProgressChanged $tagForController current: $current, max: $max")
        with(binding) {
            // Unlike the full view, the max argument is ignored and the text-length range from the
            // last item change stays in place.
            progressBar.progress = current
        }
    }



    companion object {}

    // This init block runs after ObsaLorMinifiedView's constructor, so ttsPlayer is still unset
    // during that constructor and nothing it calls may touch the player.
    init {
        (context as BaseActivity).activityComponent.inject(this)
    }
}
