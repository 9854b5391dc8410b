/*
 * Receives Firebase pushes and new registration tokens for the app. createPushObject turns each
 * incoming message into a typed Push, or null when nothing matches. onMessageReceived then records
 * a received-push statistic and either shows a notification or enqueues a background download
 * worker. New tokens are always saved to preferences, but they are sent to the server through the
 * data manager only once the initial app start is completed. The injected fields are filled in
 * onCreate and used by the callbacks afterwards.
 */
package at.apa.pdfwlclient.gcm

import androidx.work.WorkManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.Push
import at.apa.pdfwlclient.data.model.api.Device
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.workmanager.BackgroundPushWorker
import at.apa.pdfwlclient.whitelabel.R
import app.db.DataManager
import app.prefs.AppPreferences
import app.prefs.ClientSettingsHelper
import app.stats.StatsManager
import app.stats.StatsWrapperPush
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import messaging.NotificationHelper
import timber.log.Timber
import java.util.Random
import javax.inject.Inject

class MyFirebaseMessagingService : FirebaseMessagingService() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var clientSettingsHelper: ClientSettingsHelper

    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var notificationUtil: NotificationHelper

    @Inject
    lateinit var workManager: WorkManager

    /**
     * Branches are tested top to bottom and the first match decides the type, so a
     * content-available push with an issue id becomes a background push even if it also has
     * notifType issueType. A typed branch whose channel is disabled or whose required field is
     * empty falls through to the fallback, where a notification body can still make it visible.
     */
    private fun createPushObject(message: RemoteMessage): Push? {
        val data = message.data

        Timber.v("Push -> createPushObject from remoteMessage.data=$data")

        // Missing keys default to empty strings, a missing pagePosition defaults to -1, and the
        // notification id is a random number from 0 to 999998. When weblinkUrl is absent,
        // cleverpushUrl is used instead: with only cleverpushUrl present, that url becomes
        // weblinkUrl, and with neither it is empty.
        val push = Push(
            message = message.data["message"] ?: "",
            issueId = message.data["iId"] ?: "",
            image = message.data["imageUrl"] ?: "",
            weblinkUrl = message.data["weblinkUrl"]
                ?: if (message.data["cleverpushUrl"] == null) "" else message.data["cleverpushUrl"]
                ?: "",
            pagePosition = message.data["pagePosition"]?.toInt() ?: -1,
            mutationShortCut = message.data["mutationShortcut"] ?: "",
            pushDate = message.data["date"] ?: "",
            newsTickerChannelId = message.data["newsChannelId"] ?: "",
            newsItemId = message.data["newsItemId"] ?: "",
            notificationId = Random().nextInt(999999)
        )

        Timber.v("Push -> createPushObject: $push")

        // Each typed branch also requires its own notification channel, named channel_ plus a
        // string resource, to be enabled in NotificationHelper.
        return when {

            // PUSHTYPE_BACKGROUNDPUSH:
            // this is a background download push, as indicated by
            // * i am a content-available push, with
            // * an enabled app-internal channel
            // * containing an issueId
            ((data.containsKey("content-Available") && data["content-Available"] == "1")
                    || (data.containsKey("content-available") && data["content-available"] == "1"))
                    && push.issueId.isNotEmpty()
                    && notificationUtil.isChannelEnabled(
                this,
                "channel_" + getString(R.string.push_channel_backgrounddownload)
            ) -> {

                // Reached only when a content-available key in either spelling is exactly 1 and
                // the issue id is non-empty.
                Timber.v("Push -> Received background push for issue: ${push.issueId}")

                push.pushType = "PUSHTYPE_BACKGROUNDPUSH"
                push
            }

            // PUSHTYPE_ISSUEPUSH:
            // this is a push received for a specific issue
            // * i am displayed to the user
            // * an enabled app-internal channel
            // * containing an issueId
            data.containsKey("notifType") && data["notifType"] == "issueType"
                    && push.issueId.isNotEmpty()
                    && notificationUtil.isChannelEnabled(
                this,
                "channel_" + getString(R.string.push_channel_issuedownload)
            ) -> {

                Timber.v("Push -> Received issue-push for issue: ${push.issueId}")

                push.pushType = "PUSHTYPE_ISSUEPUSH"
                push
            }

            // PUSHTYPE_LIVECONTENT
            // this is a a push to notify users about live content
            // * i am displayed to the user
            data.containsKey("notifType") && data["notifType"] == "liveContentType" &&
                    !clientSettingsHelper.settings.liveContentUrl.isEmpty() &&
                    notificationUtil.isChannelEnabled(
                        this,
                        "channel_" + getString(R.string.push_channel_livecontent)
                    ) -> {

                // Live content pushes additionally need a non-empty liveContentUrl in the client
                // settings, but they need no issue id.
                Timber.v("Push -> Received live content push")

                push.pushType = "PUSHTYPE_LIVECONTENT"
                push
            }

            // PUSHTYPE_WEBLINK / PUSHTYPE_ALERT:
            // this is a message push, a weblink push if it contains a weblinkUrl
            // * i am displayed to the user
            // * an enabled app-internal channel
            data.containsKey("notifType") && data["notifType"] == "messageType"
                    && notificationUtil.isChannelEnabled(
                this,
                "channel_" + getString(R.string.push_channel_alert)
            ) -> {

                // Message pushes split on the derived weblinkUrl, so a cleverpushUrl alone also
                // makes this a weblink push.
                if (push.weblinkUrl.isNotEmpty()) {

                    Timber.v("Push -> Received push with weblinkUrl")
                    push.pushType = "PUSHTYPE_WEBLINK"
                } else {

                    Timber.v("Push -> Received push for message dialog")
                    push.pushType = "PUSHTYPE_ALERT"
                }
                push
            }

            // PUSHTYPE_NEWS:
            // this is a push received for a news channel
            // * i am displayed to the user
            // * an enabled app-internal channel
            // * containing a news channel ID
            data.containsKey("notifType") && data["notifType"] == "newsType"
                    && notificationUtil.isChannelEnabled(
                this,
                "channel_" + getString(R.string.push_channel_newsticker)
            )
                    && push.newsTickerChannelId.isNotEmpty() -> {

                // News pushes are only accepted with a non-empty newsChannelId from the data.
                Timber.v("Push -> Received push for news")
                push.pushType = "PUSHTYPE_NEWS"
                push
            }


            // FALLBACK
            else -> {

                // In the fallback, only a notification payload with a body produces a push.
                // Without one, null is returned and onMessageReceived neither tracks nor shows
                // anything.
                if (message.notification != null && message.notification!!.body != null) {
                    // push carrying a notification payload
                    Timber.v(
                        "Push -> Received firebaseMessage with body: " + message.notification?.body
                    )
                    // The copy replaces the message with the notification body and prefers the
                    // notification image url over the data image.
                    val finalpush = push.copy(
                        message = message.notification!!.body!!, image =
                        message.notification?.imageUrl?.toString() ?: push.image
                    )
                    // Type precedence here is: a weblink first, marked CLEVERPUSH when
                    // cleverpushUrl was in the data; then a mutation shortcut as an issue push;
                    // otherwise an alert.
                    if (finalpush.weblinkUrl.isNotEmpty()) {
                        finalpush.pushType =
                            if (message.data["cleverpushUrl"] == null) "PUSHTYPE_WEBLINK" else "PUSHTYPE_CLEVERPUSH"
                    } else if (finalpush.mutationShortCut.isNotEmpty()) {
                        finalpush.pushType = "PUSHTYPE_ISSUEPUSH"
                    } else {
                        finalpush.pushType = "PUSHTYPE_ALERT"
                    }
                    Timber.v(
                        "Push -> Received firebaseMessage and created push: " + finalpush + " of type " + finalpush.pushType
                    )
                    finalpush
                } else {
                    Timber.wtf("Push -> Push not containing correct parameters or deactivated by user or channel deactivated!")
                    null
                }

            }
        }
    }

    /**
     * Produces a single-line log form such as from : X; Bundle{ k : v; }, or from : X; Bundle{ }
     * for an empty map.
     */
    private fun bundleToString(from: String?, bundle: Map<String, String>): String {
        val sb = StringBuilder()
        sb.append("from : $from; ")
        sb.append("Bundle{")
        for ((key, value) in bundle) {
            sb.append(" ")
            sb.append(key)
            sb.append(" : ")
            sb.append(value)
            sb.append(";")
        }
        sb.append(" }")

        return sb.toString()
    }

    /**
     * Android push -> create / update token ("(update) push data")
     */
    private fun sendPushToken(token: String) {
        // The device is created with an empty string and only its push token set before the update
        // call.
        val device = Device("")
        device.pushToken = token

        // The coroutine runs on a new IO scope not bound to the service, and the result is only
        // logged, with no retry on failure.
        CoroutineScope(Dispatchers.IO).launch {
            val remoteResult = dataManager.updateDevice(device)

            if (remoteResult is RemoteResult.Success) {
                Timber.v("Push ->  updatePushData onSuccess for token $token")
            }

            if (remoteResult is RemoteResult.Failure) {
                val exception = remoteResult.exception
                Timber.e(exception, "Push -> updatePushData onError: ${exception.message}")
            }
        }
    }

    /**
     * Tracks the received push notifications by sending the information to the statistics.
     *
     * @param message   the raw push message
     * @param pushmsg   the push message displayed to the user
     * @param hasImage  does the push have an image
     * @param weblink   the weblink of the push
     */
    private fun trackReceivedPush(message: String?, pushmsg: String?, hasImage: String?, weblink: String?) {
        // hasImage arrives as text and becomes true only for the string true, ignoring case. A
        // null push message is sent as an empty string, and the raw bundle dump is passed in as
        // the message.
        statsManager.logEvent(StatsWrapperPush(
            StatsEvent.ReceivedPushNotification,
            pushmsg ?: "",
            null,
            hasImage.toBoolean(),
            weblink,
            message))
    }

    override fun onCreate() {
        super.onCreate()
        // Injection must follow super.onCreate and precede any callback, because onMessageReceived
        // and onNewToken read the lateinit fields.
        APAWlApp.getInstance(this).applicationComponent.inject(this)
    }

    /**
     * when app is in foreground onMessageReceived is called
     * when the app is in the background onMessageReceived is called for data only pushes
     * and not for notification pushes
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val from = remoteMessage.from
        val data: Map<String, String> = remoteMessage.data

        // The string dump built here is logged and later passed to the statistics as the raw
        // message.
        val pushmessage: String = bundleToString(from, data)
        Timber.v("Push -> RemoteMessage received: $pushmessage")
        Timber.v("Push -> RemoteMessage received: remoteMessage=$remoteMessage")

        val sender = remoteMessage.from
        val to = remoteMessage.to
        val rawData = remoteMessage.rawData
        val params = remoteMessage.data
        val notification = remoteMessage.notification
        val messageType = remoteMessage.messageType
        Timber.v("Push -> RemoteMessage received: from=$sender, to=$to, rawData=$rawData, data=$params, notification=$notification, messageType=$messageType")

        val push = createPushObject(remoteMessage)

        if (push != null) {

            // Tracking happens before dispatch and only for non-null pushes.
            this.trackReceivedPush(
                pushmessage,
                push.message,
                (push.image.isNotEmpty()).toString(),
                push.weblinkUrl
            )

            // Every type createPushObject can assign is listed here, so each non-null push is
            // either shown by NotificationHelper or handed to BackgroundPushWorker.
            when (push.pushType) {

                "PUSHTYPE_ISSUEPUSH",
                "PUSHTYPE_NEWS",
                "PUSHTYPE_CLEVERPUSH",
                "PUSHTYPE_LIVECONTENT",
                "PUSHTYPE_WEBLINK",
                "PUSHTYPE_ALERT" -> {

                    // create custom notification for PUSTYPE_XXX cases
                    notificationUtil.showPush(this, push)
                }

                "PUSHTYPE_BACKGROUNDPUSH" -> {

                    // create background download worker
                    BackgroundPushWorker.enqueue(workManager, push)
                }
            }
        }
    }

    override fun onNewToken(token: String) {

        Timber.i("Push -> New registration token received: $token")

        // The token is saved before the check, so it is kept even when it is not sent yet.
        preferencesHelper.pushToken = token

        if (preferencesHelper.isInitialAppStartCompleted) {
            Timber.v("Push -> send new push token to server")
            sendPushToken(token)
        } else {
            Timber.v("Push -> new push token will now not be sent to server because initial app start is not completed yet")
        }
    }

    companion object
}
