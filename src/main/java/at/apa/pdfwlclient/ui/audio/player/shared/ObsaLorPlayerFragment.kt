/*
 * Drives the expanded player's layout from AudioPlayerExpandedBinding, which onCreateView creates
 * and onViewCreated wires. Each button goes through two layers of open hooks: the click hook
 * forwards to a second hook, which is either empty or toggles the player view's player, so a
 * subclass can override either layer. Collapse pops the wrapper from its parent's back stack,
 * while the playlist and settings replace R.id.fragmentContainer in the manager that holds this
 * fragment. isPodcast, fixed by the subclass type, decides which views show and which playlist
 * opens.
 */
package at.apa.pdfwlclient.ui.audio.player.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaMetadata
import app.prefs.AppPreferences
import app.support.DateUtil
import app.support.DeviceHelper
import app.ui.binding.AudioPlayerExpandedBinding
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlayerFragment
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlaylistFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSPlaylistFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSSettingsFragment
import at.apa.pdfwlclient.whitelabel.R
import com.bumptech.glide.Glide
import javax.inject.Inject

/**
 * Base of the expanded player screen inside ObsaLorWrapperFragment: cover, title, progress and the
 * controls (previous, rewind, play/pause, forward, next), with buttons to collapse it, to open the
 * playlist or (read-aloud) the settings, and to close the player. Each control calls a hook that
 * the podcast and the read-aloud player implement under their own names.
 */
abstract class ObsaLorPlayerFragment : BaseFragment() {

    /**
     * preferencesHelper is read in onViewCreated, so injection has to be done before the view is
     * created.
     */
    @Inject
    lateinit var dateUtil: DateUtil

    @Inject
    lateinit var deviceHelper: DeviceHelper

    @Inject
    lateinit var preferencesHelper: AppPreferences

    /**
     * Set in onCreateView and never cleared; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: AudioPlayerExpandedBinding
        private set

    /** The key the fragment registers with its player under. */
    abstract val tagForController: String

    /** Formats a number of seconds as the player shows durations. */
    inner class TimeFormatter {
        fun format(seconds: Long): String = dateUtil.formatDurationSeconds(seconds)
    }

    /**
     * Each read creates a new TimeFormatter; it has no state of its own and reaches dateUtil
     * through the outer fragment.
     */
    val timeFormatter get() = TimeFormatter()

    /**
     * Depends only on the subclass type, so the layout choices below stay fixed for the fragment's
     * lifetime.
     */
    private val isPodcast get() = this is AudioPodcastPlayerFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AudioPlayerExpandedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // Default chains: skip previous goes to onSeekBackClicked and then seekForward; rewind
            // goes to onRewindClicked and then stopPlayback; play goes to skipNext and then
            // togglePlayback; pause goes to onStopClicked, skipPrevious and then togglePlayback;
            // forward goes to onFastForwardClicked and then pausePlayback; skip next goes to
            // onNextClicked and then seekBackward. Without overrides, only play and pause do
            // anything.
            audioBtnSkipPrevious.setOnClickListener { onSeekBackClicked() }
            audioBtnRewind.setOnClickListener { onRewindClicked() }
            audioBtnPlay.setOnClickListener { skipNext() }
            audioBtnPause.setOnClickListener { onStopClicked() }
            audioBtnForward.setOnClickListener { onFastForwardClicked() }
            audioBtnSkipNext.setOnClickListener { onNextClicked() }
            collapseImageView.setOnClickListener { collapse() }
            // The pause hook runs first, while the view and its player still exist, and only then
            // does collapse pop the wrapper.
            closeButton.setOnClickListener {
                onPauseRequested()
                collapse()
            }
            playlistButton.setOnClickListener { openPlaylist() }
            // Only read-aloud has settings (speech rate, voice); a podcast has no seek bar of its
            // own, its player view shows the progress.
            settingsButton.visibility = if (isPodcast) View.GONE else View.VISIBLE
            settingsButton.setOnClickListener { openSettings() }
            ttsSeekbar.visibility = if (isPodcast) View.GONE else View.VISIBLE
            playerView.visibility = if (isPodcast) View.VISIBLE else View.GONE
        }
        // Applies the stored reader dark mode once, at creation; later changes arrive only through
        // a direct onDarkModeChange call.
        onDarkModeChange(preferencesHelper.isArticleReaderDarkMode())
    }

    // Controls. Each hook falls back on the read-aloud player's name for it.
    protected open fun onSeekBackClicked() = seekForward()
    protected open fun onNextClicked() = seekBackward()
    protected open fun onRewindClicked() = stopPlayback()
    protected open fun onFastForwardClicked() = pausePlayback()
    protected open fun onStopClicked() = skipPrevious()
    /** Close: playback stops before the player is collapsed. */
    protected open fun onPauseRequested() = skipPrevious()
    /** The podcast player's previous control when the player view's own buttons are used. */
    protected open fun onPreviousClicked() = onSeekBackClicked()

    /** Previous item. */
    protected open fun seekForward() {}
    /** Next item. */
    protected open fun seekBackward() {}
    /** Back a little. */
    protected open fun stopPlayback() {}
    /** Forward a little. */
    protected open fun pausePlayback() {}
    /** Play. */
    protected open fun skipNext() = togglePlayback()
    /** Pause. */
    protected open fun skipPrevious() = togglePlayback()

    /** Plays or pauses the player shown in the player view. */
    protected open fun togglePlayback() {
        // Does nothing while the player view holds no player; otherwise a playing player is paused
        // and any other resumes.
        binding.playerView.player?.let { if (it.isPlaying) it.pause() else it.play() }
    }

    private fun collapse() {
        // The expanded player sits inside the wrapper fragment, so popping the wrapper's manager
        // removes the whole expanded player; without a parent fragment nothing happens.
        val wrapper = parentFragment ?: return
        wrapper.parentFragmentManager.popBackStack()
    }

    private fun openPlaylist() {
        // Class and tag come from the same isPodcast check, so the back stack entry is named after
        // the fragment that is shown.
        val playlist = if (isPodcast) AudioPodcastPlaylistFragment::class.java else AudioTTSPlaylistFragment::class.java
        val tag = if (isPodcast) AudioPodcastPlaylistFragment.TAG else AudioTTSPlaylistFragment.TAG
        // Replaces the content of R.id.fragmentContainer and adds a back stack entry under the
        // tag, so Back returns to the player.
        parentFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(R.id.fragmentContainer, playlist, null, tag)
            .addToBackStack(tag)
            .commit()
    }

    private fun openSettings() {
        // Reached only through the settings button, which is GONE for a podcast, so only the
        // read-aloud player opens these settings.
        parentFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(R.id.fragmentContainer, AudioTTSSettingsFragment::class.java, null, AudioTTSSettingsFragment.TAG)
            .addToBackStack(AudioTTSSettingsFragment.TAG)
            .commit()
    }

    /**
     * Media3 metadata fields are nullable; each null becomes an empty string before showItemInfo.
     */
    fun showMediaMetadata(mediaMetadata: MediaMetadata) {
        showItemInfo(
            mediaMetadata.title?.toString() ?: "",
            mediaMetadata.description?.toString() ?: "",
            mediaMetadata.artworkUri?.toString() ?: ""
        )
    }

    fun showItemInfo(title: String, subtitle: String, imageUrl: String) {
        binding.audioPlayerCurrentTitle.text = title
        binding.audioPlayerSubTitle.text = subtitle
        // With an empty URL Glide is not called, and the cover keeps whatever it showed before,
        // for example the previous item's image.
        if (imageUrl.isNotEmpty()) {
            Glide.with(binding.coverImageView).load(imageUrl).into(binding.coverImageView)
        }
    }

    fun showPlayButton() = showPlayIcon()

    fun showPauseButton() = showPauseIcon()

    /**
     * Play and pause share one slot: exactly one is visible.
     */
    fun showPlayIcon() {
        binding.audioBtnPlay.visibility = View.VISIBLE
        binding.audioBtnPause.visibility = View.GONE
    }

    fun showPauseIcon() {
        binding.audioBtnPlay.visibility = View.GONE
        binding.audioBtnPause.visibility = View.VISIBLE
    }

    /** Colours follow the article reader's dark mode; other hosts keep the layout's colours. */
    fun onDarkModeChange(darkMode: Boolean) {
        // requireActivity throws when the fragment is not attached, so this may only be called
        // while it is attached.
        if (requireActivity() !is ArticleReaderActivity) return
        val background = if (darkMode) R.color.audio_player_expanded_background_darkmode else R.color.audio_player_expanded_background
        val text = if (darkMode) R.color.audio_list_title_darkmode else R.color.audio_list_title
        val buttons = if (darkMode) R.color.audio_player_buttons_darkmode else R.color.audio_player_buttons
        binding.root.setBackgroundColor(ContextCompat.getColor(requireContext(), background))
        binding.audioPlayerCurrentTitle.setTextColor(ContextCompat.getColor(requireContext(), text))
        binding.audioPlayerSubTitle.setTextColor(ContextCompat.getColor(requireContext(), text))
        // All ten icon buttons get the same tint, including settings when it is GONE.
        listOf(
            binding.audioBtnSkipPrevious, binding.audioBtnRewind, binding.audioBtnPlay, binding.audioBtnPause,
            binding.audioBtnForward, binding.audioBtnSkipNext, binding.collapseImageView, binding.playlistButton,
            binding.settingsButton, binding.closeButton
        ).forEach { it.setColorFilter(ContextCompat.getColor(requireContext(), buttons)) }
    }
}
