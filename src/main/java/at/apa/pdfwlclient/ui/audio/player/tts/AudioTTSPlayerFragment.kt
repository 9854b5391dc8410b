/*
 * A full-screen text-to-speech player fragment built on ObsaLorPlayerFragment. It forwards every
 * control hook of the base class to the injected TtsAudioPlayer and shows the UiState the player
 * pushes back. The lifecycle order matters. Injection happens in onCreate, registration in
 * onViewCreated, and release in onDestroyView, so callbacks that touch binding arrive only while
 * the view exists. When the view is recreated, the fragment registers again under the same tag.
 */
package at.apa.pdfwlclient.ui.audio.player.tts

import android.os.Bundle
import android.view.View
import at.apa.pdfwlclient.audio.tts.TtsAudioPlayer
import at.apa.pdfwlclient.ui.audio.player.shared.ObsaLorPlayerFragment
import javax.inject.Inject
import logging.Logger2

class AudioTTSPlayerFragment : ObsaLorPlayerFragment(), TtsAudioPlayer.PlayerViewCallback {

    @Inject
    lateinit var ttsPlayer: TtsAudioPlayer

    /**
     * Each base hook maps to one player call: skipPrevious to pause2, skipNext to play2,
     * stopPlayback to rewind2, seekBackward to playNext2(false), seekForward to
     * playPrevious2(false), togglePlayback to togglePlayback and pausePlayback to forward2.
     */
    override fun skipPrevious() {
        ttsPlayer.pause2()
    }

    override fun skipNext() {
        ttsPlayer.play2()
    }

    override fun stopPlayback() {
        ttsPlayer.rewind2()
    }

    override fun seekBackward() {
        // The argument here is false, whereas the accessibility view passes true to the same call.
        ttsPlayer.playNext2(false)
    }

    override fun seekForward() {
        ttsPlayer.playPrevious2(false)
    }

    override fun togglePlayback() {
        ttsPlayer.togglePlayback()
    }

    override fun pausePlayback() {
        ttsPlayer.forward2()
    }

    /**
     * Init errors, waiting for languages and release leave the fragment unchanged.
     */
    override fun onInitError() {

    }

    override fun onWaitForLanguages() {

    }

    override fun onPlayerReady(uiState: TtsAudioPlayer.UiState) {
        Logger2.logger.log("Audio -> onPlayerConnected $tagForController, ttsPlayerUiState=$uiState")
        // With no current item the previous title and image stay on screen. Unlike onItemSelected,
        // the seek bar range is not touched here.
        uiState.currentItem?.let { showItemInfo(it.title, uiState.subtitle, uiState.imageUrl) }
        updatePlaybackControls(uiState)
    }

    override fun onReleased() {

    }

    override fun onPlaybackStateChanged(uiState: TtsAudioPlayer.UiState) {
        Logger2.logger.log("Audio -> onPlaybackStateChanged $tagForController, ttsPlayerUiState=$uiState")
        updatePlaybackControls(uiState)
    }

    override fun onItemSelected(uiState: TtsAudioPlayer.UiState) {
        Logger2.logger.log("Audio -> onMediaMetadataChange $tagForController, ttsPlayerUiState=$uiState")
        uiState.currentItem?.let { showItemInfo(it.title, uiState.subtitle, uiState.imageUrl) }
        updatePlaybackControls(uiState)
        // The character count of the item's text serves as a provisional range until onProgress
        // supplies the player's own max.
        binding.seekBar.max = (uiState.currentItem?.text?.length ?: 0)
    }

    override fun onProgress(current: Int, max: Int) {
        Logger2.logger.log("Audio -> onProgressChanged $tagForController, current=$current, max=$max")
        binding.seekBar.max = max
        binding.seekBar.progress = current
    }

    /**
     * INVISIBLE keeps each skip button's space in the layout. An item that is both first and last
     * hides both buttons.
     */
    private fun updatePlaybackControls(uiState: TtsAudioPlayer.UiState) {
        binding.run {
            if (uiState.isPlaying) {
                showPauseIcon()
            } else {
                showPlayIcon()
            }

            if (uiState.isFirstItem) {
                skipPreviousButton.visibility = View.INVISIBLE

            } else {
                skipPreviousButton.visibility = View.VISIBLE
            }

            if (uiState.isLastItem) {
                skipNextButton.visibility = View.INVISIBLE
            } else {
                skipNextButton.visibility = View.VISIBLE
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ttsPlayer must be injected here, before onViewCreated registers with it.
        fragmentComponent.inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated, so a fragment on the back stack without a
        // view receives no callbacks.
        ttsPlayer.releasePlayerView2(tagForController)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ttsPlayer.connectPlayerView(tagForController, this)
    }

    /**
     * requireActivity throws when the fragment is detached, so this tag is only safe to read
     * between attach and detach. Example: "AudioTTSPlayerFragment/ReaderActivity".
     */
    override val tagForController: String
        get() = "$TAG/${requireActivity().javaClass.simpleName}"

    companion object {
        val TAG: String = AudioTTSPlayerFragment::class.java.simpleName
        /**
         * Returns the same string as TAG.
         */
        val tag get() = TAG
    }

}
