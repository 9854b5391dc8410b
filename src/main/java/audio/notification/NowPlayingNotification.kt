/*
 * Builds the playback notification for an audio media session. buildNotification makes sure the
 * low-importance channel exists, reads the title and subtitle from the session's current metadata
 * through a MediaControllerCompat, then adds previous, play or pause, and next buttons according
 * to its flags. Each button and the delete intent are media-button pending intents built once per
 * instance, so taps and dismissal reach the app as media button events for those playback actions.
 */
package audio.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.media.session.MediaButtonReceiver
import at.apa.pdfwlclient.ui.splash.SplashActivity
import at.apa.pdfwlclient.whitelabel.R
import logging.Logger2

class NowPlayingNotification(private val context: Context) {
    private val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Actions are created once in the constructor and the same objects are added on every rebuild.
     */
    private val skipPreviousAction = NotificationCompat.Action(
        R.drawable.ic_audio_notification_skip_previous,
        context.getString(R.string.audio_notification_previous),
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
    )

    private val playAction = NotificationCompat.Action(
        R.drawable.ic_audio_notification_play_circle_filled,
        context.getString(R.string.audio_notification_play),
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PLAY)
    )

    private val pauseAction = NotificationCompat.Action(
        R.drawable.ic_audio_notification_pause_circle_filled,
        context.getString(R.string.audio_notification_pause),
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PAUSE)
    )

    private val skipNextAction = NotificationCompat.Action(
        R.drawable.ic_audio_notification_skip_next,
        context.getString(R.string.audio_notification_next),
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
    )

    /**
     * Swiping the notification away sends a STOP media button event.
     */
    private val deleteIntent =
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_STOP)

    private fun createContentIntent(): PendingIntent {
        val openUI = Intent(context, SplashActivity::class.java)
        openUI.action = Intent.ACTION_MAIN
        openUI.addCategory(Intent.CATEGORY_LAUNCHER)
        openUI.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across rebuilds, and
        // the launcher-style intent opens the app through the splash activity.
        return PendingIntent.getActivity(context, 0, openUI, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    private fun createNowPlayingChannel() {
        Logger2.info("Audio -> buildNotification createNowPlayingChannel")
        // IMPORTANCE_LOW keeps the channel silent, so frequent rebuilds during playback make no
        // sound.
        val notificationChannel = NotificationChannel(
            NOW_PLAYING_CHANNEL, context.getString(R.string.audio_notification_channel),
            NotificationManager.IMPORTANCE_LOW
        )
        notificationChannel.description = context.getString(R.string.audio_notification_channel_description)
        notificationManager.createNotificationChannel(notificationChannel)
    }

    private fun hasNowPlayingChannel() = notificationManager.getNotificationChannel(
        NOW_PLAYING_CHANNEL
    ) != null

    fun buildNotification(sessionToken: MediaSessionCompat.Token,
                          isPlaying: Boolean,
                          skipPreviousDisabled: Boolean,
                          skipNextDisabled: Boolean): Notification {
        Logger2.info("Audio -> buildNotification sessionToken=$sessionToken")

        // On API 26+ a notification needs an existing channel, and the channel is only created
        // when the lookup finds none.
        if (!hasNowPlayingChannel()) {
            createNowPlayingChannel()
        }

        val mediaController = MediaControllerCompat(context, sessionToken)
        // Metadata is read from the session at call time and dereferenced without a null check, so
        // the session must already hold metadata.
        val mediaDescription = mediaController.metadata.description
        Logger2.info("Audio -> buildNotification descriptionCompat=${mediaDescription.title}, ${mediaDescription.subtitle}")

        val notificationBuilder = NotificationCompat.Builder(context,
            NOW_PLAYING_CHANNEL
        )

        // setup mediaStyle
        val mediaStyle = when {
            // Compact-view indices point into the action list added below, which holds one, two or
            // three actions depending on the flags. For example, with only next enabled the
            // actions are play/pause and next, so indices 0 and 1 show both.
            skipPreviousDisabled && skipNextDisabled -> androidx.media.app.NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(0) // only play/pause

            !skipPreviousDisabled && !skipNextDisabled ->
                androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(
                    0,
                    1,
                    2
                ) // back, play/pause, next

            else -> androidx.media.app.NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(0, 1) // play/pause and the remaining skip action
        }

        // setup content intent
        notificationBuilder.setContentIntent(createContentIntent())

        // setup player actions: back, play / pause, next
        if (!skipPreviousDisabled) {
            notificationBuilder.addAction(skipPreviousAction)
        }

        // Only one of pause or play is added, so while playing the middle button offers pause.
        notificationBuilder.addAction(if (isPlaying) {
            pauseAction
        } else {
            playAction
        })

        if (!skipNextDisabled) {
            notificationBuilder.addAction(skipNextAction)
        }

        // bind metadata
        notificationBuilder.setContentTitle(mediaDescription.title)
        notificationBuilder.setContentText(mediaDescription.subtitle)
        notificationBuilder.setSubText(context.getString(R.string.audio_notification_subtitle))
        notificationBuilder.setDeleteIntent(deleteIntent)

        // Rebuilding on every state change would otherwise alert the user again each time.
        notificationBuilder.setOnlyAlertOnce(true)
        notificationBuilder.setSmallIcon(R.drawable.icon_notification)
        // Attaching the session token lets the system tie the media style controls to this
        // session.
        notificationBuilder.setStyle(mediaStyle.setMediaSession(sessionToken))

        notificationBuilder.setCategory(NotificationCompat.CATEGORY_TRANSPORT)
        // Public visibility shows the title and controls on the lock screen.
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        return notificationBuilder.build()
    }

    companion object {
        /**
         * The channel ID is persisted by the system, so changing it creates a separate channel and
         * leaves the old one in place.
         */
        private const val NOW_PLAYING_CHANNEL = "NOW_PLAYING_CHANNEL"
    }
}
