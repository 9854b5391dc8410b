/*
 * Bound Android service that ties a text-to-speech player to a MediaSessionCompat and a
 * media-playback foreground notification. An in-process client binds through LocalBinder, calls
 * initMediaSession, registers play, pause, next and previous lambdas, and fills the metadata map
 * with createMediaItemList. It then calls startNotification to go foreground, and later calls
 * updateNotification to swap metadata and repost under the same notification id. Media button key
 * events, whether they come through the session callback or through onStartCommand, end up in
 * MediaButtonCallback, which invokes the stored lambdas.
 */
package at.apa.pdfwlclient.audio.tts

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import androidx.core.content.IntentCompat
import androidx.core.text.HtmlCompat
import androidx.media.session.MediaButtonReceiver
import audio.notification.NowPlayingNotification
import at.apa.pdfwlclient.data.model.PlaylistItem
import logging.Logger

class TTSAudioService : Service() {
    companion object
    /**
     * Stays null until initMediaSession runs; startNotification and updateNotification build no
     * notification while it is null.
     */
    private var mediaSession: MediaSessionCompat? = null
    private var mediaController: MediaControllerCompat? = null
    /**
     * Set only by startNotification; updateNotification and stopForegroundCompat act only once it
     * is non-null.
     */
    private var notificationBuilder: NowPlayingNotification? = null
    /**
     * These four lambdas stay null until their setters run; a media key whose lambda is null is
     * only logged.
     */
    private var playCallback: (() -> Unit)? = null
    private var pauseCallback: (() -> Unit)? = null
    private var nextCallback: (() -> Unit)? = null
    private var previousCallback: (() -> Unit)? = null
    /**
     * Holds metadata per playlist item id for non-section items only; entries are overwritten on
     * rebuild and never removed.
     */
    private val mediaItems = mutableMapOf<String?, MediaMetadataCompat>()

    /**
     * Hands in-process clients the service instance itself, so they call its methods directly
     * instead of going through IPC.
     */
    inner class LocalBinder : Binder() {
        fun getService(): TTSAudioService = this@TTSAudioService
    }

    private val controllerCallback = ControllerCallback()
    /**
     * Only logs; one is registered on the controller that each startNotification call creates.
     */
    class ControllerCallback: MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            super.onMetadataChanged(metadata)
            Logger.log("Audio -> APAAudioService -> onMetadataChanged $metadata")
        }
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            super.onPlaybackStateChanged(state)
            Logger.log("Audio -> APAAudioService -> onPlaybackStateChanged $state")
        }
    }

    private val mediaButtonCallback = MediaButtonCallback()
    inner class MediaButtonCallback : MediaSessionCompat.Callback() {
        // The action (down or up) is not checked, so any event with one of the four key codes
        // triggers its lambda. A null intent, a missing key extra or another key code triggers
        // nothing. The super result is still returned, so the default session handling also runs.
        override fun onMediaButtonEvent(mediaButtonEvent: Intent?): Boolean {
            Logger.log("Audio -> APAAudioService -> onMediaButtonEvent")
            val keyEvent = mediaButtonEvent?.let {
                IntentCompat.getParcelableExtra(it, Intent.EXTRA_KEY_EVENT, KeyEvent::class.java)
            }
            keyEvent?.let { event ->
                when (event.keyCode) {
                    KeyEvent.KEYCODE_MEDIA_PLAY -> {
                        Logger.log("Audio -> APAAudioService -> MediaNotification onMediaButtonEvent KEYCODE_MEDIA_PLAY")
                        playCallback?.invoke()
                    }
                    KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                        Logger.log("Audio -> APAAudioService -> MediaNotification onMediaButtonEvent KEYCODE_MEDIA_PAUSE")
                        pauseCallback?.invoke()
                    }
                    KeyEvent.KEYCODE_MEDIA_NEXT -> {
                        Logger.log("Audio -> APAAudioService -> MediaNotification onMediaButtonEvent KEYCODE_MEDIA_NEXT")
                        nextCallback?.invoke()
                    }
                    KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                        Logger.log("Audio -> APAAudioService -> MediaNotification onMediaButtonEvent KEYCODE_MEDIA_PREVIOUS")
                        previousCallback?.invoke()
                    }
                }
            }
            return super.onMediaButtonEvent(mediaButtonEvent)
        }
    }

    /**
     * stopForeground runs only after startNotification has set the builder; true removes the
     * notification, and false detaches it and leaves it visible.
     */
    private fun stopForegroundCompat(removeNotification: Boolean) {
        if (notificationBuilder != null) {
            stopForeground(if (removeNotification) Service.STOP_FOREGROUND_REMOVE else Service.STOP_FOREGROUND_DETACH)
        }
    }

    /**
     * First and last are picked among non-section items only. For example, [section S, article A,
     * article B, section T] marks A as first and B as last. The flags are stored as the text
     * "true" or "false", and the lead is turned from HTML into plain text for the subtitle. Items
     * that share an id keep only the last one.
     */
    fun createMediaItemList(playListItems: List<PlaylistItem>) {
        Logger.log("Audio -> APAAudioService -> createMediaItemList")
        // The "" fallback applies only when there is no article; in that case the loop stores
        // nothing, so "" never matches an id.
        val firstArticleId = playListItems.firstOrNull { !it.isSection }?.id ?: ""
        val lastArticleId = playListItems.lastOrNull { !it.isSection }?.id ?: ""
        playListItems.forEach { item ->
            if (!item.isSection) {
                mediaItems[item.id] = MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, item.id)
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, item.title)
                    .putString(
                        MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                        HtmlCompat.fromHtml(item.lead, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                    )
                    .putText("NOTIFICATION_IS_FIRST_ITEM", (item.id == firstArticleId).toString())
                    .putText("NOTIFICATION_IS_LAST_ITEM", (item.id == lastArticleId).toString())
                    .build()
            }
        }
    }

    fun getPauseCallback(): (() -> Unit)? {
        return pauseCallback
    }

    fun getPlayCallback(): (() -> Unit)? {
        return playCallback
    }

    fun getNextCallback(): (() -> Unit)? {
        return nextCallback
    }

    fun getPreviousCallback(): (() -> Unit)? {
        return previousCallback
    }

    /**
     * Safe to repeat, because a later call keeps the existing session. It must run before
     * startNotification or updateNotification, which otherwise produce no notification.
     */
    fun initMediaSession() {
        Logger.log("Audio -> APAAudioService -> initMediaSession")
        if (mediaSession == null) {
            mediaSession = MediaSessionCompat(this, "TTSAudioService").apply {
                isActive = true
                setCallback(mediaButtonCallback)
            }
        }
    }

    fun setPauseCallback(callback: (() -> Unit)?) {
        this.pauseCallback = callback
    }

    fun setPlayCallback(callback: (() -> Unit)?) {
        this.playCallback = callback
    }

    fun setNextCallback(callback: (() -> Unit)?) {
        this.nextCallback = callback
    }

    fun setPreviousCallback(callback: (() -> Unit)?) {
        this.previousCallback = callback
    }

    fun startNotification(
        mediaItemId: String,
        isPlaying: Boolean,
        isFirstItem: Boolean,
        isLastItem: Boolean
    ) {
        Logger.log("Audio -> APAAudioService -> startNotificationForTTS mediaItemId=$mediaItemId, isPlaying=$isPlaying")

        // A new builder is made on each call, and its presence enables updateNotification.
        notificationBuilder = NowPlayingNotification(this@TTSAudioService)

        // A new controller is made from the current session token on each call.
        mediaController = mediaSession?.sessionToken?.let {
            MediaControllerCompat(this@TTSAudioService, it)
        }
        mediaController?.registerCallback(controllerCallback)

        // Sets null metadata when this id was not loaded through createMediaItemList.
        mediaSession?.setMetadata(mediaItems[mediaItemId])
        notificationBuilder?.let {
            val mediaNotification = mediaSession?.sessionToken?.let { token ->
                it.buildNotification(
                    sessionToken = token,
                    isPlaying = isPlaying,
                    skipPreviousDisabled = isFirstItem,
                    skipNextDisabled = isLastItem
                )
            }
            // From Q on, startForeground gets the media-playback service type and runs only when a
            // notification was built, which needs a session. Below Q the call is made without that
            // check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (mediaNotification != null) {
                    // updateNotification reuses this id, so notify replaces this same foreground
                    // notification.
                    startForeground(
                        4733,
                        mediaNotification,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                    )
                }
            } else {
                startForeground(4733, mediaNotification)
            }
        }
    }

    /**
     * Does nothing without a session or a current item, and reposts only after startNotification
     * has set the builder. The button state comes from the UiState flags, not from the flags
     * stored in the metadata.
     */
    fun updateNotification(ttsPlayerUiState: TtsAudioPlayer.UiState, playlistItemsMap: Map<String, PlaylistItem>) {
        Logger.log("Audio -> APAAudioService -> updateNotification, ttsPlayerUiState=$ttsPlayerUiState")
        mediaSession?.let { session ->
            val item = ttsPlayerUiState.currentItem
            item?.let {
                Logger.log("Audio -> APAAudioService -> updateNotification, item=$item")
                if (mediaItems[item.id] == null) {
                    // Rebuilds from the map values, so the stored first and last flags follow the
                    // map's iteration order.
                    createMediaItemList(playlistItemsMap.values.toList())
                }
                session.setMetadata(mediaItems[item.id])
                notificationBuilder?.let {
                    val notification = it.buildNotification(
                        sessionToken = session.sessionToken,
                        isPlaying = ttsPlayerUiState.isPlaying,
                        skipPreviousDisabled = ttsPlayerUiState.isFirstItem,
                        skipNextDisabled = ttsPlayerUiState.isLastItem
                    )
                    val notificationManager =
                        applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Reposting under the foreground id updates the notification in place without
                    // calling startForeground again.
                    notificationManager.notify(4733, notification)
                }
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        Logger.log("Audio -> APAAudioService -> onBind")
        return LocalBinder()
    }

    override fun onCreate() {
        super.onCreate()
        Logger.log("Audio -> APAAudioService -> onCreate")
    }

    override fun onDestroy() {
        Logger.log("Audio -> APAAudioService -> onDestroy")
        // The session is deactivated and released, but the field keeps the released instance.
        mediaSession?.isActive = false
        mediaSession?.release()
        stopSelf()
        stopForegroundCompat(true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // MediaButtonReceiver passes any ACTION_MEDIA_BUTTON key event in the intent to the
        // session callback, which here is MediaButtonCallback.
        MediaButtonReceiver.handleIntent(mediaSession, intent)
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Stops the service when the app's task is removed.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        Logger.log("Audio -> APAAudioService -> onTaskRemoved")
        super.onTaskRemoved(rootIntent)
        stopSelf()
    }
}
