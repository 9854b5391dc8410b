/*
 * Lets the user pick which news ticker channel a home screen widget shows, acting as the widget's
 * configuration screen. onCreate reads the widget id from the launching intent and marks the
 * result cancelled up front. Then, in a lifecycle-bound coroutine, it checks that setup is
 * complete, loads the channel list from the ticker URL in the client settings, and shows it along
 * with the widget's stored channel. Tapping a channel calls selectChannel, which stores and
 * refreshes it in the background and closes the screen with RESULT_OK.
 */
package at.apa.pdfwlclient.ui.appwidget.config

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.newsticker.NewsTickerChannelAdapter
import app.newsticker.widget.NewsTickerWidgetUpdater
import app.prefs.ClientSettingsHelper
import app.support.UrlHelper
import app.ui.binding.AppWidgetConfigBinding
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BaseActivity
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger2

/**
 * This activity lists the channels of the configured news ticker.
 * The user can select a channel, which will then be displayed in the widget.
 */
class WidgetConfigActivity : BaseActivity() {

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var widgetStateHelper: NewsTickerWidgetUpdater

    @Inject
    lateinit var clientSettingsHelper: ClientSettingsHelper

    /**
     * Stays 0 until onCreate reads the intent; 0 equals AppWidgetManager.INVALID_APPWIDGET_ID.
     */
    private var appWidgetId = 0

    private fun selectChannel(channel: NewsTickerChannel) {
        // save channel
        val coroutineScope = CoroutineScope(Dispatchers.Default)
        // This scope is not tied to the activity, so saving and refreshing keep running after
        // finish(). The channel is saved before its news items are fetched.
        coroutineScope.launch {
            widgetStateHelper.saveChannel(appWidgetId, channel)
            widgetStateHelper.refreshNewsItems(appWidgetId, channel)
        }

        // return result
        setResult(RESULT_OK)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activityComponent.inject(this)

        val binding = AppWidgetConfigBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Set first so that any early exit reports RESULT_CANCELED and the widget is not placed,
        // whether from the invalid id below, the cancel button or a load failure.
        setResult(RESULT_CANCELED)
        // A missing intent or missing extras falls back to 0, the invalid id, so the check below
        // closes the screen.
        appWidgetId = intent?.extras?.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        ) ?: 0

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            Logger2.logger.warn("WidgetConfigActivity -> appWidgetId is invalid, close activity")
            finish()
            return
        }

        // cancel button
        binding.cancelButton.setOnClickListener {
            finish()
        }

        // parse the news ticker URL from the client settings and display the found channels
        lifecycleScope.launch {
            val isSetupComplete = widgetStateHelper.isSetupComplete()
            // When isSetupComplete returns false, a hint replaces the spinner and no channels
            // are loaded.
            if (!isSetupComplete) {
                binding.appFreshInstallText.visibility = View.VISIBLE
                binding.loadingProgress.visibility = View.GONE
                return@launch
            }

            // parse news ticker channels from given URL
            val url = clientSettingsHelper.getSettings().newsTickerUrl
            val res = urlHelper.parseNewsTickerChannels(url)

            // on success: create recycler view
            if (res is RemoteResult.Success) {
                Logger2.logger.debug("WidgetConfigActivity -> parseNewsTickerChannels success: ${res.data}")

                // Null when no channel has been stored for this widget yet.
                val savedChannelId = widgetStateHelper.loadChannel(appWidgetId)?.guid

                binding.loadingProgress.visibility = View.GONE

                // create recycler view
                binding.channelsRecyclerView.layoutManager =
                    LinearLayoutManager(binding.channelsRecyclerView.context)
                binding.channelsRecyclerView.adapter = NewsTickerChannelAdapter(
                    res.data, savedChannelId
                ) { selectChannel(it) }
                binding.channelsRecyclerView.visibility = View.VISIBLE
            }

            // on failure
            if (res is RemoteResult.Failure) {
                Logger2.logger.error(
                    res.exception,
                    "WidgetConfigActivity -> parseNewsTickerChannels error: ${res.exception.message}"
                )
                // Closes with the RESULT_CANCELED set earlier.
                finish()
            }
        }
    }
}
