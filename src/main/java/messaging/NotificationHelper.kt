/*
 * Posts a system notification for an incoming push, optionally with a downloaded image, and
 * reports whether a notification channel is currently allowed to show anything. showPush is the
 * entry point: when the push carries an image URL it fetches the bitmap on an IO coroutine, then
 * hands off to createNotification on the main thread. createNotification picks a per-type channel
 * through getChannelName, builds custom collapsed and expanded views, and posts the item plus a
 * shared group summary.
 */
package messaging

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import at.apa.pdfwlclient.data.model.Push
import at.apa.pdfwlclient.ui.splash.SplashActivity
import at.apa.pdfwlclient.whitelabel.R
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import app.support.AppUtils

class NotificationHelper {

    /**
     * The image URL decides the path. A non-empty one downloads in the background, and the
     * notification appears after the download finishes or fails. An empty one posts straight away
     * on the caller's thread.
     */
    fun showPush(context: Context, push: Push) {
        if (push.image.isNotEmpty()) {
            // Download the push image first, then show the notification on the main thread
            CoroutineScope(Dispatchers.IO).launch {
                // Stays null when the download throws, so a failed image still yields a text-only
                // notification instead of none.
                var bitmap: Bitmap? = null
                try {
                    val input = URL(push.image).openConnection() as HttpURLConnection
                    input.doInput = true
                    input.instanceFollowRedirects = true
                    input.connect()
                    // BitmapFactory returns null for data it cannot decode, which also leads to
                    // the no-image layout.
                    bitmap = BitmapFactory.decodeStream(input.inputStream)
                    Logger2.logger.info("Push -> download image onComplete: ${push.image}")
                } catch (t: Throwable) {
                    Logger2.logger.error(t, "Push -> download image error: ${t.message}")
                }

                // RemoteViews and notify are called back on the main dispatcher once the IO work
                // is done.
                withContext(Dispatchers.Main) {
                    createNotification(context, push, bitmap)
                }
            }
        } else {
            createNotification(context, push, null)
        }
    }

    /**
     * The checks run in order: the app-wide switch, then an empty id, then the channel's
     * importance. The first failing check returns false.
     */
    fun isChannelEnabled(context: Context, channelId: String): Boolean {
        val areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        Logger2.logger.info("Push -> areNotificationsEnabled: $areNotificationsEnabled")
        if (!areNotificationsEnabled) {
            return false
        }
        if (TextUtils.isEmpty(channelId)) {
            return false
        }
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationChannel = notificationManager.getNotificationChannel(channelId)
        if (notificationChannel != null) {
            return notificationChannel.importance != NotificationManager.IMPORTANCE_NONE
        } else {
            // An id with no existing channel falls through to true rather than false.
            Logger2.logger.info("Push -> isNotificationChannelEnabled ($channelId): channel not found! -> enable channel")
        }
        return true
    }

    private fun createNotification(context: Context, push: Push, bitmap: Bitmap?) {
        Logger2.logger.debug("Push -> createNotification for push=$push")

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Every push from this package shares one group key, so they stack under the summary
        // posted at the end.
        val groupKey = "group_${context.packageName}"
        // Serves both as the notify id and as the PendingIntent request code, so pushes with
        // different ids get separate notifications and separate launch intents.
        val notificationID = push.notificationManagerId
        val content = push.message
        val title = AppUtils.getAppName(context)
        val channelName = getChannelName(context, push.pushType)
        // The channel id is built from the localized channel name. A type whose name resolves to
        // "News" lands in "channel_News", so changing the string resource moves pushes to a new
        // channel.
        val channelID = "channel_$channelName"

        val channel = NotificationChannel(
            channelID,
            channelName,
            NotificationManager.IMPORTANCE_DEFAULT
        )
        // Runs on every push. For a channel that already exists, the platform keeps the importance
        // the user chose.
        notificationManager.createNotificationChannel(channel)

        val launchAppIntent = Intent(context, SplashActivity::class.java)
        launchAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        launchAppIntent.action = "PUSH_ACTION"
        val pushBundle = Bundle()
        // The whole Push travels as a parcelable extra so the splash screen can read it when the
        // action is "PUSH_ACTION".
        pushBundle.putParcelable("PUSHOBJECT", push)
        launchAppIntent.putExtras(pushBundle)
        // FLAG_UPDATE_CURRENT swaps in the new extras if a PendingIntent with the same request
        // code already exists. FLAG_IMMUTABLE stops later senders from altering it.
        val launchAppPendingIntent = PendingIntent.getActivity(
            context,
            notificationID,
            launchAppIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            bundleOf("android.activity.splashScreenStyle" to 1)
        )

        val notification = NotificationCompat.Builder(context, channelID).apply {
            setContentTitle(title)
            setContentText(content)
            setSmallIcon(R.drawable.icon_notification)
            setColor(ContextCompat.getColor(context, R.color.notification_icon_tint))
            // With auto-cancel off, tapping opens the app but leaves the notification in the
            // shade.
            setAutoCancel(false)
            setWhen(System.currentTimeMillis())
            setGroup(groupKey)
            setContentIntent(launchAppPendingIntent)
            setChannelId(channelID)
        }

        val contentSmallView = RemoteViews(
            context.packageName,
            R.layout.custom_notification_expanded_v24
        )
        val contentBigView = RemoteViews(context.packageName, R.layout.custom_notification_collapsed_v24)

        contentBigView.setTextViewText(R.id.content_text, content)
        contentSmallView.setTextViewText(R.id.content_text, content)

        // With an image, both custom views show the bitmap. Without one, only the collapsed view
        // is set, so there is no custom expanded layout. Either way the final style is
        // DecoratedCustomViewStyle, which frames the custom views in system chrome.
        if (bitmap != null) {
            contentBigView.setImageViewBitmap(R.id.image_small, bitmap)
            contentSmallView.setImageViewBitmap(R.id.notification_img, bitmap)
            notification.setStyle(
                NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap)
            )
                .setCustomBigContentView(contentSmallView)
                .setCustomContentView(contentBigView)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
        } else {
            notification.setCustomContentView(contentBigView)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
        }

        // Background pushes get an "open" control. With an image it is the button inside the
        // expanded custom view. Without one it is a standard action. Both fire the same launch
        // intent. Every other type hides the in-layout button.
        if (push.pushType == "PUSHTYPE_BACKGROUNDPUSH") {
            if (bitmap != null) {
                contentSmallView.setViewVisibility(R.id.right_button, View.VISIBLE)
                contentSmallView.setOnClickPendingIntent(R.id.right_button, launchAppPendingIntent)
            } else {
                val action = NotificationCompat.Action.Builder(
                    R.drawable.ic_open_in_new_black_24dp,
                    context.getString(R.string.push_notification_button_open),
                    launchAppPendingIntent
                )
                    .build()
                notification.addAction(action)
                contentSmallView.setViewVisibility(R.id.right_button, View.GONE)
            }
        } else {
            contentSmallView.setViewVisibility(R.id.right_button, View.GONE)
        }

        // Posting again with an id already in the shade replaces that notification instead of
        // adding a second one.
        notificationManager.notify(notificationID, notification.build())

        // Group summary notification
        val summaryNotification = NotificationCompat.Builder(context, channelID).apply {
            setContentTitle(title)
            setSmallIcon(R.drawable.icon_notification)
            setColor(ContextCompat.getColor(context, R.color.notification_icon_tint))
            setGroupSummary(true)
            setAutoCancel(false)
            setChannelId(channelID)
            setGroup(groupKey)
        }

        // The summary always uses id 1000, so each push re-posts and replaces the single summary
        // for the group.
        notificationManager.notify(1000, summaryNotification.build())
    }

    /**
     * Maps a push type string to a localized channel name. Any unrecognised type falls back to the
     * app name, so all such pushes share one channel.
     */
    private fun getChannelName(context: Context, pushType: String): String {
        return when (pushType) {
            "PUSHTYPE_ISSUEPUSH" -> context.getString(R.string.push_channel_issuedownload)
            "PUSHTYPE_NEWS" -> context.getString(R.string.push_channel_newsticker)
            "PUSHTYPE_BACKGROUNDPUSH" -> context.getString(R.string.push_channel_backgrounddownload)
            "PUSHTYPE_LIVECONTENT" -> context.getString(R.string.push_channel_livecontent)
            "PUSHTYPE_CLEVERPUSH" -> context.getString(R.string.push_channel_cleverpush)
            "PUSHTYPE_ALERT" -> context.getString(R.string.push_channel_alert)
            "PUSHTYPE_WEBLINK" -> context.getString(R.string.push_channel_weblink)
            else -> AppUtils.getAppName(context)
        }
    }
}
