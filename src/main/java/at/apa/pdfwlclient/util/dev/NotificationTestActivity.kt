/*
 * Turns button taps into test notifications. Each handler builds a Push with a content string,
 * optional image URL or issue id, and a pushType string. Alert, live-content, issue and news
 * pushes go straight to NotificationHelper.showPush. Background pushes are handed to
 * BackgroundPushWorker.enqueue on the injected WorkManager instead. The injected fields are filled
 * in onCreate before any listener can run.
 */
package at.apa.pdfwlclient.util.dev

import android.os.Bundle
import androidx.work.WorkManager
import at.apa.pdfwlclient.data.model.Push
import at.apa.pdfwlclient.data.workmanager.BackgroundPushWorker
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.DevNotificationBinding
import java.util.Random
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import messaging.NotificationHelper

/**
 * Developer screen for triggering test notifications.
 */

class NotificationTestActivity : BaseActivity() {

    private lateinit var binding: DevNotificationBinding

    /**
     * Shows the foreground pushes directly and is injected by activityComponent in onCreate.
     */
    @Inject lateinit var mNotificationUtil: NotificationHelper
    /**
     * Runs background pushes, which are not shown directly but enqueued as work through
     * BackgroundPushWorker.
     */
    @Inject lateinit var mWorkManager: WorkManager

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding = DevNotificationBinding.inflate(layoutInflater)

        // Injection happens before the click listeners are attached, so both injected fields are
        // set by the time a handler calls them.
        activityComponent.inject(this)
        setContentView(binding.root)

        with(binding) {
            
            textNotification.setOnClickListener {
                sendAlertPush("Test 1 (image)... ${getString(R.string.testtext_long)}", "https://images.unsplash.com/photo-1494200483035-db7bc6aa5739?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=1650&q=80")
            }

            textNotification2.setOnClickListener {
                sendAlertPush("Test 2 (no image)... ${getString(R.string.testtext_long)}")
            }

            liveContentNotification.setOnClickListener {
                sendLiveContentPush("Open LiveContent${getString(R.string.testtext_long)}")
            }

            issueNotification.setOnClickListener {
                sendIssuePush("1876553", "Issue Foreground 1 (img)${getString(R.string.testtext_long)}", "https://images.unsplash.com/photo-1591425646297-641d020bbf2d?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=580&q=80")
            }

            issueNotification2.setOnClickListener {
                sendIssuePush("1876553", "Issue Foreground 2 (no img)${getString(R.string.testtext_long)}")
            }

            // The labels of the background buttons are set here in code rather than taken from the
            // layout, so they show the issue id each button sends.
            issueBgNotification.text = "BG-Push: 1704705"

            issueBgNotification.setOnClickListener {
                sendBackgroundPush("1704705", "1704705 Issue Background 1 (img)${getString(R.string.testtext_long)}", "https://blog.example/2010/08/1101100816_400.jpeg")
            }

            issueBgNotification2.text = "BG-Push: 1704705"

            issueBgNotification2.setOnClickListener {
                sendBackgroundPush("1704705", "1704705 Issue Background (img)${getString(R.string.testtext_long)}", "https://blog.example/2010/08/1101100816_400.jpeg")
            }

            issueBgNotification3.text = "BG-Push after 10sec: 1703619 - 15.7 (v3)"

            issueBgNotification3.setOnClickListener {
                // The delay runs in a coroutine on an IO thread, so the tap returns at once and
                // the push is only built and enqueued after ten seconds.
                CoroutineScope(Dispatchers.IO).launch {
                    delay(TimeUnit.SECONDS.toMillis(10)) // delays the execution of withContext by 10 seconds  NOTE: this doesn't block the calling thread
                    // The push is built and enqueued on the main thread once the delay ends.
                    withContext(Dispatchers.Main) {
                        // This passes an empty image URL, which sendBackgroundPush keeps as an
                        // empty string.
                        sendBackgroundPush("1703619","1703619 Issue Background (no img)${getString(R.string.testtext_long)}", "")
                    }
                }
            }

            newsNotification.setOnClickListener {
                sendNewsPush("top-news")
            }
        }

    }

    /**
     * A null image URL becomes an empty string. Each call draws a new random notificationId from 0
     * to 999998.
     */
    private fun sendLiveContentPush(content: String, imageUrl: String? = "") {
        val push = Push(content, image = imageUrl ?: "", notificationId = Random().nextInt(999999))
        push.pushType = "PUSHTYPE_LIVECONTENT"

        mNotificationUtil.showPush(this, push)
    }

    /**
     * This takes the same steps as the live-content push, but also sets issueId and a non-null
     * image URL.
     */
    private fun sendIssuePush(issueId: String, content: String, imageUrl: String = "") {
        val push = Push(content, issueId = issueId, image = imageUrl, notificationId = Random().nextInt(999999))
        push.pushType = "PUSHTYPE_ISSUEPUSH"

        mNotificationUtil.showPush(this, push)
    }

    private fun sendBackgroundPush(issueId: String, content: String, imageUrl: String?) {
        // No notificationId is passed, so Push's default applies. The work goes to WorkManager
        // rather than to showPush.
        val backgroundPush = Push(content, issueId = issueId, image = imageUrl ?: "")
        backgroundPush.pushType = "PUSHTYPE_BACKGROUNDPUSH"
        BackgroundPushWorker.enqueue(mWorkManager, backgroundPush)
    }

    private fun sendAlertPush(content: String, imageUrl: String? = "") {
        val push = Push(content, image = imageUrl ?: "", notificationId = Random().nextInt(999999))
        push.pushType = "PUSHTYPE_ALERT"
        mNotificationUtil.showPush(this, push)
    }

    private fun sendNewsPush(tickerId: String, content: String = "") {
        // The title text is fixed. The tickerId fills newsTickerChannelId, and the content
        // argument becomes newsItemId, not the message.
        val push = Push("News Ticker Push (Top News)", newsTickerChannelId = tickerId, newsItemId = content)
        push.pushType = "PUSHTYPE_NEWS"
        mNotificationUtil.showPush(this, push)
    }
}
