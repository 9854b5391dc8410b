/*
 * Hosts the expanded audio player for a single AudioType, which newInstance passes in through the
 * arguments. When its view is created it adds the matching TTS or podcast player fragment to its
 * container, unless one is already there. Dark-mode changes go only to those child fragments for
 * the current type that are currently added. popPlaylistFragment pops the child back stack only
 * when a playlist or TTS settings screen fills the container. Two optional callbacks can be stored
 * from outside and triggered later.
 */
package at.apa.pdfwlclient.ui.audio.player.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.fragment.app.FragmentTransaction
import app.invoke.Action2
import app.ui.binding.AudioPlayerExpandedWrapperBinding
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlayerFragment
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlaylistFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSPlayerFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSPlaylistFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSSettingsFragment
import at.apa.pdfwlclient.whitelabel.R
import logging.Logger2

class ObsaLorWrapperFragment : BaseFragment() {
    private lateinit var binding: AudioPlayerExpandedWrapperBinding
    /**
     * Read from the arguments on every onCreateView. If the arguments are missing it stays null,
     * and then no player is added and dark-mode changes are ignored.
     */
    private var audioType: AudioType? = null

    /**
     * Optional hooks. invokePlayerCallback fires only this one, while invokeCallbacks fires this
     * one and then the playlist callback.
     */
    private var playerCallback: Action2? = null
    private var playlistCallback: Action2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentComponent().inject(this)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AudioPlayerExpandedWrapperBinding.inflate(inflater, container, false)

        arguments?.let {
            // BundleCompat gives the typed getParcelable lookup across Android versions.
            audioType = BundleCompat.getParcelable(it, BUNDLE_AUDIOTYPE, AudioType::class.java)
        }

        // Both tags are checked so that a recreated view, for example after the child fragments
        // were restored, does not stack a second player over the existing one.
        audioType?.takeIf {
            childFragmentManager.findFragmentByTag(AudioTTSPlayerFragment.TAG) == null &&
                childFragmentManager.findFragmentByTag(AudioPodcastPlayerFragment.TAG) == null
        }?.let {
            val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
            transaction.setReorderingAllowed(true)

            // The player is not added to the back stack
            when (audioType) {
                AudioType.TTS -> {
                    transaction.add(R.id.fragmentContainer, AudioTTSPlayerFragment::class.java, null, AudioTTSPlayerFragment.TAG)
                }
                AudioType.Podcast -> {
                    transaction.add(R.id.fragmentContainer, AudioPodcastPlayerFragment::class.java, null, AudioPodcastPlayerFragment.TAG)
                }
                // This branch cannot run because takeIf saw a non-null value. The when still needs
                // it because it reads the mutable nullable field again.
                null -> {
                    // Do nothing
                }
            }

            // commit is asynchronous, so the new player cannot yet be found by its tag when
            // onCreateView returns.
            transaction.commit()
        }

        return binding.root
    }

    /**
     * Any fragment found under a tag is cast to that tag's class, and isAdded skips fragments that
     * are found but not attached. Every type other than TTS takes the podcast branch.
     */
    fun onDarkModeChange(darkMode: Boolean) {
        Logger2.logger.debug("Audio -> onDarkModeChange ObsaLorWrapperFragment, darkMode=$darkMode")

        audioType?.let {
            if (it == AudioType.TTS) {
                // Notify player
                val playerFragment = childFragmentManager.findFragmentByTag(AudioTTSPlayerFragment.TAG)
                if (playerFragment != null && playerFragment.isAdded) {
                    (playerFragment as AudioTTSPlayerFragment).onDarkModeChange(darkMode)
                }

                // Notify playlist
                val playlistFragment = childFragmentManager.findFragmentByTag(AudioTTSPlaylistFragment.TAG)
                if (playlistFragment != null && playlistFragment.isAdded) {
                    (playlistFragment as AudioTTSPlaylistFragment).onDarkModeChange(darkMode)
                }

                // Notify settings
                val settingsFragment = childFragmentManager.findFragmentByTag(AudioTTSSettingsFragment.TAG)
                if (settingsFragment != null && settingsFragment.isAdded) {
                    (settingsFragment as AudioTTSSettingsFragment).onDarkModeChange(darkMode)
                }
            } else {
                // Notify player
                val newPlayerFragment = childFragmentManager.findFragmentByTag(AudioPodcastPlayerFragment.TAG)
                if (newPlayerFragment != null && newPlayerFragment.isAdded) {
                    (newPlayerFragment as AudioPodcastPlayerFragment).onDarkModeChange(darkMode)
                }

                // Notify playlist
                val playlistFragment = childFragmentManager.findFragmentByTag(AudioPodcastPlaylistFragment.TAG)
                if (playlistFragment != null && playlistFragment.isAdded) {
                    (playlistFragment as AudioPodcastPlaylistFragment).onDarkModeChange(darkMode)
                }
            }
        }
    }

    fun popPlaylistFragment() {
        val currentFragment = childFragmentManager.findFragmentById(R.id.fragmentContainer)
        // When the player itself is showing, nothing is popped, because the player was never added
        // to the back stack.
        if (currentFragment is ObsaLorPlaylistFragment || currentFragment is AudioTTSSettingsFragment) {
            childFragmentManager.popBackStack()
        }
    }

    /**
     * Does nothing if no callback is set. Passing null to either setter clears that callback.
     */
    fun invokePlayerCallback() { playerCallback?.invoke() }
    fun setPlayerCallback(callback: Action2?) { playerCallback = callback }
    fun setPlaylistCallback(callback: Action2?) { playlistCallback = callback }

    fun invokeCallbacks() {
        playerCallback?.invoke()
        playlistCallback?.invoke()
    }

    companion object {
        private const val BUNDLE_AUDIOTYPE = "BUNDLE_AUDIOTYPE"

        /**
         * The type travels as a parcelable argument, so it survives the fragment being recreated
         * from saved state.
         */
        fun newInstance(audioType: AudioType) = ObsaLorWrapperFragment().apply {
            arguments = Bundle().apply {
                putParcelable(BUNDLE_AUDIOTYPE, audioType)
            }
        }
    }
}
