/*
 * Builds the collapsed audio bar from CollapsedOverlayBinding, which is inflated into the view
 * itself during construction. The init block sets every click listener, and each one goes through
 * an open hook. The play and pause buttons both end in onTogglePlaybackRequested, which plays or
 * pauses whatever player the bar's player view holds. The close button pauses through the same
 * hook and then calls the listener the host set. A tap on the bar's root adds the wrapper fragment
 * over the window content, and hosts and subclasses push title, icons and colours in through the
 * public show and set methods.
 */
package at.apa.pdfwlclient.ui.audio.player.shared

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.support.DeviceHelper
import app.support.ViewHelper
import app.ui.binding.CollapsedOverlayBinding
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastMinifiedView
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import javax.inject.Inject

/**
 * The collapsed player bar shown at the bottom of other screens while audio plays: title and
 * subtitle, play/pause and close. A tap on the bar opens the expanded player; close pauses and
 * asks the host to hide the bar. Subclasses connect it to their player and fill it.
 */
abstract class ObsaLorMinifiedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Filled by injection, not by the constructor; as with any lateinit, reading it before
     * injection throws.
     */
    @Inject
    lateinit var deviceHelper: DeviceHelper

    @Inject
    lateinit var viewUtil: ViewHelper

    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * ConstraintLayout during construction and the init block below can already reach them.
     */
    val binding: CollapsedOverlayBinding = CollapsedOverlayBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Stays null until setOnPlayerStoppedListener is called; a close click before then only
     * pauses.
     */
    private var onPlayerStoppedListener: (() -> Unit)? = null

    /** The key the bar registers with its player under. */
    abstract val tagForController: String

    init {
        // By default play and pause both end in the same toggle, so showPlayIcon and showPauseIcon
        // only decide which icon is visible, not what a click does.
        binding.playButton.setOnClickListener { skipNext() }
        binding.pauseButton.setOnClickListener { skipPrevious() }
        binding.closeButton.setOnClickListener {
            onPausePlayback()
            onPlayerStoppedListener?.invoke()
        }
        binding.collapsedRoot.setOnClickListener { expand() }
    }

    /** Play button. */
    protected open fun skipNext() = onTogglePlaybackRequested()

    /** Pause button. */
    protected open fun skipPrevious() = onTogglePlaybackRequested()

    /** Close button: playback pauses before the bar is hidden. */
    protected open fun onPausePlayback() = skipPrevious()

    /** Plays or pauses the player shown in the bar's player view. */
    protected open fun onTogglePlaybackRequested() {
        // Does nothing while the player view holds no player; otherwise isPlaying picks the
        // action, so a playing player is paused and any other resumes.
        binding.playerView.player?.let { if (it.isPlaying) it.pause() else it.play() }
    }

    /** Skips in the playlist of the bar's player view. */
    protected open fun onSkipNextClicked() {
        // Acts on the player held by the player view; with no player it does nothing.
        binding.playerView.player?.seekToNext()
    }

    protected open fun onSkipPreviousClicked() {
        binding.playerView.player?.seekToPrevious()
    }

    /** Called when the close button has stopped the player, so the host can hide the bar. */
    fun setOnPlayerStoppedListener(listener: () -> Unit) {
        onPlayerStoppedListener = listener
    }

    /** Opens the expanded player over the host screen. */
    private fun expand() {
        // Only a FragmentActivity host can show the expanded player; in any other context the tap
        // is ignored.
        val activity = context as? FragmentActivity ?: return
        // The bar's own class picks the mode: an AudioPodcastMinifiedView opens the podcast
        // player, and every other subclass opens the read-aloud player.
        val audioType = if (this is AudioPodcastMinifiedView) AudioType.Podcast else AudioType.TTS
        // The wrapper is added over the whole window content and put on the back stack under its
        // class name, so Back or the expanded player's collapse pops it and the host screen
        // underneath stays as it was.
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ObsaLorWrapperFragment.newInstance(audioType), ObsaLorWrapperFragment::class.java.simpleName)
            .addToBackStack(ObsaLorWrapperFragment::class.java.simpleName)
            .commit()
    }

    /**
     * Two names for the same update; description is shown as the subtitle.
     */
    fun setMetadata(title: String, description: String) = showMetadata(title, description)

    fun showMetadata(title: String, subtitle: String) {
        binding.audioCurrentTitle.text = title
        binding.audioSubTitle.text = subtitle
    }

    fun showPlayButton() = showPlayIcon()

    fun showPauseButton() = showPauseIcon()

    /**
     * Play and pause share one slot: exactly one is VISIBLE and the other is GONE.
     */
    fun showPlayIcon() {
        binding.playButton.visibility = View.VISIBLE
        binding.pauseButton.visibility = View.GONE
    }

    fun showPauseIcon() {
        binding.playButton.visibility = View.GONE
        binding.pauseButton.visibility = View.VISIBLE
    }

    /** The bar follows the bottom navigation when that slides away on scroll. */
    fun attachToBottomNavigation(bottomNavigation: BottomNavigationView) {
        // On every layout change of the navigation, its translationY is copied, so the bar moves
        // by the same offset as the navigation.
        bottomNavigation.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            translationY = view.translationY
        }
    }

    /**
     * Unlike the expanded player, this applies the colours whatever activity hosts the bar; the
     * three button icons are tinted with a colour filter.
     */
    fun setDarkMode(darkMode: Boolean) {
        val background = if (darkMode) R.color.audio_player_expanded_background_darkmode else R.color.audio_player_expanded_background
        val text = if (darkMode) R.color.audio_list_title_darkmode else R.color.audio_list_title
        val buttons = if (darkMode) R.color.audio_player_buttons_darkmode else R.color.audio_player_buttons
        binding.collapsedRoot.setBackgroundColor(ContextCompat.getColor(context, background))
        binding.audioCurrentTitle.setTextColor(ContextCompat.getColor(context, text))
        binding.audioSubTitle.setTextColor(ContextCompat.getColor(context, text))
        binding.playButton.setColorFilter(ContextCompat.getColor(context, buttons))
        binding.pauseButton.setColorFilter(ContextCompat.getColor(context, buttons))
        binding.closeButton.setColorFilter(ContextCompat.getColor(context, buttons))
    }
}
