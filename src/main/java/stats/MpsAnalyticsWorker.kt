/*
 * Connects the app's statistics pipeline to a single StatisticsTracker. initFramework reads the
 * tracker server settings, makes sure a device id exists and starts a new tracker, and the three
 * timed-present callbacks map each StatsEventData onto an MpsStatisticEvent. The tracker reference
 * is the only shared state: cleanup drops it, while going to the background or foreground only
 * stops or starts it. Every call that uses the tracker does nothing while the reference is null,
 * so events and user properties sent before a successful initFramework, or after cleanup, are
 * dropped. The event filter is taken unchanged from TimedPresentEventFilter.
 */
package stats

import android.content.Context
import androidx.work.WorkManager
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.statistics.StatisticsTracker
import app.userproperty.MpsUserProperty
import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsFramework
import at.apa.external.statistic.shared.StatsLogger
import at.apa.external.statistic.shared.StatsUserPropertyKeys
import at.apa.external.statistic.shared.StatsWorker
import at.apa.quadano.data.model.statisticevent.MpsStatisticEvent
import config.AppConfiguration
import java.util.UUID
import kotlin.math.roundToInt

/**
 * MPS analytics: the timed presentation events (article, PDF page, article in the PDF) go to the
 * statistics tracker, which stores them and sends them in batches to the tracker server named in
 * the application settings (statisticsTrackerBaseUrl, statisticsTrackerApiKey).
 */
class MpsAnalyticsWorker(
    private val context: Context,
    private val assetsHelper: AssetsHelper,
    private val preferencesHelper: AppPreferences,
    private val workManager: WorkManager
) : StatsWorker(), TimedPresentEventFilter {

    /**
     * Names this worker's framework in log lines such as the one in initFramework.
     */
    override val statsFramework: StatsFramework = StatsFramework.MpsAnalytics

    /**
     * Null before initFramework succeeds and after cleanup, and every user of it checks for null
     * first.
     */
    private var statisticsTracker: StatisticsTracker? = null

    /**
     * The super<TimedPresentEventFilter> qualifier picks the filter interface's implementation
     * over the one inherited from StatsWorker.
     */
    override fun getEventFilterList(): Set<StatsEvent> = super<TimedPresentEventFilter>.getEventFilterList()

    /**
     * Returns null while the application settings haven't named the tracker server. A running
     * tracker is stopped and replaced, so new settings take effect (reinitFrameworks).
     */
    override fun initFramework(): StatsWorker? {
        val baseUrl = preferencesHelper.statisticsTrackerBaseUrl
        val apiKey = preferencesHelper.statisticsTrackerApiKey
        // An empty string counts as missing, so a blank URL or key also leaves the worker without
        // a tracker and makes it return null.
        if (baseUrl.isNullOrEmpty() || apiKey.isNullOrEmpty()) {
            StatsLogger.dPrivate("Stats -> $statsFramework -> initWorker -> no tracker settings")
            return null
        }
        // The device is known to the tracker by this id only; it is kept until analytics is
        // switched off.
        if (preferencesHelper.statisticsUuid.isNullOrEmpty()) {
            preferencesHelper.statisticsUuid = UUID.randomUUID().toString()
        }
        statisticsTracker?.stop()
        // The tracker gets the application context rather than the passed context itself, and its
        // logging follows developer mode.
        statisticsTracker = StatisticsTracker(
            AppConfiguration(
                context = context.applicationContext,
                quadaNo = AppConfiguration.QuadaNoConfiguration(baseUrl = baseUrl, apiKey = apiKey),
                loggingEnabled = preferencesHelper.isDeveloperMode
            )
        ).also { it.start() }
        // Returning the worker itself is how the caller learns that initialization succeeded.
        return this
    }

    /** Sends what is stored and stops. */
    override fun cleanup() {
        statisticsTracker?.stop()
        statisticsTracker = null
    }

    override fun onAppBackground() {
        // Only stops the tracker and keeps the reference, so onAppForeground can start the same
        // instance again.
        statisticsTracker?.stop()
    }

    override fun onAppForeground() {
        // Does nothing when initFramework has not yet built a tracker.
        statisticsTracker?.start()
    }

    override fun setUserProperty(userPropertyKey: String, userPropertyValue: String) {
        // Only three keys are mapped, and any other key returns before the tracker is touched.
        // Boolean values go through toBoolean, which is true only for "true" in any letter case.
        // For example "TRUE" gives true, while "yes" or "1" give false.
        val userProperty = when (userPropertyKey) {
            StatsUserPropertyKeys.REGION_USER_PROPERTY_KEY -> MpsUserProperty.Region(userPropertyValue)
            StatsUserPropertyKeys.LOGGED_IN_USER_PROPERTY_KEY -> MpsUserProperty.LoggedIn(userPropertyValue.toBoolean())
            StatsUserPropertyKeys.FREE_DAYS_ACTIVE_USER_PROPERTY_KEY -> MpsUserProperty.FreeDaysActive(userPropertyValue.toBoolean())
            else -> return
        }
        statisticsTracker?.setUserProperty(userProperty)
    }

    private fun trackEvent(data: StatsEventData) {
        // Events that arrive while no tracker exists are discarded, not queued.
        val tracker = statisticsTracker ?: return
        // The app key, device id and event name go into the constructor, and every other field is
        // copied as a property. The event name is taken from the name of the StatsEvent carried in
        // the data.
        val event = MpsStatisticEvent(
            appKey = assetsHelper.getAppKey(),
            deviceId = preferencesHelper.statisticsUuid.orEmpty(),
            eventName = data.statsEvent.name
        ).apply {
            clientVersion = assetsHelper.getClientVersion()
            articleCharacterCount = data.articleCharacterCount
            articleCID = data.articleCID
            articleId = data.articleId
            articleTitle = data.articleTitleOnly ?: data.articleTitle
            articleChapter = data.articleRessortTitle
            contentUrl = data.url
            issueDate = data.issueDate
            issueId = data.issueId
            issueMutation = data.mutationShortcut
            issueName = data.mutation
            pageChapter = data.pageRessortTitle
            pageCID = data.pageCID
            pageId = data.pageId
            pageNr = data.pageNr
            pagePosition = data.subIssuePagePosition
            // The duration is rounded to the nearest whole number, so 12.4 becomes 12 and 12.5
            // becomes 13. A null duration leaves retentionTime null.
            retentionTime = data.duration?.roundToInt()
            readingRate = data.articleReadingRate?.toFloat()
            subissueDate = data.subIssueDate
            subissueId = data.subIssueId
            subissueMutation = data.subIssueMutationShortcut
            subissueName = data.subIssueMutation
            widgetName = data.widgetName
        }
        tracker.trackStatisticEvent(event)
    }

    /**
     * All three callbacks pass their data through trackEvent unchanged, so the event name inside
     * the data is what tells them apart.
     */
    override fun timedPresentArticle(statsEventData: StatsEventData) { trackEvent(statsEventData) }

    override fun timedPresentPDFPage(statsEventData: StatsEventData) { trackEvent(statsEventData) }

    override fun timedPresentArticleInPDF(statsEventData: StatsEventData) { trackEvent(statsEventData) }
}
