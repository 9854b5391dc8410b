/*
 * Shows the text-to-speech playlist of one issue in one of three modes: a spoken accessibility
 * player, or a PDF or article reader mode that adds a minified player at the bottom. onCreate
 * reads the intent extras, shows a loading state and asks the presenter in a coroutine to build
 * the AudioPlayerObject. The presenter answers through showAudioObject, onInitError or
 * onWaitForLanguages, and showAudioObject connects this screen to ttsPlayer. The player then calls
 * onPlayerReady, which binds the list, may start the requested item and reveals the content. Later
 * player callbacks only move the adapter's selection, and the lifecycle methods pause or shut the
 * player down only in accessibility mode.
 */
package at.apa.pdfwlclient.ui.audio

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.audio.tts.TtsAudioPlayer
import at.apa.pdfwlclient.audio.tts.TtsAudioPlayer.PlayerViewCallback
import at.apa.pdfwlclient.audio.tts.TtsAudioPlayer.UiState
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.model.PlaylistItem
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSAccessibilitySettingsActivity
import at.apa.pdfwlclient.whitelabel.R
import app.audio2.AudioListAdapter
import app.audio2.AudioPlayerView
import app.ui.binding.AudioTtsPlaylistActivityBinding
import app.db.DataManager
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import logging.Logger2
import app.audio3.AudioPlayer
import app.audio.TtsPlaylistHandler
import app.prefs.AppPreferences
import app.stats.StatsWrapperDefault
import app.stats.StatsManager
import app.support.AccessibilityAnnouncer
import app.support.AppUtils
import app.support.DateUtil
import app.support.DeviceHelper
import app.support.DownloadStorage
import app.support.ViewHelper
import app.support.setMargins

/**
 * Acts as the presenter's view through AudioPlayerView and receives the TTS player's state through
 * PlayerViewCallback, so both objects report back into this one screen.
 */
class AudioTTSPlaylistActivity : BaseActivity(), PlayerViewCallback, AudioPlayerView {

    @Inject
    lateinit var ttsPlayer: TtsAudioPlayer

    @Inject
    lateinit var audioPlayer: AudioPlayer

    @Inject
    lateinit var mViewUtil: ViewHelper

    @Inject
    lateinit var helper: DownloadStorage

    @Inject
    lateinit var dataHelper: AppPreferences

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var connector: DataManager

    @Inject
    lateinit var mDeviceHelper: DeviceHelper

    @Inject
    lateinit var mDateUtil: DateUtil

    private lateinit var binding: AudioTtsPlaylistActivityBinding

    /**
     * Stays null until bindPlaylist runs from onPlayerReady, so the ?. calls in the player
     * callbacks do nothing before then.
     */
    private var playlistAdapter: AudioListAdapter? = null

    /**
     * Set by showAudioObject. Its hashCode is compared with the player's to tell whether the
     * player already holds this playlist.
     */
    private var audioPlayerObject: AudioPlayerObject? = null

    /**
     * Read from the intent. If the extra is missing it stays null, loading is never started in
     * onCreate and none of the mode branches match.
     */
    private var ttsType: TTSType? = null

    private var newsItemId: String? = null

    /**
     * The empty-string defaults are replaced in onCreate by getStringExtra, which yields null when
     * the extra is absent.
     */
    private var issueId: String? = ""
    private var sectionId: String? = ""

    @Inject
    lateinit var audioTTSPlaylistPresenter: AudioPlayerPresenter

    /**
     * Bound to the adapter and player in bindPlaylist, and handles taps on playlist rows.
     */
    private val clickListener = object : TtsPlaylistHandler() {

        override fun handleItemClick(
            playlistItem: PlaylistItem,
            index: Int,
            player: TtsAudioPlayer
        ) {
            // If the player holds a different object, tapping a row reloads the player with this
            // playlist, starting at the tapped item with autoplay on. Otherwise the base handler
            // works within the playlist already loaded.
            if (player.getAudioPlayerObjectHashCode() != audioPlayerObject?.hashCode()) {
                Logger2.logger.log("Audio -> onItemClick new playlist - initializing tts player")
                startTtsPlayback(
                    audioPlayerObject,
                    issueId ?: "",
                    playlistItem,
                    true
                )
            } else {
                super.handleItemClick(playlistItem, index, player)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come before attachView and the other uses below, because the presenter
        // and helpers are lateinit fields.
        activityComponent.inject(this)
        binding = AudioTtsPlaylistActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The view is attached before the presenter coroutine is launched further down, so the
        // presenter's callbacks have a view to reach.
        audioTTSPlaylistPresenter.attachView(this)

        with(binding) {
            setSupportActionBar(toolbarInclude.toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = ""
        }

        issueId = intent.getStringExtra(BUNDLE_ISSUE_ID)
        sectionId = intent.getStringExtra(BUNDLE_SECTION_ID)
        ttsType = IntentCompat.getParcelableExtra(intent, BUNLDE_TTSMODE, TTSType::class.java)
        newsItemId = intent.getStringExtra(BUNDLE_NEWSITEM_ID)

        // Loading stays visible and audioRoot stays invisible until onPlayerReady reveals the
        // content or onInitError dismisses the loading.
        showLoading()

        binding.audioRoot.visibility = View.INVISIBLE
        // On tablets, the first two values of the padding array become the left and right margins,
        // and the top margin clears the action bar. Only the reader modes also lift the content
        // and the minified player with elevation.
        if (resources.getBoolean(R.bool.isTablet)) {
            val padding = mViewUtil.calculateContentPadding()
            val layoutParams = binding.audioRoot.layoutParams as FrameLayout.LayoutParams
            layoutParams.setMargins(padding[0], mViewUtil.actionBarHeight, padding[1], 0)
            binding.audioRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.main_background))
            if (ttsType == TTSType.ArticleReader || ttsType == TTSType.PdfReader) {
                binding.audioRoot.elevation = mViewUtil.dpToPx(8f).toFloat()
                binding.minifiedPlayerContainer.elevation = mViewUtil.dpToPx(12f).toFloat()
            }
        }
        statsManager.logEvent(StatsWrapperDefault(StatsEvent.AudioPlayerTTS))

        // Local vals allow the smart cast to non-null, which the mutable fields would not.
        val issueId = this.issueId
        val ttsType = this.ttsType
        if (issueId != null && ttsType != null) {
            // lifecycleScope cancels this call if the activity is destroyed before the presenter
            // finishes.
            lifecycleScope.launch {
                audioTTSPlaylistPresenter.initAudioPlayerObject(issueId, sectionId, ttsType)
            }
        }
    }

    /**
     * Stops the other audio player when its service is running, then loads the TTS player with the
     * playlist and start item. In reader modes it also attaches the minified player, whose two
     * callbacks show or hide it through setMinifiedPlayerVisible.
     */
    private fun startTtsPlayback(
        audioPlayerObject: AudioPlayerObject?,
        issueId: String,
        playlistItem: PlaylistItem,
        autoplay: Boolean
    ) {
        Logger2.logger.log("Audio -> handleTtsStart")
        if (AppUtils.isAudioServiceRunning2(this)) {
            audioPlayer.stop()
        }
        ttsPlayer.initAudioPlayerObject(audioPlayerObject, issueId, playlistItem, autoplay)
        if (ttsType == TTSType.ArticleReader || ttsType == TTSType.PdfReader) {
            setupMinifiedPlayer(binding.minifiedPlayerContainer,
                { minifiedView ->
                    setMinifiedPlayerVisible(true)
                },
                {
                    setMinifiedPlayerVisible(false)
                })
        }
    }

    /**
     * When the overlay is shown, the bottom margin equal to its height keeps the list from sitting
     * under it. Hiding empties the container and sets the margin back to zero.
     */
    private fun setMinifiedPlayerVisible(visible: Boolean) {
        if (visible) {
            binding.audioRoot.setMargins(bottom = resources.getDimension(R.dimen.audioplayer_bottomoverlay_height))
        } else {
            binding.minifiedPlayerContainer.removeAllViews()
            binding.audioRoot.setMargins(bottom = 0f)
        }
    }

    /**
     * The TAG matches the one passed to connectPlayerView, so only this screen's registration is
     * released. Reader modes only release the view and leave the player itself running.
     */
    override fun onDestroy() {
        super.onDestroy()
        ttsPlayer.releasePlayerView2(TAG)
        if (ttsType == TTSType.Accessibility) {
            ttsPlayer.shutdown()
        }
        audioTTSPlaylistPresenter.detachView()
    }

    override fun onPause() {
        super.onPause()
        // Speech is paused when the screen leaves the foreground only in accessibility mode.
        // Reader modes keep playing.
        if (ttsType == TTSType.Accessibility) {
            ttsPlayer.pause2()
        }
    }

    override fun onResume() {
        super.onResume()
        // The minified player is attached again on every resume in reader modes, just as
        // startTtsPlayback does after starting playback.
        if (ttsType == TTSType.ArticleReader || ttsType == TTSType.PdfReader) {
            setupMinifiedPlayer(binding.minifiedPlayerContainer,
                { minifiedView ->
                    setMinifiedPlayerVisible(true)
                },
                {
                    setMinifiedPlayerVisible(false)
                })
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        mViewUtil.tintMenuIcons(this, menu, R.color.toolbar_icon_tint)
        // The settings item is shown only in accessibility mode, whatever the menu resource
        // declares.
        mViewUtil.setMenuItemVisible(menu.findItem(R.id.menu_settings), ttsType == TTSType.Accessibility)
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_accessibilityplayer, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            // Opens the TTS accessibility settings without finishing this screen.
            R.id.menu_settings -> AudioTTSAccessibilitySettingsActivity.launch(this)
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    /**
     * Sets all needed accessibility actions to pause the player when they are executed.
     */
    private fun setupAccessibilityDelegates() {
        // The delegate pauses speech for any action, then calls super so the default handling
        // still runs and its result is returned.
        val listener = object : View.AccessibilityDelegate() {
            override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
                Logger2.logger.log("Accessibility Event: $action")
                ttsPlayer.pause2()
                return super.performAccessibilityAction(host, action, args)
            }
        }

        binding.currentMutationText.accessibilityDelegate = listener
        binding.currentDateText.accessibilityDelegate = listener

        // Pauses for actions on the list itself. Through getItemDelegate it does the same for each
        // row.
        val recyclerDelegate = object : RecyclerViewAccessibilityDelegate(binding.audioRecyclerView) {
            override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
                Logger2.logger.log("Recycler Accessibility Event: $action")
                ttsPlayer.pause2()
                return super.performAccessibilityAction(host, action, args)
            }

            override fun getItemDelegate(): AccessibilityDelegateCompat {
                return object : AccessibilityDelegateCompat() {
                    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
                        Logger2.logger.log("Item Accessibility Event: $action")
                        ttsPlayer.pause2()
                        return super.performAccessibilityAction(host, action, args)
                    }
                }
            }
        }
        binding.audioRecyclerView.setAccessibilityDelegateCompat(recyclerDelegate)
    }

    /**
     * A failed init shows a dialog whose OK button closes the screen. There is no retry.
     */
    override fun onInitError() {
        dismissLoading()
        AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            .setMessage(R.string.audio_tts_init_error)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
                finish()
            }
            .show()
    }

    /**
     * Connecting the view prompts ttsPlayer to call back through onPlayerReady, which does the
     * binding.
     */
    override fun showAudioObject(audioPlayerObject: AudioPlayerObject) {
        this.audioPlayerObject = audioPlayerObject
        Logger2.logger.log("$TAG -> onAudioPlayerObjectCreated: $audioPlayerObject")
        ttsPlayer.connectPlayerView(TAG, this)
    }

    /**
     * OK tries the connection again only when the object has already arrived. Cancel closes the
     * screen.
     */
    override fun onWaitForLanguages() {
        AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            .setMessage(R.string.audio_tts_init_voice_not_installed)
            .setPositiveButton(R.string.audio_tts_init_voice_not_installed_ok) { dialog, _ ->
                if (audioPlayerObject != null) {
                    ttsPlayer.connectPlayerView(TAG, this)
                }
                dialog.dismiss()
            }
            .setNeutralButton(R.string.audio_tts_init_voice_not_installed_cancel) { dialog, _ ->
                dialog.dismiss()
                finish()
            }
            .show()
    }

    /**
     * Runs on every onPlayerReady and builds a fresh adapter each time. It does nothing until
     * showAudioObject has stored an object.
     */
    private fun bindPlaylist() {
        if (audioPlayerObject != null) {
            with(binding) {
                currentMutationText.text = audioPlayerObject?.title
                currentDateText.text = audioPlayerObject?.subtitle
                playlistAdapter = AudioListAdapter(false, this@AudioTTSPlaylistActivity, mDateUtil, mDeviceHelper)
                audioRecyclerView.apply {
                    layoutManager = LinearLayoutManager(audioRecyclerView.context)
                    adapter = playlistAdapter
                }
                // The click handler is bound before setData2 fills the rows, so the first rows
                // shown already respond to taps.
                playlistAdapter?.let { clickListener.bindAdapter(it, ttsPlayer) }
                audioPlayerObject?.let {
                    playlistAdapter?.setData2(it.playListItems, audioRecyclerView)
                }
                if (ttsType == TTSType.Accessibility) {
                    // The container is emptied before inflating, so repeated onPlayerReady calls
                    // do not stack player views. The announcement falls back to an empty title.
                    with(accessibilityPlayerContainer) {
                        removeAllViews()
                        layoutInflater.inflate(R.layout.view_accessibility_player, this)
                        setupAccessibilityDelegates()
                        AccessibilityAnnouncer.announce(
                            this@AudioTTSPlaylistActivity,
                            getString(R.string.audio_tts_accessibility_open_announcement, audioPlayerObject?.title ?: "")
                        )
                    }
                }
            }
        }
    }

    /*
     * Player View Callback
     */

    override fun onPlayerReady(ttsPlayerUiState: UiState) {
        // Binds the list, reflects the player state, then starts the item named by newsItemId when
        // issueId is set and that id is found in the playlist. For example, ArticleReader with
        // newsItemId "n1" on that list autoplays "n1". PdfReader loads "n1" without playing, and
        // an unknown id starts nothing.
        Logger2.logger.log("Audio -> onPlayerConnected, ttsPlayerUiState=$ttsPlayerUiState")
        bindPlaylist()
        playlistAdapter?.updateSelectedTts(ttsPlayerUiState)
        issueId?.let { issueId ->
            newsItemId?.let { newsItemId ->
                val playlistItem = audioPlayerObject?.playListItems?.find {
                    it.id == newsItemId
                }
                if (playlistItem != null) {
                    startTtsPlayback(
                        audioPlayerObject,
                        issueId,
                        playlistItem,
                        ttsType == TTSType.ArticleReader
                    )
                }
            }
        }
        // The content is revealed only after the list is bound, so it never shows empty.
        binding.audioRoot.visibility = View.VISIBLE
        dismissLoading()
    }

    override fun onPlaybackStateChanged(ttsPlayerUiState: UiState) {
        Logger2.logger.log("Audio -> onPlaybackStateChanged, ttsPlayerUiState=$ttsPlayerUiState")
        playlistAdapter?.updateSelectedTts(ttsPlayerUiState)
    }

    override fun onProgress(current: Int, total: Int) {
        // Nothing to do for this view
    }

    override fun onItemSelected(ttsPlayerUiState: UiState) {
        Logger2.logger.log("Audio -> onMediaMetadataChange, ttsPlayerUiState=$ttsPlayerUiState")
        playlistAdapter?.updateSelectedTts(ttsPlayerUiState)
    }

    /**
     * Clears the highlighted row once the player has let go of this view.
     */
    override fun onReleased() {
        playlistAdapter?.clearSelectedItem()
    }

    /**
     * The player can end this screen through the callback. It simply finishes.
     */
    override fun close() {
        Logger2.logger.log("$TAG -> close activity")
        finish()
    }

    /**
     * Parcelable so the mode can go through putParcelable in launch and come back through
     * IntentCompat.getParcelableExtra in onCreate.
     */
    @Parcelize
    enum class TTSType : Parcelable {
        Accessibility,
        PdfReader,
        ArticleReader
    }

    companion object {

        private val TAG = AudioTTSPlaylistActivity::class.java.simpleName

        /**
         * The key is used as spelled on both the writing and reading side, so the two match.
         */
        private const val BUNLDE_TTSMODE = "BUNLDE_TTSMODE"

        private const val BUNDLE_ISSUE_ID = "BUNDLE_ISSUE_ID"

        private const val BUNDLE_SECTION_ID = "BUNDLE_SECTION_ID"

        private const val BUNDLE_NEWSITEM_ID = "BUNDLE_NEWSITEM_ID"

        /**
         * Null sectionId or newsItemId are still put into the bundle and read back as null by
         * getStringExtra.
         */
        fun launch(
            activity: Activity,
            type: TTSType,
            issueId: String,
            sectionId: String? = null,
            newsItemId: String? = null
        ) {
            val intent = Intent(activity, AudioTTSPlaylistActivity::class.java).apply {
                val bundle = Bundle().apply {
                    putParcelable(BUNLDE_TTSMODE, type)
                    putString(BUNDLE_ISSUE_ID, issueId)
                    putString(BUNDLE_SECTION_ID, sectionId)
                    putString(BUNDLE_NEWSITEM_ID, newsItemId)
                }
                putExtras(bundle)
            }
            activity.startActivity(intent)
        }

        /** The names the readers start this screen by. */
        fun start(activity: Activity, type: TTSType, issueId: String, sectionId: String? = null, newsItemId: String? = null) =
            launch(activity, type, issueId, sectionId, newsItemId)

        /**
         * Exposes Launcher. Its launch forwards newsItemIdToOpen as newsItemId to the companion
         * launch.
         */
        val launcher = Launcher

        object Launcher {
            fun launch(activity: Activity, type: TTSType, issueId: String, sectionId: String? = null, newsItemIdToOpen: String? = null) =
                AudioTTSPlaylistActivity.launch(activity, type, issueId, sectionId, newsItemIdToOpen)
        }
    }
}
