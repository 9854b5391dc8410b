/*
 * Keeps a per-widget UI state map for the home-screen news ticker widgets and asks Glance to
 * redraw a widget whenever its state changes. Each widget's channel is stored as JSON in private
 * shared preferences under a key built from its app widget id. updateWidget reads that channel and
 * shows a loading state. It then either fetches the channel's items or falls back to an initial
 * text that depends on whether setup is complete. Every change goes through setWidgetState, which
 * publishes the new map before requesting the redraw; saveChannel must run first for a widget to
 * get past the initial state.
 */
package app.newsticker.widget

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.DrawableRes
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidgetManager
import app.db.DataManager
import app.prefs.AppPreferences
import app.prefs.ClientSettingsHelper
import app.support.DateUtil
import app.support.UrlHelper
import app.widget2.AppWidget
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.Json
import timber.log.Timber

class NewsTickerWidgetUpdater(
    private val context: Context,
    private val dataManager: DataManager,
    private val preferencesHelper: AppPreferences,
    private val clientSettingsHelper: ClientSettingsHelper,
    private val dateUtil: DateUtil,
    private val urlHelper: UrlHelper,
) {
    private val glanceAppWidgetManager = GlanceAppWidgetManager(context)
    /**
     * Keyed by app widget id; the map is only ever replaced by a copy, never changed in place, so
     * each assignment emits a new map.
     */
    private val stateFlow = MutableStateFlow(mapOf<Int, UiState>())
    val state: StateFlow<Map<Int, UiState>> = stateFlow

    /**
     * One preferences file holds the channels of all widgets, told apart only by the widget id in
     * the key.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(
        context.packageName + "_widget_prefs",
        Context.MODE_PRIVATE
    )

    fun getWidgetId(glanceId: GlanceId): Int =
        glanceAppWidgetManager.getAppWidgetId(glanceId)

    fun loadChannel(widgetId: Int): NewsTickerChannel? {
        // A missing key and an unreadable value both give null, so callers handle them alike and
        // show the initial state.
        val serializedChannel = prefs.getString("channel_key_$widgetId", null)
        return if (serializedChannel != null) {
            try {
                Json.decodeFromString(NewsTickerChannel.serializer(), serializedChannel)
            } catch (e: Exception) {
                Timber.e(e, "$TAG -> error reading channel from widget preferences: ${e.message}")
                null
            }
        } else {
            null
        }
    }

    /**
     * The text depends on whether isSetupComplete() reports the setup as complete.
     */
    suspend fun getInitialState(): UiState =
        UiState.InitialState(
            context.getString(
                if (isSetupComplete()) R.string.app_widget_initial_text
                else R.string.app_widget_fresh_install_text
            )
        )

    // Without regions only the privacy dialog counts; with regions a region must also be selected.
    suspend fun isSetupComplete(): Boolean {
        val privacyDialogShown = preferencesHelper.isPrivacyDialogShown
        if (!clientSettingsHelper.getClientSettings().regionsAvailable) {
            return privacyDialogShown
        }
        // A null region and an empty shortCut both count as no region selected.
        val shortCut = dataManager.getDatabaseHelper().getSelectedRegion()?.shortCut
        return privacyDialogShown && !shortCut.isNullOrEmpty()
    }

    fun saveChannel(widgetId: Int, channel: NewsTickerChannel) {
        val serializedChannel = Json.encodeToString(NewsTickerChannel.serializer(), channel)
        // apply writes to disk in the background, but SharedPreferences updates its in-memory copy
        // at once, so a following loadChannel sees the new channel.
        prefs.edit().putString("channel_key_$widgetId", serializedChannel).apply()
    }

    suspend fun updateAllWidgets() {
        Timber.d("$TAG -> update all widgets")
        // Glance ids are converted to int ids because channels and states are keyed by the int id;
        // widgets are then refreshed one after another, each waiting for its own fetch.
        val allGlanceIds = glanceAppWidgetManager.getGlanceIds(AppWidget::class.java)
            .map { getWidgetId(it) }
        allGlanceIds.forEach {
            updateWidget(it)
        }
    }

    suspend fun updateWidget(widgetId: Int) {
        val currentChannel = loadChannel(widgetId)
        // Published before the channel check, so a widget without a channel shows loading briefly;
        // with a channel, refreshNewsItems sets loading a second time.
        setWidgetState(widgetId, UiState.LoadingState)
        if (currentChannel != null) {
            refreshNewsItems(widgetId, currentChannel)
        } else {
            setWidgetState(widgetId, getInitialState())
        }
    }

    suspend fun refreshNewsItems(
        widgetId: Int,
        currentChannel: NewsTickerChannel
    ) {
        setWidgetState(widgetId, UiState.LoadingState)
        val channelUrl = currentChannel.link
        when (val widgetNewsItems = urlHelper.parseNewsTickerItemsForChannel(
            channelUrl
        )) {
            is RemoteResult.Success -> {
                // Descriptions are trimmed, and a null formatted date becomes an empty string
                // rather than dropping the item.
                val newsItems = widgetNewsItems.data
                    .map { item ->
                        WidgetNewsItem(
                            item.guid,
                            item.title,
                            item.description.trim(),
                            dateUtil.formatNewsTickerDate(item.pubDate) ?: "",
                            getIconResource(currentChannel, item.paidContentType),
                        )
                    }
                Timber.d("$TAG -> updateNewsItemsForWidget parseNewsTickerItems widgetNewsItems:$newsItems")
                val lastUpdateTime = context.getString(
                    R.string.app_widget_last_update_text,
                    dateUtil.formatCurrentTime()
                )
                setWidgetState(
                    widgetId,
                    UiState.ChannelState(
                        currentChannel = currentChannel,
                        newsItems = newsItems,
                        lastUpdateTime = lastUpdateTime,
                    )
                )
            }
            is RemoteResult.Failure -> {
                Timber.e(widgetNewsItems.exception, "$TAG -> updateNewsItemsForWidget parseNewsTickerItems error: ${widgetNewsItems.exception.message}")
                val lastUpdateTime = context.getString(
                    R.string.app_widget_last_update_text,
                    dateUtil.formatCurrentTime()
                )
                setWidgetState(
                    widgetId,
                    UiState.ChannelState(
                        currentChannel = currentChannel,
                        newsItems = listOf(),
                        lastUpdateTime = lastUpdateTime,
                    )
                )
            }
        }
    }

    private suspend fun setWidgetState(widgetId: Int, uiState: UiState) {
        // Copies the current map and replaces only this widget's entry, so other widgets keep
        // their states.
        val newState = stateFlow.value.toMutableMap().also {
            it[widgetId] = uiState
        }
        stateFlow.value = newState
        val glanceWidget = AppWidget()
        // Maps the int id back to a Glance id so that only this one widget is redrawn.
        val glanceIds = glanceAppWidgetManager.getGlanceIdBy(widgetId)
        glanceWidget.update(context, glanceIds)
    }

    @DrawableRes
    private fun getIconResource(channel: NewsTickerChannel, content: String): Int? {
        // A null set is treated as empty, so every non-empty content type then falls through to
        // the showPremiumIcon check.
        val premiumTypes = preferencesHelper.getPremiumContentTypes() ?: setOf()

        // Example with showFreeIcon true and showPremiumIcon true: content "" gives the free icon,
        // content listed in premiumTypes gives the free icon, and content not listed gives the
        // paid icon.
        return if (content.isNotEmpty()) {
            when {
                premiumTypes.contains(content) -> if (channel.showFreeIcon) R.drawable.ic_newsticker_freecontent else null
                channel.showPremiumIcon -> R.drawable.ic_newsticker_paidcontent
                else -> null
            }
        } else {
            if (channel.showFreeIcon) R.drawable.ic_newsticker_freecontent else null
        }
    }

    companion object {
        private val TAG: String = NewsTickerWidgetUpdater::class.java.simpleName
    }
}
