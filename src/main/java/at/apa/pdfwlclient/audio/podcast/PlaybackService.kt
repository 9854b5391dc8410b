/*
 * Media3 session service that owns a single ExoPlayer and MediaSession for audio playback.
 * onCreate builds both, onGetSession returns the same session to every controller, and onDestroy
 * releases them. SessionCallback rebuilds added media items with their URI taken from request
 * metadata, and it stops the service when a controller disconnects. Removing the task stops the
 * service only when the player is not set to play.
 */
package at.apa.pdfwlclient.audio.podcast

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import at.apa.pdfwlclient.ui.splash.SplashActivity
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import logging.Logger

/**
 * A [MediaSessionService] implementation to handle media playback.
 */
class PlaybackService : MediaSessionService() {

    /**
     * Set in onCreate and released in onDestroy, which assumes onCreate has run.
     */
    private lateinit var player: ExoPlayer
    private lateinit var mediaSession: MediaSession
    private val callback = SessionCallback()
    private fun initializeSessionAndPlayer() {
        Logger.info("Audio -> PlaybackService initializeSessionAndPlayer")
        // The player takes care of audio focus itself, pauses when output becomes noisy (such as
        // when headphones are unplugged), and holds wake and Wi-Fi locks during playback so
        // streaming continues with the screen off.
        player =
            ExoPlayer.Builder(this)
                .setAudioAttributes(AudioAttributes.DEFAULT, /* handleAudioFocus= */ true)
                .setHandleAudioBecomingNoisy(true)
                .setWakeMode(C.WAKE_MODE_NETWORK)
                .build()

        // The NEW_TASK flag is needed because the activity is started from outside an existing
        // activity task.
        val intent = Intent(this, SplashActivity::class.java).apply {
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // This becomes the session activity that the media notification opens on tap;
        // FLAG_UPDATE_CURRENT reuses a matching pending intent with request code 0, and
        // FLAG_IMMUTABLE is required on newer Android versions.
        val clickIntent =
            PendingIntent
                .getActivity(
                    this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
        // link player to media session
        mediaSession =
            MediaSession
                .Builder(this, player)
                .setCallback(callback)
                .setSessionActivity(clickIntent)
                .build()

    }

    override fun onBind(intent: Intent?): IBinder? {
        Logger.info("Audio -> PlaybackService onBind")
        return super.onBind(intent)
    }

    override fun onCreate() {
        super.onCreate()
        Logger.info("Audio -> PlaybackService onCreate")
        initializeSessionAndPlayer()
    }

    override fun onDestroy() {
        Logger.info("Audio -> PlaybackService onDestroy")
        player.release()
        mediaSession.release()
        super.onDestroy()
    }

    /**
     * Every controller receives the same session instance.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession {
        return mediaSession
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // A false playWhenReady means paused or stopped, so swiping the app away ends the service
        // only then.
        if (!player.playWhenReady) {
            // Stop the service if not playing, continue playing in the background
            // otherwise.
            stopSelf()
        }
    }

    /**
     * Declared inner so that onDisconnected can call the service's stopSelf.
     */
    private inner class SessionCallback : MediaSession.Callback {
        override fun onAddMediaItems(
            mediaSession: MediaSession,
            controller: MediaSession.ControllerInfo,
            mediaItems: MutableList<MediaItem>
        ): ListenableFuture<MutableList<MediaItem>> {
            // Items sent from a controller arrive without their playback URI, so each one is
            // rebuilt with requestMetadata.mediaUri while keeping its id and metadata; the future
            // is already complete when it is returned.
            val newMediaItems =
                mediaItems.map { mediaItem ->
                    mediaItem
                        .buildUpon()
                        .setMediaId(mediaItem.mediaId)
                        .setMediaMetadata(mediaItem.mediaMetadata)
                        .setUri(mediaItem.requestMetadata.mediaUri)
                        .build()
                }.toMutableList()
            return Futures.immediateFuture(newMediaItems)
        }

        override fun onConnect(
            session: MediaSession,
            controller: MediaSession.ControllerInfo
        ): MediaSession.ConnectionResult {
            Logger.info("Audio -> PlaybackService onConnect")
            return super.onConnect(session, controller)
        }

        override fun onCustomCommand(
            session: MediaSession,
            controller: MediaSession.ControllerInfo,
            customCommand: SessionCommand,
            args: Bundle
        ): ListenableFuture<SessionResult> {
            Logger.info("Audio -> PlaybackService onCustomCommand customCommand=$customCommand")
            return super.onCustomCommand(session, controller, customCommand, args)
        }

        override fun onDisconnected(
            session: MediaSession,
            controller: MediaSession.ControllerInfo
        ) {
            super.onDisconnected(session, controller)
            Logger.info("Audio -> PlaybackService onDisconnected")
            // Asks the service to stop whenever any controller disconnects, whatever the playback
            // state.
            stopSelf()
        }
    }
}
