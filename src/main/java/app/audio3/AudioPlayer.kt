/*
 * Plays a podcast's playlist through a Media3 MediaController connected to PlaybackService, saves
 * how far each item was heard in the database and reports timed listening statistics.
 * initializeAudioPlayerObject (or playPodcast) must come first: it builds the controller
 * asynchronously, and until that future completes getController returns null, so play, pause,
 * seeking and skipping do nothing. Screens register AudioPlayerListener callbacks under a key and
 * get AudioPlayerUiState snapshots. A Player.Listener on the controller turns pauses and seeks
 * into progress saves, automatic item changes into progress removal, and playing changes into
 * stats events. release (or stop) saves progress, closes the open stats event and drops the
 * controller, so the next play builds a new one.
 */
package app.audio3

import android.content.ComponentName
import android.content.Context
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import app.db.DataManager
import app.stats.StatsManager
import app.stats.TimedStatsWrapperPodcast
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.audio.podcast.PlaybackService
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * Centralized audio player manager
 */
class AudioPlayer(
    private val context: Context,
    private val dataManager: DataManager,
    private val statsManager: StatsManager
) {
    /**
     * Null until the first initializeAudioPlayerObject and again after release; its non-null state
     * decides whether a new controller is built.
     */
    private var controllerFuture: ListenableFuture<MediaController>? = null
    /**
     * Podcast last passed to initializeAudioPlayerObject; release does not clear it, so
     * audioPlayerObject keeps returning the last podcast after stop.
     */
    private var playerObject: AudioPlayerObject? = null
    /**
     * Copied from the podcast on each initialize and cleared by release, so it is null whenever no
     * controller exists.
     */
    var podcastUrl: String? = null
        private set

    /**
     * Listeners are held weakly: a screen collected without calling disconnectPlayerView just
     * stops getting calls, while its key stays in the map until removed. A concurrent map lets IO
     * coroutines iterate it while screens add or remove keys.
     */
    private val callbacks = ConcurrentHashMap<String, WeakReference<AudioPlayerListener>>()
    companion object {
        // Skip step in milliseconds used by rewind and forward, i.e. 10 seconds.
        private const val AUDIO_SKIP_INTERVAL = 10000L
        // Bundle keys for the playlist item's text and duration in each MediaItem's metadata
        // extras; sendTimedEvent and the seek handler read them back.
        private const val EXTRA_PLAYLIST_ITEM_TEXT = "EXTRA_PLAYLIST_ITEM_TEXT"
        private const val EXTRA_PLAYLIST_ITEM_DURATION = "EXTRA_PLAYLIST_ITEM_DURATION"
    }

    /**
     * The last four have empty defaults: each screen overrides only the ones it shows.
     */
    interface AudioPlayerListener {
        /**
         * Sent when a controller is ready: to every registered listener after initialize, and to a
         * single new listener from connectPlayerView.
         */
        fun onPlayerConnected(state: AudioPlayerUiState)
        fun onPlaybackStateChanged(state: AudioPlayerUiState)
        fun onMediaMetadataChange(state: AudioPlayerUiState)
        /**
         * Receives the media id of the current item, so a screen can mark which playlist entry is
         * buffering.
         */
        fun onIsLoadingChanged(mediaItemId: String, isLoading: Boolean) {}
        /**
         * Called from an IO coroutine after a save or removal; removal reports progress 0.
         */
        fun onProgressSaved(podcastItemId: String, progress : Long) {}
        /** The current item played to its end. */
        fun onPlaybackEnded() {}
        /** The player was released (stopped). */
        fun onPodcastStop() {}
        fun onPlaylistItemUpdated(playlistItemId: String, value: Boolean) {}
    }

    /**
     * Read-only view of playerObject; same value as getCurrentPlayerObject.
     */
    val audioPlayerObject: AudioPlayerObject?
        get() = playerObject

    /**
     * UI state of the player, built from a [MediaController]
     */
    data class AudioPlayerUiState(
        val player: MediaController,
        val mediaItem: MediaItem,
        val currentPosition : Int,
        private val isCurrentlyPlaying : Boolean
    ) {
        /**
         * Playing flag taken when the snapshot was built; it does not follow the live controller.
         */
        val isPlaying : Boolean
            get() = isCurrentlyPlaying
    }

    /**
     * playlistPosition indexes the list built by createMediaItemList, which leaves out section
     * entries, so it counts only non-section items. With a null podcast the controller keeps
     * whatever items it already has but is still prepared, set to play and announced to listeners.
     */
    fun initializeAudioPlayerObject(
        audioPlayerObject: AudioPlayerObject?,
        playlistPosition: Int,
        startPosition: Long
    ) {
        Logger.info("Audio -> initializeAudioPlayerObject $audioPlayerObject")
        playerObject = audioPlayerObject
        podcastUrl = audioPlayerObject?.podcastUrl

        // Only one controller is built per session; later calls reuse it until release sets the
        // future back to null.
        if(controllerFuture == null) {
            Logger.info("Audio -> initializeAudioPlayerObject, init controller")
            val sessionToken = SessionToken(context, ComponentName(context, PlaybackService::class.java))
            controllerFuture = MediaController.Builder(context, sessionToken).buildAsync()
            // Attaches the Player.Listener once the controller exists; with directExecutor it runs
            // on the thread that completes the future.
            controllerFuture?.addListener({
                initControllerListener()
            }, MoreExecutors.directExecutor())
        }

        // Registered on every call; if the future is already done, directExecutor runs this at
        // once on the calling thread, so a second play swaps the items immediately.
        controllerFuture?.addListener({
            val controller = getController()
            controller?.let {
                audioPlayerObject?.let { podcast ->
                    controller.setMediaItems(createMediaItemList(podcast), playlistPosition, startPosition)
                }
                controller.playWhenReady = true
                controller.prepare()

                // MediaItem.EMPTY stands in when the controller has no current item, so the
                // snapshot never holds a null item.
                val currentMediaItem = it.currentMediaItem ?: MediaItem.EMPTY
                val currentPosition = it.currentMediaItemIndex
                val isPlaying = it.isPlaying

                val stateHolder = AudioPlayerUiState(controller, currentMediaItem, currentPosition, isPlaying)
                // All registered screens learn of the new session here, including those that
                // connected before the controller existed.
                for (it in callbacks.values) {
                    it.get()?.onPlayerConnected(stateHolder)
                }
            }
        }, MoreExecutors.directExecutor())
    }

    /**
     * Reusing a key replaces the earlier listener under it. The new listener gets the current
     * state only if a controller future exists; before the first initialize it waits for that
     * call's onPlayerConnected.
     */
    fun connectPlayerView(key : String, callback: AudioPlayerListener) {
        callbacks[key] = WeakReference(callback)
        Logger.info("Audio -> connectPlayerView, key: $key, callbackList?$callbacks")

        // A done future makes this run immediately, so an already-open player reports its state to
        // the screen at once.
        controllerFuture?.addListener({
            getController()?.let {
                val currentMediaItem = it.currentMediaItem ?: MediaItem.EMPTY
                val currentPosition = it.currentMediaItemIndex
                val isPlaying = it.isPlaying
                callback.onPlayerConnected(AudioPlayerUiState(
                    it, currentMediaItem, currentPosition, isPlaying
                ))
            }
        }, MoreExecutors.directExecutor())
    }

    /**
     * Clearing the reference first means an iteration already holding this entry sees null and
     * skips it.
     */
    fun disconnectPlayerView(key : String) {
        callbacks[key]?.clear()
        callbacks.remove(key)
    }

    /**
     * Converts a [AudioPlayerObject] to a list of [MediaItem]s
     */
    private fun createMediaItemList(audioPlayerObject: AudioPlayerObject): List<MediaItem> {
        Logger.info("Audio -> PlaybackService createMediaItemList")
        val mediaItemList = ArrayList<MediaItem>()
        // Section entries are headings and get no MediaItem, so a playlist with sections yields
        // fewer media items than playlist entries.
        for (playlistItem in audioPlayerObject.playListItems) {
            if(!playlistItem.isSection) {
                // The podcast title becomes each item's description and the podcast image its
                // artwork, shared by all items.
                val metadata = MediaMetadata.Builder()
                    .setTitle(playlistItem.title)
                    .setDescription(audioPlayerObject.title)
                    .setArtworkUri(audioPlayerObject.imageUrl.toUri())
                    .setExtras(
                        bundleOf(
                            EXTRA_PLAYLIST_ITEM_TEXT to playlistItem.text,
                            EXTRA_PLAYLIST_ITEM_DURATION to playlistItem.duration
                        )
                    )
                    .build()

                // The playable URI is taken from the item's text and passed as request metadata;
                // the same text is also kept in the extras for statistics.
                val requestMetadata = MediaItem.RequestMetadata.Builder()
                    .setMediaUri(playlistItem.text.toUri())
                    .build()

                // The playlist item id becomes the media id, which is the key used for saved
                // progress and listener callbacks.
                val mediaItem = MediaItem.Builder()
                    .setMediaId(playlistItem.id)
                    .setMediaMetadata(metadata)
                    .setRequestMetadata(requestMetadata)
                    .setMimeType("audio")
                    .build()

                mediaItemList.add(mediaItem)
            }
        }
        return mediaItemList
    }

    /**
     * Returns the controller only once the future is done, so callers never block; get still
     * throws if the connection failed.
     */
    private fun getController(): MediaController? {
        return if (controllerFuture?.isDone == true) controllerFuture?.get() else null
    }

    /**
     * Initializes listener for audioplayer controller
     */
    private fun initControllerListener() {
        Logger.info("Audio -> initControllerListener")
        // The future has completed when this runs, so null only comes from a cleared future.
        val controller = getController() ?: return
        controller.addListener(object: Player.Listener {
            override fun onEvents(player: Player, events: Player.Events) {
                super.onEvents(player, events)
                // Logs only the first event of the batch.
                if(events.size() > 0) {
                    Logger.verbose("Audio -> controller listener onEvents ${events.get(0)}")
                }
            }

            override fun onIsLoadingChanged(isLoading: Boolean) {
                super.onIsLoadingChanged(isLoading)
                Logger.verbose("Audio -> controller listener onIsLoadingChanged isLoading=$isLoading")
                // Events with no current item are not forwarded.
                controller.currentMediaItem?.let {
                    it.mediaId?.let { playlistItemId ->
                        for (it in callbacks.values) {
                            it.get()?.onIsLoadingChanged(playlistItemId, isLoading)
                        }
                    }
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                Logger.verbose("Audio -> controller listener isPlaying $isPlaying")

                val currentMediaItem = controller.currentMediaItem ?: MediaItem.EMPTY
                val currentPosition = controller.currentMediaItemIndex

                // The snapshot reads controller.isPlaying rather than the parameter; both come
                // from the same change.
                val stateHolder = AudioPlayerUiState(controller, currentMediaItem, currentPosition, controller.isPlaying)
                for (it in callbacks.entries) {
                    it.value.get()?.onPlaybackStateChanged(stateHolder)
                }

                // Starting playback closes the running timed event and opens a new one; pausing
                // closes it without a new one.
                sendTimedEvent(isPlaying)
            }

            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                Logger.verbose("Audio -> controller listener onMediaItemTransition reason=$reason, mediaItem=$mediaItem, callbackList=$callbacks")
            }

            // Listeners get a fresh snapshot so titles and artwork can follow the item now
            // playing.
            override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
                super.onMediaMetadataChanged(mediaMetadata)
                Logger.verbose("Audio -> controller listener onMediaMetadataChanged mediaMetadata=$mediaMetadata")
                val currentMediaItem = controller.currentMediaItem ?: MediaItem.EMPTY
                val currentPosition = controller.currentMediaItemIndex
                val stateHolder = AudioPlayerUiState(controller, currentMediaItem, currentPosition, controller.isPlaying)
                for (it in callbacks.entries) {
                    it.value.get()?.onMediaMetadataChange(stateHolder)
                }
            }

            override fun onMetadata(metadata: Metadata) {
                super.onMetadata(metadata)
                Logger.verbose("Audio -> controller listener onMetadata metadata=$metadata")
            }

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                super.onPlayWhenReadyChanged(playWhenReady, reason)
                Logger.verbose("Audio -> controller listener onPlayWhenReadyChanged $playWhenReady")

                // playback was paused, so save the progress here
                if(!playWhenReady) {
                    // playWhenReady false means a pause or stop, so the live position and
                    // controller duration are saved here.
                    val currentMediaItem = controller.currentMediaItem
                    val currentPosition = controller.currentPosition
                    val duration = controller.duration
                    // Without a current item there is no media id to save under.
                    if(currentMediaItem != null) {
                        saveProgressSync(currentMediaItem, currentPosition, duration)
                    }

                }
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                super.onPlaybackParametersChanged(playbackParameters)
                Logger.verbose("Audio -> controller listener onPlaybackParametersChanged playbackParameters=$playbackParameters")
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                Logger.verbose("Audio -> controller listener onPlaybackStateChanged playbackState=$playbackState")
                // Only the ended state is forwarded; all other states are just logged.
                if (playbackState == Player.STATE_ENDED) {
                    for (it in callbacks.values) {
                        it.get()?.onPlaybackEnded()
                    }
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                Logger.verbose("Audio -> controller listener onRepeatModeChanged")
            }

            override fun onPlayerErrorChanged(error: PlaybackException?) {
                super.onPlayerErrorChanged(error)
                Logger.error(error, "Audio -> controller listener error $error")
            }

            override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) {
                super.onPlaylistMetadataChanged(mediaMetadata)
                Logger.verbose("Audio -> controller listener onPlaylistMetadataChanged mediaMetadata=$mediaMetadata")
            }

            override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
                super.onPositionDiscontinuity(oldPosition, newPosition, reason)
                Logger.verbose("Audio -> controller listener onPositionDiscontinuity reason: $reason")

                // Only seeks and automatic item changes touch stored progress; other reasons are
                // just logged.
                when(reason) {
                    // DISCONTINUITY_REASON_SEEK
                    Player.DISCONTINUITY_REASON_SEEK -> {
                        oldPosition.mediaItem?.let {
                            // The duration extra is read as a string of seconds and scaled to
                            // milliseconds: "300" becomes 300000. If it is missing or not a
                            // string, duration is 0, and saveProgressSync then stores any positive
                            // position as 0.
                            val duration = it.mediaMetadata.extras?.getString(EXTRA_PLAYLIST_ITEM_DURATION)?.toLong()?.times(1000) ?: 0L
                            // Saves where the old item was before the seek, so skipping away keeps
                            // its place.
                            saveProgressSync(it, oldPosition.positionMs, duration)
                        }
                    }

                    // DISCONTINUITY_REASON_AUTO_TRANSITION
                    Player.DISCONTINUITY_REASON_AUTO_TRANSITION -> {
                        // An automatic change means the old item played through, so its stored
                        // progress is removed and listeners told 0; afterwards the timed event for
                        // the finished item is closed and one for the new item started.
                        oldPosition.mediaItem?.let {mediaItem ->
                            mediaItem.mediaId?.let { mediaId ->
                                removeProgressSync(mediaId)
                            }
                        }

                        // if the user has finished listening the complete podcast -> send "old" timed event and start with a new one
                        sendTimedEvent(true)
                    }
                }
            }

            override fun onRepeatModeChanged(repeatMode: Int) {
                Logger.verbose("Audio -> controller listener onRepeatModeChanged")
            }

            override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {
                super.onSeekBackIncrementChanged(seekBackIncrementMs)
                Logger.verbose("Audio -> controller listener onSeekBackIncrementChanged seekBackIncrementMs=$seekBackIncrementMs")
            }

            override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {
                super.onSeekForwardIncrementChanged(seekForwardIncrementMs)
                Logger.verbose("Audio -> controller listener onSeekForwardIncrementChanged seekForwardIncrementMs=$seekForwardIncrementMs")
            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
                Logger.verbose("Audio -> controller listener onShuffleModeEnabledChanged")
            }

            override fun onTimelineChanged(timeline: Timeline, reason: Int) {
                super.onTimelineChanged(timeline, reason)
                Logger.verbose("Audio -> controller listener onTimelineChanged")
            }

            override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {
                super.onTrackSelectionParametersChanged(parameters)
                Logger.verbose("Audio -> controller listener onTrackSelectionParametersChanged parameters=$parameters")
            }

            override fun onTracksChanged(tracksInfo: Tracks) {
                super.onTracksChanged(tracksInfo)
                Logger.verbose("Audio -> controller listener onTracksInfoChanged tracksInfo=$tracksInfo")
            }
        })
    }

    /**
     * Plays the player
     */
    fun play() {
        Logger.debug("Audio -> play()")
        // No-op before the controller is connected or after release.
        getController()?.play()
    }

    /**
     * Pauses the player
     */
    fun pause() {
        Logger.debug("Audio -> pause()")
        getController()?.pause()
    }

    /**
     * Returns the [Boolean] to show player status.
     * @return true if the player is playing, otherwise false
     */
    fun isPlaying(): Boolean {
        // Reports false when no controller is connected.
        return getController()?.isPlaying ?: false
    }

    /**
     * Goes to a specific position with [playlistPosition] and [progressInMillis]
     * @param playlistPosition: position to be seek to
     * @param progressInMillis: progress time in millis
     */
    fun seekToPlaylistPosition(playlistPosition: Int, progressInMillis: Long) {
        Logger.debug("Audio -> seekToPlaylistPosition(playlistPosition: $playlistPosition, progressInMillis: $progressInMillis)")
        // Index and position go straight to the controller, so the index refers to the
        // section-free media list.
        getController()?.seekTo(playlistPosition, progressInMillis)
    }

    /**
     * Rewinds for [AUDIO_SKIP_INTERVAL]
     */
    fun rewind() {
        Logger.debug("Audio -> rewind()")
        getController()?.let {
            // Example: at 25000 ms this seeks to 15000 ms.
            it.seekTo(it.currentPosition - AUDIO_SKIP_INTERVAL)
        }
    }

    /**
     * Forwards for [AUDIO_SKIP_INTERVAL]
     */
    fun forward() {
        Logger.debug("Audio -> forward()")
        getController()?.let {
            // Example: at 25000 ms this seeks to 35000 ms.
            it.seekTo(it.currentPosition + AUDIO_SKIP_INTERVAL)
        }
    }

    /**
     * Seeks to previous media item
     */
    fun seekToPrevious() {
        Logger.debug("Audio -> seekToPrevious()")
        // At the first item nothing happens, and no progress is read.
        if (getController()?.hasPreviousMediaItem() == true) {
            // The target item is fixed now, on the calling thread, so its media id can be looked
            // up off the main thread.
            val mediaItem = getController()?.getMediaItemAt(getController()?.previousMediaItemIndex ?: 0)

            // The database read runs on IO; an item with no stored progress starts at 0.
            CoroutineScope(Dispatchers.IO).launch {
                val progress = mediaItem?.mediaId?.let { dataManager.databaseHelper.getPodcastProgress(it) }?.toLong() ?: 0L
                withContext(Dispatchers.Main) {
                    // The index is read again on the main thread when the seek runs, after the
                    // lookup has finished.
                    getController()?.seekTo(getController()?.previousMediaItemIndex ?: 0, progress)
                }
            }
        }
    }

    /**
     * Seeks to next media item
     */
    fun seekToNext() {
        Logger.debug("Audio -> seekToNext()")
        if (getController()?.hasNextMediaItem() == true) {
            // Same flow as seekToPrevious toward the following item; at the last item nothing
            // happens.
            val mediaItem = getController()?.getMediaItemAt(getController()?.nextMediaItemIndex ?: 0)

            CoroutineScope(Dispatchers.IO).launch {
                val progress = mediaItem?.mediaId?.let { dataManager.databaseHelper.getPodcastProgress(it) }?.toLong() ?: 0L
                withContext(Dispatchers.Main) {
                    getController()?.seekTo(getController()?.nextMediaItemIndex ?: 0, progress)
                }
            }
        }
    }

    /**
     * Sends a timed [StatsEvent]
     * @param: startNewEvent: if a new event should be started after the old event is sent
     */
    private fun sendTimedEvent(startNewEvent : Boolean) {
        // Without a controller or current item no event is sent, so nothing is closed or opened.
        Logger.debug("Audio -> sendOldAndAddNewTimedEventForPodcastAudioPlayer(addNewEvent: $startNewEvent)")
        // Missing podcast or extra fields become empty strings; a null title turns into the text
        // "null" through the string template.
        getController()?.currentMediaItem?.let { mediaItem ->
            statsManager.handleTimedEvent(
                TimedStatsWrapperPodcast(StatsEvent.TimedAudioPlayerPodcast,
                    playerObject?.title ?: "",
                    playerObject?.podcastUrl ?: "",
                    mediaItem.mediaId,
                    "${mediaItem.mediaMetadata.title}",
                    mediaItem.mediaMetadata.extras?.getString(EXTRA_PLAYLIST_ITEM_TEXT) ?: "",
                    mediaItem.mediaMetadata.extras?.getString(EXTRA_PLAYLIST_ITEM_DURATION) ?: ""
                ), startNewEvent
            )
        }
    }

    /**
     * Saves the progress of the given media item
     */
    private fun saveProgressSync(mediaItem: MediaItem, playbackPosition: Long, duration : Long) {
        Logger.debug("Audio -> saveProgressSync()")
        // Position 0 or less is not saved, so a stop before any playback keeps earlier stored
        // progress.
        if(playbackPosition > 0) {
            var position = playbackPosition
            // reset the position to 0 if the user has finished listening the podcast
            if(position >= duration) {
                // The controller's duration is C.TIME_UNSET, a large negative value, while
                // unknown; then any positive position counts as finished and is stored as 0.
                position = 0
            }
            Logger.debug("Audio -> saveProgressOfItem progress: $position, duration: $duration, playlistItem: ${mediaItem.mediaMetadata.title}")
            // Runs on IO, so listeners get onProgressSaved on a background thread. The database
            // stores the position as an Int.
            CoroutineScope(Dispatchers.IO).launch {
                dataManager.databaseHelper.savePodcastProgress(podcastItemId = mediaItem.mediaId, progress = position.toInt())

                // Listeners receive the value actually stored, which is 0 for a finished item.
                for (it in callbacks.values) {
                    it.get()?.onProgressSaved(mediaItem.mediaId, position)
                }
            }
        }
    }

    /**
     * Removes the progress of a podcast item
     * @param podcastItemId: ID of podcast to remove the progress
     */
    private fun removeProgressSync(podcastItemId : String) {
        Logger.debug("Audio -> removeProgressSync(podcastItemId: $podcastItemId)")
        // Runs on IO like saveProgressSync; listeners are then told the item's progress is 0.
        CoroutineScope(Dispatchers.IO).launch {
            dataManager.databaseHelper.removePodcastProgress(podcastItemId = podcastItemId)

            for (it in callbacks.values) {
                it.get()?.onProgressSaved(podcastItemId, 0)
            }
        }
    }

    fun release() {
        // save the current progress if needed
        val currentMediaItemId = getController()?.currentMediaItem
        val currentPosition = getController()?.currentPosition
        val duration = getController()?.duration
        if(currentMediaItemId != null && currentPosition != null && duration != null) {
            saveProgressSync(currentMediaItemId, currentPosition, duration)
        }

        // send timed event, but don't start a new one
        sendTimedEvent(false)

        // Releases the controller or cancels a pending connection; either way getController
        // returns null from here on.
        controllerFuture?.let {
            MediaController.releaseFuture(it)
        }
        // Clearing the future makes the next initializeAudioPlayerObject build and connect a new
        // controller.
        controllerFuture = null
        podcastUrl = null

        // Listeners stay registered after stop and receive the next session's onPlayerConnected.
        for (it in callbacks.values) {
            it.get()?.onPodcastStop()
        }
    }

    // The names the screens call these by.
    fun playPodcast(audioPlayerObject: AudioPlayerObject?, playlistPosition: Int, startPosition: Long) =
        initializeAudioPlayerObject(audioPlayerObject, playlistPosition, startPosition)
    /**
     * Both names register under the same map, so a key added through one can be removed through
     * either remove function.
     */
    fun addPlayerListener(key: String, callback: AudioPlayerListener) = connectPlayerView(key, callback)
    fun addListener(key: String, callback: AudioPlayerListener) = connectPlayerView(key, callback)
    fun removePlayerListener(key: String) = disconnectPlayerView(key)
    fun removeListener(key: String) = disconnectPlayerView(key)
    /**
     * Same value as podcastUrl, null after stop.
     */
    fun getCurrentPodcastUrl(): String? = podcastUrl
    fun getCurrentPlayerObject(): AudioPlayerObject? = playerObject
    /**
     * Same as seekToPlaylistPosition, with the index counting only non-section items.
     */
    fun selectItem(playlistPosition: Int, progressInMillis: Long) = seekToPlaylistPosition(playlistPosition, progressInMillis)
    fun skipToNext() = seekToNext()
    fun playNext() = seekToNext()
    fun skipToPrevious() = seekToPrevious()
    fun fastForward() = forward()
    /**
     * Stop and release are the same: progress is saved, the stats event closed and the controller
     * dropped.
     */
    fun stop() = release()
}
