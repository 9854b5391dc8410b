/*
 * A full text-to-speech player control that registers with the shared TtsAudioPlayer while
 * attached to a window and unregisters on detach, using a tag built from the hosting activity's
 * class. The player drives it through the PlayerViewCallback methods. onPlayerReady and
 * onItemSelected redraw the title, the seek bar range and the buttons. onPlaybackStateChanged only
 * updates the buttons, and onProgress moves the seek bar. Click listeners and accessibility
 * delegates are reinstalled on every attach. The context must be a BaseActivity, because injection
 * happens in init.
 */
package at.apa.pdfwlclient.ui.audio.player.tts

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.ui.binding.AudioPlayerBinding
import at.apa.pdfwlclient.audio.tts.TtsAudioPlayer
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject
import logging.Logger2

class AudioTTSAccessibilityView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
):
    FrameLayout(context, attrs, defStyle),
    TtsAudioPlayer.PlayerViewCallback
{
    // Inflated in init with attachToRoot true, so the player layout becomes this FrameLayout's
    // child.
    var binding: AudioPlayerBinding

    @Inject
    lateinit var ttsPlayer: TtsAudioPlayer

    // Example: inside an activity class named ReaderActivity this yields
    // "AudioTTSAccessibilityView/ReaderActivity". Two instances in the same activity therefore
    // produce the same tag.
    val tagForController: String
        get() = "AudioTTSAccessibilityView/" + context.javaClass.simpleName


    // The cast throws ClassCastException for any context that is not a BaseActivity, such as a
    // wrapped theme context.
    init {
        (context as BaseActivity).activityComponent.inject(this)
        val inflater = LayoutInflater.from(context)
        binding = AudioPlayerBinding.inflate(inflater, this, true)
    }

    // Called on every attach; setOnClickListener replaces the previous listener, so repeated
    // attaches do not stack handlers. Play/pause calls play2, next calls playNext2(true), previous
    // calls playPrevious2(true), forward calls forward2 and rewind calls rewind2.
    fun setClickListeners() {
        binding.playPauseIcon.setOnClickListener { skipNext() }
        binding.skipNextButton.setOnClickListener { rewind3() }
        binding.skipPreviousButton.setOnClickListener { fastForward() }
        binding.forwardButton.setOnClickListener { pausePlayback() }
        binding.rewindButton.setOnClickListener { stopPlayback() }

    }

    private fun pausePlayback() {
        ttsPlayer.forward2()
    }

    // Reached only through the accessibility delegate below.
    private fun skipPrevious() {
        ttsPlayer.pause2()
    }

    private fun skipNext() {
        ttsPlayer.play2()
    }

    private fun stopPlayback() {
        ttsPlayer.rewind2()
    }

    private fun rewind3() {
        ttsPlayer.playNext2(true)
    }

    private fun fastForward() {
        ttsPlayer.playPrevious2(true)
    }

    // setAccessibilityDelegate replaces any delegate a view already had, and a fresh delegate
    // object is created on each attach.
    private fun installAccessibilityDelegate() {

        // Every accessibility action on one of the player views also calls skipPrevious()
        val delegate: View.AccessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
                Logger2.logger.log("Accessibility Event: $action")
                skipPrevious()
                // Returning the super result keeps the standard handling, so an accessibility
                // click still reaches the click listener after skipPrevious has run.
                return super.performAccessibilityAction(host, action, args)
            }
        }

        binding.playPauseIcon.setAccessibilityDelegate(delegate)
        binding.skipNextButton.setAccessibilityDelegate(delegate)
        binding.skipPreviousButton.setAccessibilityDelegate(delegate)
        binding.rewindButton.setAccessibilityDelegate(delegate)
        binding.forwardButton.setAccessibilityDelegate(delegate)
        binding.currentTitle.setAccessibilityDelegate(delegate)
        binding.seekBar.setAccessibilityDelegate(delegate)
    }

    private fun setCurrentMediaMetadata(title: String) {
        binding.currentTitle.text = title
    }

    private fun setUIFromTtsPlayerUiState(uiState: TtsAudioPlayer.UiState) {
        // With no current item the title is cleared to an empty string.
        setCurrentMediaMetadata(uiState.currentItem?.title ?: "")

        // The range is the character count of the item's text, so a 1,200-character text gives max
        // 1200 and a missing item gives 0. The next onProgress call overwrites it with the
        // player's own max.
        binding.seekBar.max = (uiState.currentItem?.text?.length ?: 0)
        updateControls(uiState)

    }

    private fun showPauseIcon() {
        binding.playPauseIcon.setImageResource(R.drawable.ic_audio_pause_circle_filled)
        binding.playPauseIcon.contentDescription = context.getString(R.string.audio_notification_pause)
    }

    private fun showPlayIcon() {
        binding.playPauseIcon.setImageResource(R.drawable.ic_audio_play_circle_filled)
        binding.playPauseIcon.contentDescription = context.getString(R.string.audio_contentdescription_play)
    }

    // INVISIBLE rather than GONE keeps each button's space, so the remaining controls do not
    // shift. An item that is both first and last hides both skip buttons.
    private fun updateControls(uiState: TtsAudioPlayer.UiState) {
        binding.run {
            if (uiState.isPlaying) {
                showPauseIcon()
            } else {
                showPlayIcon()
            }

            if (uiState.isFirstItem) {
                skipPreviousButton.visibility = INVISIBLE
            } else {
                skipPreviousButton.visibility = VISIBLE
            }

            if (uiState.isLastItem) {
                skipNextButton.visibility = INVISIBLE
            } else {
                skipNextButton.visibility = VISIBLE
            }
        }


    }

    // Registration comes after super and before the listeners are set, so the player may call back
    // before the buttons respond to clicks.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger2.logger.log("Audio -> onAttachedToWindow " + tagForController)
        ttsPlayer.connectPlayerView(tagForController, this)
        installAccessibilityDelegate()
        setClickListeners()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger2.logger.log("Audio -> onDetachedFromWindow " + tagForController)
        // Releases under the same tag used in onAttachedToWindow, since both are built from the
        // unchanged context class.
        ttsPlayer.releasePlayerView2(tagForController)
    }

    // This callback and the two other empty ones (init error, waiting for languages) leave the
    // view unchanged.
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

    // Only icons and skip-button visibility change here; the title and seek bar range keep their
    // last values.
    override fun onPlaybackStateChanged(uiState: TtsAudioPlayer.UiState) {
        Logger2.logger.log("Audio -> onPlaybackStateChanged $tagForController, ttsPlayerUiState=$uiState")
        updateControls(uiState)
    }

    override fun onItemSelected(uiState: TtsAudioPlayer.UiState) {
        Logger2.logger.log("Audio -> onMediaMetadataChange $tagForController, ttsPlayerUiState=$uiState")
        setUIFromTtsPlayerUiState(uiState)
    }

    // Sets max on every tick, so the player's max replaces the text-length range set by
    // setUIFromTtsPlayerUiState.
    override fun onProgress(current: Int, max: Int) {
        Logger2.logger.log("Audio -> onProgressChanged $tagForController current: $current, max: $max")
        with(binding) {
            seekBar.max = max
            seekBar.progress = current
        }
    }

    companion object


}
