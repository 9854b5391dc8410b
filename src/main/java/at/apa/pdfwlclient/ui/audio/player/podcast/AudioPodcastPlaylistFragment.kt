package at.apa.pdfwlclient.ui.audio.player.podcast

import android.os.Bundle
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.model.PlaylistItem
import at.apa.pdfwlclient.ui.audio.AudioPodcastDetailsActivity
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import at.apa.pdfwlclient.ui.audio.player.shared.ObsaLorPlaylistFragment
import app.audio3.AudioPlayer
import audio.playlist.PlaylistItemActions
import javax.inject.Inject
import logging.Logger2

/**
 * Playlist screen. It keeps the adapter's selected row and saved progress in step with the player.
 */
class AudioPodcastPlaylistFragment : ObsaLorPlaylistFragment(), AudioPlayer.AudioPlayerListener {

    private val playlistItemActions = PlaylistItemActions()

    @Inject
    lateinit var audioPlayer: AudioPlayer
    override fun onIsLoadingChanged(playlistItemId: String, isLoading: Boolean) {
        //not used in this context
    }

    /**
     * This function is executed each time player is connected
     *
     * @param audioPlayerUiState Information on current UI state
     */
    override fun onPlayerConnected(audioPlayerUiState: AudioPlayer.AudioPlayerUiState) {
        Logger2.logger.log("Audio -> onPlayerConnected " + tagForController + ", audioPlayerUiState=" + audioPlayerUiState)
        // Before the adapter exists, the update is dropped.
        adapter?.updateSelectedAudio(audioPlayerUiState)
    }

    /**
     * This function is about to be invoked each time media item
     * about to start
     *
     * @param audioPlayerUiState Information on current UI state
     */
    override fun onMediaMetadataChange(audioPlayerUiState: AudioPlayer.AudioPlayerUiState) {
        Logger2.logger.log("Audio -> onMediaMetadataChange $tagForController, audioPlayerUiState=$audioPlayerUiState")
        adapter?.updateSelectedAudio(audioPlayerUiState)
    }

    /**
     * Registration happens here and is undone in onViewDestroyed under the same tag.
     */
    override fun initPlayerView() {
        audioPlayer.addPlayerListener(tagForController, this)
    }

    /**
     * Read from the player on every access rather than cached.
     */
    override fun getAudioPlayerObject(): AudioPlayerObject? = audioPlayer.getCurrentPlayerObject()

    /**
     * This function is about to be invoked each time, when progress for
     * specific playlist item is saved
     *
     * @param playlistItemId   ID of playlist item for which this action is about to be executed
     * @param progressInMillis Value of progress in milliseconds where this track was stopped
     */
    override fun onProgressSaved(playlistItemId: String, progressInMillis: Long) {
        Logger2.logger.log("Audio -> onProgressSaved " + AudioPodcastPlaylistActivity.TAG + ", playlistItemId=" + playlistItemId + ", progressInMillis: " + progressInMillis)
        // Progress is matched to a row by playlistItemId. The update is skipped while there is no
        // adapter.
        adapter?.updateProgress(playlistItemId, progressInMillis)
    }

    override val tagForController: String
        get() = LOG_TAG + "/" + requireActivity().javaClass.simpleName

    /**
     * This function is about to be executed each time when media playback
     * is ended
     */
    override fun onPlaybackEnded() {
        // nothing to do here
    }

    override fun onViewDestroyed() {
        audioPlayer.removePlayerListener(tagForController)
    }

    /**
     * Binding happens only when an adapter exists. Each call binds the listeners again on that
     * adapter.
     */
    override fun onPlaylistReady() {
        adapter?.let { playlistAdapter ->
            playlistItemActions.bindAdapterListeners(playlistAdapter, audioPlayer)
            //set info button click listener
            playlistAdapter.setInfoClickListener { item: PlaylistItem -> openPodcastDetails(this@AudioPodcastPlaylistFragment, item) }
        }
    }

    /**
     * This function is executed each time audio playback state changes
     *
     * @param audioPlayerUiState Information on current UI state
     */
    override fun onPlaybackStateChanged(audioPlayerUiState: AudioPlayer.AudioPlayerUiState) {
        Logger2.logger.log("Audio -> onPlaybackStateChanged " + tagForController + ", audioPlayerUiState=" + audioPlayerUiState)
        adapter?.updateSelectedAudio(audioPlayerUiState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // audioPlayer is lateinit. Any use before this injection throws.
        activityComponent.inject(this)
    }

    companion object {
        val LOG_TAG: String = javaClass.simpleName
        val TAG: String get() = LOG_TAG

        /**
         * The details screen receives only the item's title and lead.
         */
        private fun openPodcastDetails(fragment: AudioPodcastPlaylistFragment, item: PlaylistItem) {
            val activity = fragment.requireActivity()
            AudioPodcastDetailsActivity.launch(
                activity,
                item.title,
                item.lead
            )
        }
    }
}
