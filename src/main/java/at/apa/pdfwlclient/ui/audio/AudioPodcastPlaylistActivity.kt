/*
 * Lists the episodes of one podcast, named by a URL in the launch intent, and ties that list to
 * the shared audio player. onCreate attaches the presenter and asks it to open the podcast.
 * onAudioItemSelected then stores the parsed AudioPlayerObject, builds the list, registers this
 * screen as a player listener and reveals the content. Player callbacks push playback state and
 * saved progress into the adapter. Taps go through PlaylistAdapter, which either starts this
 * podcast or toggles it. The minified player container is set up on resume and after each start,
 * and it moves the list's bottom margin as it shows or hides.
 */
package at.apa.pdfwlclient.ui.audio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.audio.tts.TtsAudioPlayer
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.model.PlaylistItem
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R
import app.audio3.AudioPlayer
import app.audio3.AudioPlayer.AudioPlayerListener
import app.audio3.AudioPlayer.AudioPlayerUiState
import app.db.DataManager
import app.ui.binding.AudioPodcastPlaylistBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger2
import audio.playlist.PlaylistItemActions
import app.audio2.AudioListAdapter
import app.audio2.AudioPlaylistListener
import app.audio2.AudioPodcastPlaylistPresenter
import app.stats.StatsWrapperDefault
import app.stats.StatsManager
import app.support.AppUtils
import app.support.DateUtil
import app.support.DeviceHelper
import app.support.ViewHelper
import app.support.setMargins

class AudioPodcastPlaylistActivity : BaseActivity(), AudioPlayerListener, AudioPlaylistListener {
    @Inject lateinit var audioPodcastPlaylistPresenter: AudioPodcastPlaylistPresenter
    private lateinit var binding: AudioPodcastPlaylistBinding
    /**
     * Null until initViews builds it, so every player callback uses safe calls and does nothing
     * before a podcast has arrived.
     */
    private var playlistAdapter: AudioListAdapter? = null
    /**
     * Created once with the activity; initViews binds it to each adapter it creates.
     */
    private val playlistCallback = PlaylistAdapter()
    /**
     * Set only in onAudioItemSelected; initViews, startIntroAudio and the tap handler all read it,
     * and each does nothing useful while it is null.
     */
    private var audioPlayerObject: AudioPlayerObject? = null
    /**
     * If the intent has no URL, no podcast is opened and the content stays invisible.
     */
    private var podcastUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        binding = AudioPodcastPlaylistBinding.inflate(layoutInflater)
        val view: View = binding.root
        setContentView(view)
        // Attached before openPodcast starts below, and detached again in onDestroy.
        audioPodcastPlaylistPresenter.attachView(this)

        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle("")
        showLoading()
        // The content stays hidden until onAudioItemSelected makes it visible.
        binding.audioRoot.visibility = View.INVISIBLE

        // On tablets the content becomes a raised card with side margins, a top margin and a solid
        // background. Its 8 dp elevation sits below the 12 dp of the mini player container, so the
        // player draws above the list.
        if (resources.getBoolean(R.bool.isTablet)) {
            val horizontalMargin = viewUtil.getHorizontalMargins()
            val lp = binding.audioRoot.layoutParams as FrameLayout.LayoutParams
            lp.setMargins(horizontalMargin[0], viewUtil.getTopMargin(), horizontalMargin[1], 0)
            binding.audioRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.main_background))
            binding.audioRoot.elevation = viewUtil.dpToPx(8.0f).toFloat()
            binding.minifiedPlayerContainer.elevation = viewUtil.dpToPx(12.0f).toFloat()
        }
        podcastUrl = intent.getStringExtra(BUNDLE_PODCAST_URL)
        // Logged on every onCreate, and that includes a recreation of the activity.
        statsManager.logEvent(StatsWrapperDefault(StatsEvent.AudioPlayerPodcast))
        podcastUrl?.let {
            // Because the call runs in lifecycleScope, it is cancelled if the activity is
            // destroyed first.
            lifecycleScope.launch {
                audioPodcastPlaylistPresenter.openPodcast(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The first lambda lays out the screen for a shown player and the second for a hidden one.
        setupMinifiedPlayer(
            binding.minifiedPlayerContainer,
            { applyPlayerLayout(true) },
            { applyPlayerLayout(false) },
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // TAG is the same key used in onAudioItemSelected. The removal also runs if no podcast
        // ever arrived.
        audioPlayer.removeListener(TAG)
        if (mDeviceHelper.isScreenReaderActive(this)) {
            audioPlayer.stop()
        }
        audioPodcastPlaylistPresenter.detachView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * When the player is visible, the bottom margin equals the overlay height so the overlay does
     * not cover the last rows. When it is hidden, the container is emptied and the margin goes
     * back to 0.
     */
    private fun applyPlayerLayout(visible: Boolean) {
        if (visible) {
            binding.audioRoot.setMargins(bottom = resources.getDimension(R.dimen.audioplayer_bottomoverlay_height))
        } else {
            binding.minifiedPlayerContainer.removeAllViews()
            binding.audioRoot.setMargins(bottom = 0f)
        }
    }

    fun initViews() {
        // Does nothing until a podcast object has been received; each call builds a fresh adapter.
        if (audioPlayerObject != null) {
            Logger2.debug("Audio -> initViews")
            binding.tvListHeaderTitle.text = audioPlayerObject?.title
            // A null subtitle renders as empty text, and links in the HTML become tappable.
            binding.tvListHeaderSubtitle.text = HtmlCompat.fromHtml(audioPlayerObject?.subtitle ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
            binding.tvListHeaderSubtitle.movementMethod = LinkMovementMethod.getInstance()
            playlistAdapter = AudioListAdapter(true, this, mDateUtil, mDeviceHelper)
            binding.recyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = playlistAdapter
                val playListItems = audioPlayerObject?.playListItems ?: listOf()
                playlistAdapter?.setData2(playListItems, binding.recyclerView)
                playlistAdapter?.setInfoClickListener {
                    // A row's info action opens the details screen with that item's title and
                    // lead.
                    AudioPodcastDetailsActivity.launch(this@AudioPodcastPlaylistActivity, it.title, it.lead)
                }
            }
            playlistAdapter?.let {
                // Wires the row actions to the tap handling below, which works on the injected
                // player.
                playlistCallback.bindAdapterListeners(it, audioPlayer)
            }
        }
    }

    private inner class PlaylistAdapter : PlaylistItemActions() {
        override fun toggleItemPlayback(item: PlaylistItem, position: Int, audioPlayer: AudioPlayer) {
            /*
             * Only use toggle functionality of the currently playing podcast.
             * When different podcast is selected in another screen, it requires to play immediately
             * be replacing the current audio with the selected one.
             */
            val podcastUrl = audioPlayer.getCurrentPodcastUrl()
            // If the player holds another podcast or none, the tapped position plays at once from
            // its saved progress. Running text-to-speech is stopped first, and the mini player is
            // shown because playback has just started. If the URLs match, the base class toggles
            // the item.
            if (podcastUrl != audioPlayerObject?.podcastUrl) {
                if (AppUtils.isTtsServiceRunning2(this@AudioPodcastPlaylistActivity)) {
                    ttsPlayer.stop()
                }
                audioPlayer.playPodcast(audioPlayerObject, position, item.currentProgress)
                setupMinifiedPlayer(binding.minifiedPlayerContainer, { applyPlayerLayout(true) }, { applyPlayerLayout(false) })
            } else {
                super.toggleItemPlayback(item, position, audioPlayer)
            }
        }
    }

    @Inject lateinit var audioPlayer: AudioPlayer
    @Inject lateinit var utilHelper: DataManager
    @Inject lateinit var mDateUtil: DateUtil
    @Inject lateinit var mDeviceHelper: DeviceHelper
    @Inject lateinit var statsManager: StatsManager
    @Inject lateinit var ttsPlayer: TtsAudioPlayer
    @Inject lateinit var viewUtil: ViewHelper

    override fun onProgressSaved(playlistItemId: String, progressInMillis: Long) {
        Logger2.debug("Audio -> onProgressSaved $TAG, playlistItemId=$playlistItemId, progressInMillis: $progressInMillis")
        // Updates the progress shown for that item to the position the player saved.
        playlistAdapter?.updateProgress(playlistItemId, progressInMillis)
    }
    override fun onPodcastStop() {
        Logger2.debug("Audio -> onPodcastStop $TAG")
        // Once playback stops, no row stays marked as selected.
        playlistAdapter?.clearSelectedItem()
    }

    override fun onPlaylistItemUpdated(playlistItemId: String, value: Boolean) {
        // Nothing to handle here
    }

    override fun onAudioItemSelected(audioPlayerObject: AudioPlayerObject) {
        // initViews runs before addListener, so callbacks after registration find the adapter
        // already in place.
        this.audioPlayerObject = audioPlayerObject
        Logger2.debug("Audio -> onAudioPlayerObjectParsed")
        initViews()
        audioPlayer.addListener(TAG, this)
        startIntroAudio()
        binding.audioRoot.visibility = View.VISIBLE
    }

    /**
     * With a screen reader the podcast plays with this screen (onDestroy stops it again): its
     * first episode starts at its saved progress unless the player already holds this podcast.
     */
    private fun startIntroAudio() {
        val podcast = audioPlayerObject ?: return
        // When the player already holds this podcast, it keeps its current position and is not
        // restarted.
        if (!mDeviceHelper.isScreenReaderActive(this) || audioPlayer.getCurrentPodcastUrl() == podcast.podcastUrl) return
        // Section entries are skipped, and a podcast with no episodes starts nothing.
        val firstEpisode = podcast.playListItems.firstOrNull { !it.isSection } ?: return
        if (AppUtils.isTtsServiceRunning2(this)) {
            ttsPlayer.stop()
        }
        audioPlayer.playPodcast(podcast, 0, firstEpisode.currentProgress)
        setupMinifiedPlayer(binding.minifiedPlayerContainer, { applyPlayerLayout(true) }, { applyPlayerLayout(false) })
    }

    override fun onPlayerConnected(audioPlayerUiState: AudioPlayerUiState) {
        Logger2.debug("Audio -> onPlayerConnected $TAG, audioPlayerUiState=$audioPlayerUiState")
        // This callback and the two below hand the same UI state to the adapter.
        playlistAdapter?.updateSelectedAudio(audioPlayerUiState)
    }

    override fun onMediaMetadataChange(audioPlayerUiState: AudioPlayerUiState) {
        Logger2.debug("Audio -> onMediaMetadataChange $TAG, audioPlayerUiState=$audioPlayerUiState")
        playlistAdapter?.updateSelectedAudio(audioPlayerUiState)
    }

    override fun onPlaybackStateChanged(audioPlayerUiState: AudioPlayerUiState) {
        Logger2.debug("Audio -> onPlaybackStateChanged $TAG, audioPlayerUiState=$audioPlayerUiState")
        playlistAdapter?.updateSelectedAudio(audioPlayerUiState)
    }

    companion object {
        /**
         * Public, and also used as the key under which this screen registers as a player listener.
         */
        val TAG: String = AudioPodcastPlaylistActivity::class.java.simpleName

        private const val BUNDLE_PODCAST_URL = "BUNDLE_PODCAST_URL"
        /**
         * Only the URL is passed; the episodes themselves are loaded in onCreate.
         */
        fun launch(context: Context, podcastUrl: String) {
            val intent = Intent(context, AudioPodcastPlaylistActivity::class.java)
            val bundle = Bundle()
            bundle.putString(BUNDLE_PODCAST_URL, podcastUrl)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        /** The name the in-app browser starts this screen by (MPS.playPodcast://). */
        fun start(context: Context, podcastUrl: String) = launch(context, podcastUrl)
    }

}
