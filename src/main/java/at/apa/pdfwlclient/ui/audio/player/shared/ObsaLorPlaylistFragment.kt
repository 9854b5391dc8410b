/*
 * Abstract base for the expanded audio playlist screen. It inflates the playlist layout and fills
 * a list adapter from the subclass's audio player object. Subclasses supply that data, the player
 * view and lifecycle hooks, while this class handles back navigation and recoloring. The on-screen
 * back button and the system back press both pop the parent fragment manager's back stack. Dark
 * mode recolors the screen only when the host activity is ArticleReaderActivity.
 */
package at.apa.pdfwlclient.ui.audio.player.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.audio2.AudioListAdapter
import app.prefs.AppPreferences
import app.support.DateUtil
import app.support.DeviceHelper
import app.ui.binding.AudioPlayerExpandedPlaylistBinding
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlaylistFragment
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject
import logging.Logger2

abstract class ObsaLorPlaylistFragment : BaseFragment() {
    /**
     * Assigned in onCreateView. Anything that touches it earlier, onDarkModeChange included,
     * throws because the property is not yet initialized.
     */
    private lateinit var binding: AudioPlayerExpandedPlaylistBinding
    /**
     * Registered in onViewCreated against the view lifecycle and removed again in onDestroyView.
     */
    private var backPressedCallback: OnBackPressedCallback? = null

    @Inject
    lateinit var dateUtil: DateUtil

    @Inject
    lateinit var deviceHelper: DeviceHelper

    @Inject
    lateinit var preferencesHelper: AppPreferences

    /**
     * Replaced by a new adapter on every setupPlaylist call. Subclasses can read it but cannot
     * assign it, and it stays null until the first onCreateView.
     */
    var adapter: AudioListAdapter? = null
        private set

    /** The key the fragment registers with its player under. */
    abstract val tagForController: String

    abstract fun initPlayerView()
    abstract fun getAudioPlayerObject(): AudioPlayerObject?
    abstract fun onViewDestroyed()
    abstract fun onPlaylistReady()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens before any view is built, so dateUtil and deviceHelper are set by the
        // time setupPlaylist passes them to the adapter.
        fragmentComponent().inject(this)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AudioPlayerExpandedPlaylistBinding.inflate(inflater, container, false)

        // setupPlaylist runs before initPlayerView. The adapter therefore exists, and
        // onPlaylistReady has already fired, when the subclass builds its player view.
        setupPlaylist()
        initPlayerView()

        return binding.root
    }

    private fun setupPlaylist() {
        // Set Title
        binding.titleTextView.text = getAudioPlayerObject()?.title

        // set playlist
        adapter = AudioListAdapter(isPodcast(), requireActivity(), dateUtil, deviceHelper)
        binding.playlistRecyclerView.setNestedScrollingEnabled(true)
        binding.playlistRecyclerView.layoutManager = LinearLayoutManager(binding.playlistRecyclerView.context)
        binding.playlistRecyclerView.adapter = adapter
        // A null player object or a null item list becomes an empty list, so the adapter always
        // receives a list.
        adapter?.setData2(
            audioListItems = getAudioPlayerObject()?.playListItems ?: emptyList(),
            recyclerView = binding.playlistRecyclerView
        )

        // Called last, once the adapter holds its items and is attached to the recycler view.
        onPlaylistReady()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The subclass hook runs after the base teardown and before the back callback is detached.
        onViewDestroyed()
        backPressedCallback?.remove()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Navigation: Back button
        view.findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            onBackButtonClick(it)
        }

        // Bound to viewLifecycleOwner, so each new view registers its own callback. A system back
        // press then behaves like the on-screen back button.
        backPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner
        ) {
            handleBackPress()
        }

        // Set layout depending on darkmode
        onDarkModeChange(preferencesHelper.isArticleReaderDarkMode())
    }

    /**
     * Chooses the adapter's podcast mode by the concrete subclass. Every other subclass is treated
     * as not a podcast.
     */
    private fun isPodcast() = this is AudioPodcastPlaylistFragment

    private fun onBackButtonClick(view: View) {
        parentFragmentManager.popBackStack()
    }

    private fun handleBackPress() {
        parentFragmentManager.popBackStack()
    }

    /**
     * Public so the wrapper fragment can pass dark-mode changes on. It is also called once from
     * onViewCreated with the stored preference. Under any other activity nothing is recolored and
     * the adapter is not refreshed. It needs binding, so it must not run before onCreateView.
     */
    fun onDarkModeChange(darkMode: Boolean) {
        Logger2.logger.debug("Audio -> onDarkModeChange $TAG}, darkMode=$darkMode")
        if (requireActivity() is ArticleReaderActivity) {
            if (darkMode) {
                // Set layout element colors
                binding.layout.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_background_darkmode
                    )
                )

                binding.titleTextView.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_playlist_title_darkmode
                    )
                )

                binding.backButton.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_navigation_button_darkmode
                    )
                )

                binding.playlistRecyclerView.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_playlist_background_darkmode
                    )
                )
            } else {
                // Set layout element colors
                binding.layout.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_background
                    )
                )

                binding.titleTextView.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_playlist_title
                    )
                )

                binding.backButton.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_navigation_button
                    )
                )

                binding.playlistRecyclerView.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_playlist_background
                    )
                )
            }
            // Redraws every row after the recoloring. This happens in both light and dark mode.
            adapter?.notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Resolves to this abstract class's own name rather than the subclass's, so the log line
         * reads the same for every subclass.
         */
        private val TAG = ObsaLorPlaylistFragment::class.java.simpleName
    }
}
