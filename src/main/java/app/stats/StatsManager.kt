/*
 * Collects statistics events from across the app, turns them into StatsEventData (filled in from
 * the local database where an issue, page or article is involved) and hands them to a map of stats
 * workers keyed by framework name. initStatisticFrameworks must run first: until then workers is
 * null and every dispatch is silently skipped. The logEvent overloads and logIssueEvent build
 * their data on a background coroutine, then send it to each worker whose framework is still
 * allowed at that moment. Timed events are kept one per event kind in timedEvents;
 * handleTimedEvent closes the open one, measures its elapsed seconds, splits that time across
 * double pages or articles and sends only durations of at least one second. The other methods pass
 * app lifecycle changes, user properties and consent changes on to the workers or to WorkManager.
 */
package app.stats

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsFramework
import at.apa.external.statistic.shared.StatsWorker
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.workmanager.PostDsgvoPermissionWorker
import app.db.DataManager
import app.helpers.StatsWorkerFactory
import app.prefs.AppPreferences
import app.prefs.LoginManager
import app.stats.issue.IssueStatsWorker
import app.statslog.RemoteStatsWorker
import logging.Logger2
import org.jsoup.internal.Normalizer
import stats.MpsAnalyticsWorker
import app.support.DateUtil
import app.support.logAssert
import app.support.logVerbose
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The three injected workers are appended to the factory-made workers in selectWorkers, so they
 * take part in every initStatisticFrameworks run.
 */
class StatsManager(
    private val context: Context,
    private val dataManager: DataManager,
    private val dateUtil: DateUtil,
    private val workManager: WorkManager,
    private val preferencesHelper: AppPreferences,
    private val statsWorkerRemoteLog: RemoteStatsWorker,
    private val statsWorkerMpsServer: IssueStatsWorker,
    private val statsWorkerMpsAnalytics: MpsAnalyticsWorker,
) {

    /**
     * Keys are StatsFramework.name, so the map holds at most one worker per framework. It is read
     * inside coroutines on Dispatchers.Default and changed by initStatisticFrameworks and
     * reinitFrameworks on whichever thread calls them, hence the concurrent map.
     */
    var workers: ConcurrentHashMap<String, StatsWorker>? = null
        private set
    /**
     * Keyed by StatsEvent.name, so only one timed event of each kind can be open; starting another
     * of the same kind closes and reports the previous one.
     */
    private val timedEvents: ConcurrentHashMap<String, TimedStatsWrapper> = ConcurrentHashMap()

    /**
     * The list is not de-duplicated. If the factory also returns a worker for one of these
     * frameworks, the injected one comes later, so its put in initStatisticFrameworks overwrites
     * the factory's entry under the same key.
     */
    private fun selectWorkers(list: List<StatsWorker>): List<StatsWorker> {
        return list
            .plus(listOf(statsWorkerMpsServer, statsWorkerMpsAnalytics, statsWorkerRemoteLog))
    }

    /** Max seconds a single timed event may report. */
    private val maxTimedSeconds = 1200.0  // 20 minutes

    /** Caps a duration at maxTimedSeconds, or at half of it for double pages. */
    fun clampDuration(value: Double, isDoublePage: Boolean): Double {
        // Example: a single page viewed for 1500 s reports 1200. A double-page half is capped at
        // 600, so 700 becomes 600.
        val cap = if (isDoublePage) maxTimedSeconds / 2.0 else maxTimedSeconds
        return min(value, cap)
    }

    /** Wall-clock seconds elapsed since the given start timestamp in milliseconds. */
    private fun elapsedSeconds(startEpochMs: Long): Double {
        // Based on the wall clock, so moving the device clock changes the result. A result below
        // one second, including a negative one, is later dropped by sendTimedEvent. Example: 2500
        // ms elapsed gives 2.5.
        return (System.currentTimeMillis() - startEpochMs) / 1000.0
    }

    /**
     * This is a dispatcher, not a scope. Each launch below wraps it in a fresh CoroutineScope, so
     * launched work is tied to no lifecycle, and two events logged in a row are not guaranteed to
     * be dispatched in that order.
     */
    private val scope = Dispatchers.Default

    /**
     * The when has no else branch, so adding a StatsFramework constant forces a decision here.
     * MpsServer and RemoteLog are always allowed; every other framework needs both its own
     * preference flag and the privacy dialog to have been shown. The check runs both at init and
     * at each dispatch, so turning a preference off stops dispatch even before the workers are
     * re-initialized.
     */
    private fun isFrameworkEnabled(framework: StatsFramework): Boolean {
        return when (framework) {
            StatsFramework.Firebase -> preferencesHelper.isFirebaseLoggingEnabled && preferencesHelper.isPrivacyDialogShown
            StatsFramework.MpsAnalytics -> preferencesHelper.isMpsAnalyticsLoggingEnabled && preferencesHelper.isPrivacyDialogShown
            StatsFramework.MpsServer -> true
            StatsFramework.RemoteLog -> true
            StatsFramework.Ivw -> preferencesHelper.isIvwLoggingEnabled && preferencesHelper.isPrivacyDialogShown
            StatsFramework.Oewa -> preferencesHelper.isOewaLoggingEnabled && preferencesHelper.isPrivacyDialogShown
            StatsFramework.Mapp -> preferencesHelper.isMappLoggingEnabled && preferencesHelper.isPrivacyDialogShown
            StatsFramework.Cxense -> preferencesHelper.isCxenseLoggingEnabled && preferencesHelper.isPrivacyDialogShown
            StatsFramework.PianoAnalytics -> preferencesHelper.isPianoAnalyticsLoggingEnabled && preferencesHelper.isPrivacyDialogShown
        }
    }


    /** Sends a timed event only if it lasted at least one second. */
    private fun sendTimedEvent(x: TimedStatsWrapper) {
        // Example: a double page shown for 1.5 s is split into two halves of 0.75 s, and neither
        // half is sent.
        if (x.progress >= 1) {
            logVerbose(Logger2.logger, "Stats -> timedEvent -> send ${x.statsEvent} with time ${x.progress}")
            logEvent(x)
        } else {
            logVerbose(Logger2.logger, "Stats -> timedEvent -> not sending ${x.statsEvent} because time is ${x.progress}")
        }
    }



    /** The same as logEvent, under the names some callers use. */
    fun trackEvent(statsWrapper: StatsWrapper) = logEvent(statsWrapper)

    /**
     * The same as logEvent.
     */
    fun track(statsWrapper: StatsWrapper) = logEvent(statsWrapper)

    /** The same as handleTimedEvent. */
    fun trackTimedEvent(timedStatsWrapper: TimedStatsWrapper, start: Boolean) = handleTimedEvent(timedStatsWrapper, start)

    /**
     * Resolves the wrapper and passes the event to every enabled framework.
     */
    fun logEvent(statsWrapper: StatsWrapper) {
        // Runs in the background because buildStatsData suspends on database queries. The worker
        // map is read only when the coroutine runs, so if workers is still null at that point the
        // event is discarded.
        CoroutineScope(scope).launch {
            val statsEventData = buildStatsData(statsWrapper)
            workers?.forEach {
                if (isFrameworkEnabled(it.value.statsFramework)) {
                    it.value.dispatchEvent(statsEventData)
                }
            }
        }
    }

    /** Passes event data built by the caller to every enabled framework. */
    fun logEvent(statsEventData: StatsEventData) {
        // No database lookups take place here; the data is sent exactly as the caller built it,
        // with the same per-framework filter.
        CoroutineScope(scope).launch {
            workers?.forEach {
                if (isFrameworkEnabled(it.value.statsFramework)) {
                    it.value.dispatchEvent(statsEventData)
                }
            }
        }
    }

    /**
     * Fills the StatsEventData with all information about the given wrapper.
     */

    suspend fun buildStatsData(statsWrapper: StatsWrapper): StatsEventData {
        // Every branch fills in and returns this same instance. The when has no else branch, so
        // each new StatsWrapper subtype needs a branch of its own.
        val statsEventData = StatsEventData(statsWrapper.statsEvent)
        logVerbose(Logger2.logger, "Stats -> resolveStatsWrapper for ${statsEventData.statsEvent}")

        return when (statsWrapper) {
            is StatsWrapperIssue -> {
                // Set before enrichWithIssue, which overwrites mutation whenever the sub-issue
                // record has a name, so the wrapper's value serves only as a fallback.
                statsEventData.mutation = statsWrapper.mutationName
                enrichWithIssue(statsEventData, statsWrapper.issueId)
                // The page enrichment below can overwrite this value: a single page takes the
                // page's own flag, and two pages always set true.
                statsEventData.doublePage = statsWrapper.doublePage
                statsWrapper.leftPageId?.let {
                    enrichWithPage(statsEventData, statsWrapper.issueId, it, statsWrapper.rightPageId)
                }
                // enrichWithArticle runs enrichWithPage again for the article's own page, as a
                // single page, so pageId, pageNr, doublePage and the related fields end up
                // describing the article's page rather than leftPageId/rightPageId.
                statsWrapper.articleId?.let { enrichWithArticle(statsEventData, statsWrapper.issueId, it) }
                statsWrapper.addonId?.let { statsEventData.addonId = it }
                statsWrapper.url?.let { statsEventData.url = it }
                statsEventData
            }
            is TimedStatsWrapperIssue -> {
                // Unlike StatsWrapperIssue, no mutation name is copied from the wrapper; only the
                // database lookup supplies it.
                enrichWithIssue(statsEventData, statsWrapper.issueId)
                statsEventData.doublePage = statsWrapper.doublePage
                statsWrapper.leftPageId?.let {
                    enrichWithPage(
                        statsEventData,
                        statsWrapper.issueId,
                        it,
                        statsWrapper.rightPageId
                    )
                }
                statsWrapper.articleId?.let {
                    enrichWithArticle(
                        statsEventData,
                        statsWrapper.issueId,
                        it
                    )
                }
                // Uses the wrapper's character count, not the one enrichWithArticle reads from the
                // database. The result is seconds per character times 100, cut down to three
                // decimals. Example: 10 s over 3 characters gives 3.333… × 100 × 1000 = 333333.3,
                // floored to 333333, so 333.333. A count of 0 gives 0.0 instead of an infinite
                // rate.
                statsWrapper.articleCharacterCount?.let {
                    if (it == 0) {
                        statsEventData.articleReadingRate = 0.0
                    } else {
                        statsEventData.articleReadingRate =
                            (floor((statsWrapper.progress.toDouble() / it) * 100 * 1000).div(1000))
                    }
                }
                // Only the left position is used; handleTimedEvent has already turned a right page
                // into its own event, with that page in the left fields.
                statsWrapper.subIssuePagePositionLeft?.let {
                    statsEventData.subIssuePagePosition = it
                }

                // progress holds the seconds worked out by handleTimedEvent, already clamped,
                // halved or shared out among articles.
                statsEventData.duration = statsWrapper.progress
                statsEventData
            }
            is TimedStatsWrapperPodcast -> {
                // Podcast events involve no database lookups, and their progress is the unclamped
                // elapsed time.
                statsEventData.duration = statsWrapper.progress
                statsEventData.podcastFeedTitle = statsWrapper.podcastFeedTitle
                statsEventData.podcastFeedUrl = statsWrapper.podcastFeedUrl
                statsEventData.podcastFeedItemTitle = statsWrapper.podcastFeedItemTitle
                statsEventData.podcastFeedItemUrl = statsWrapper.podcastFeedItemUrl
                statsEventData.podcastFeedItemId = statsWrapper.podcastFeedItemId
                statsEventData.podcastFeedItemDurationInSec = statsWrapper.podcastFeedItemDurationInSec
                statsEventData
            }
            is StatsWrapperNewsTicker -> {
                statsEventData.newsTickerFeedTitle = statsWrapper.newsTickerFeedTitle
                statsEventData.newsTickerFeedUrl = statsWrapper.newsTickerFeedUrl
                statsEventData.newsTickerFeedItemTitle = statsWrapper.newsTickerFeedItemTitle
                statsEventData.newsTickerFeedItemUrl = statsWrapper.newsTickerFeedItemUrl
                statsEventData.newsTickerFeedItemId = statsWrapper.newsTickerFeedItemId
                statsEventData
            }
            is StatsWrapperRssWidget -> {
                // Widget names are lowercased and trimmed in every widget branch, so the same
                // widget reported with different case or surrounding spaces produces one name.
                statsEventData.widgetName = Normalizer.lowerCase(statsWrapper.rssWidgetName).trim()
                statsEventData.rssFeedTitle = statsWrapper.rssFeedTitle
                statsEventData.rssFeedUrl = statsWrapper.rssFeedUrl
                statsEventData.rssFeedItemTitle = statsWrapper.rssFeedItemTitle
                statsEventData.rssFeedItemUrl = statsWrapper.rssFeedItemUrl
                statsEventData.rssFeedItemId = statsWrapper.rssFeedItemId
                statsEventData
            }
            is StatsWrapperPush -> {
                statsEventData.pushMessage = statsWrapper.pushMessage
                // The image-push flag is stored in its string form.
                statsEventData.pushIsImagePush = statsWrapper.imagePush.toString()
                statsEventData.url = statsWrapper.url
                statsEventData.pushPayload = statsWrapper.payload
                // Issue details are added only when the push carries an issue id.
                statsWrapper.issueId?.let { enrichWithIssue(statsEventData, it) }
                statsEventData
            }
            is StatsWrapperUrl -> {
                statsEventData.url = statsWrapper.url
                statsEventData.urlTitle = statsWrapper.urlTitle
                statsEventData
            }
            is StatsWrapperPodcastWidget -> {
                statsEventData.widgetName = Normalizer.lowerCase(statsWrapper.widgetName).trim()
                statsEventData.podcastFeedTitle = statsWrapper.podcastFeedTitle
                statsEventData.podcastFeedUrl = statsWrapper.podcastFeedUrl
                statsEventData
            }
            is StatsWrapperVideocastWidget -> {
                statsEventData.widgetName = Normalizer.lowerCase(statsWrapper.widgetName).trim()
                statsEventData.videocastFeedTitle = statsWrapper.videoFeedTitle
                statsEventData.videocastFeedUrl = statsWrapper.videoFeedUrl
                statsEventData
            }
            is StatsWrapperTopArticleWidget -> {
                statsEventData.widgetName = Normalizer.lowerCase(statsWrapper.widgetName).trim()
                // These issue fields come straight from the wrapper; unlike the issue branches, no
                // database lookup is made.
                statsEventData.issueId = statsWrapper.issueId
                statsEventData.issueDate = statsWrapper.issueDate
                statsEventData.mutationShortcut = statsWrapper.mutationShortcut
                statsEventData.articleId = statsWrapper.articleId
                statsEventData.articleCID = statsWrapper.articleCID
                statsEventData.articleTitle = statsWrapper.articleTitle
                statsEventData
            }
            is StatsWrapperIssueWidgetClick -> {
                statsEventData.widgetName = Normalizer.lowerCase(statsWrapper.widgetName).trim()
                // Like the top-article branch, this takes all issue fields from the wrapper
                // without any database lookup.
                statsEventData.issueId = statsWrapper.issueId
                statsEventData.issueDate = statsWrapper.issueDate
                statsEventData.mutation = statsWrapper.mutationName
                statsEventData.mutationShortcut = statsWrapper.mutationShortcut
                statsEventData.contentType = statsWrapper.contentType
                statsEventData.statsId = statsWrapper.statsId
                statsEventData
            }
            is StatsWrapperWidget -> {
                statsEventData.widgetName = Normalizer.lowerCase(statsWrapper.widgetName).trim()
                statsEventData.url = statsWrapper.url
                statsEventData
            }
            is StatsWrapperRegionChange -> {
                statsEventData.regionShortCut = statsWrapper.regionShortCut
                statsEventData
            }
            is StatsWrapperVoucherCode -> {
                statsEventData.voucherCode = statsWrapper.voucherCode
                statsEventData
            }
            is StatsWrapperShelfKey -> {
                statsEventData.shelfKey = statsWrapper.shelfKey
                statsEventData
            }
            is StatsWrapperSearch -> {
                statsEventData.searchTerm = statsWrapper.searchTerm
                // A search made outside an issue has no issue id and therefore gets no issue
                // details.
                statsWrapper.issueId?.let { enrichWithIssue(statsEventData, it) }
                statsEventData
            }
            is StatsWrapperInAppPurchase -> {
                statsEventData.productType = statsWrapper.productType
                statsEventData.productId = statsWrapper.productId
                statsEventData
            }
            is StatsWrapperMpsAdPage -> {
                // pageId is set directly, without enrichWithPage, so ad-page events carry no page
                // number, chapter or sub-issue.
                enrichWithIssue(statsEventData, statsWrapper.issueId)
                statsEventData.url = statsWrapper.url
                statsEventData.pageId = statsWrapper.pageId
                statsEventData
            }
            is StatsWrapperDefault -> {
               // Carries only the event itself.
               statsEventData
            }
        }
    }

    /**
     * issueId is set first so it is present even when no record is found. The sub-issue lookup
     * passes the issue id as both sub-issue id and issue id, reading the issue's own record; its
     * non-null name, shortcut and date then overwrite earlier values.
     */
    private suspend fun enrichWithIssue(statsEventData: StatsEventData, issueId: String) {
        statsEventData.issueId = issueId
        statsEventData.bezugsArt = dataManager.databaseHelper.getBezugsArtByIssueId(issueId)
        statsEventData.statsId = dataManager.databaseHelper.getStatsIdByIssueId(issueId)
        dataManager.databaseHelper.getPlainSubIssueById(issueId, issueId)?.let {
            statsEventData.issueId = it.id
            statsEventData.contentType = it.contentType
            it.mutationShortcut?.let { statsEventData.mutationShortcut = it }
            it.issueOrMutationName?.let { statsEventData.mutation = it }
            it.issueDate?.let { statsEventData.issueDate = dataManager.dateUtil.formatDateIso8601(it) }

        }
    }

    /**
     * With one page id it copies that page's fields. With two ids it joins both pages' values with
     * a comma and always marks a double page.
     */
    private suspend fun enrichWithPage(
        statsEventData: StatsEventData,
        issueId: String,
        leftPageId: String,
        rightPageId: String? = null
    ) {
        if (rightPageId == null) {
            statsEventData.pageId = leftPageId
            // When the page is not found, only pageId is set.
            dataManager.databaseHelper.getPlainPageById(leftPageId, issueId)?.let { page ->
                statsEventData.pageNr = page.number
                statsEventData.pageNrShort = page.number
                statsEventData.pageCID = page.customKey
                // A missing flag counts as false, which also clears any doublePage value set from
                // the wrapper.
                statsEventData.adPage = page.isAdPage ?: false
                statsEventData.doublePage = page.isDoublePage ?: false
                statsEventData.pageRessortTitle = page.chapter
                enrichWithSubIssue(
                    statsEventData,
                    issueId,
                    page.subIssueId
                )
            }
        } else {
            // Either lookup may return null; the joined fields below then show the text "null" for
            // that side.
            val pages = dataManager.databaseHelper.getPlainPageById(leftPageId, issueId)
            val secondPage = dataManager.databaseHelper.getPlainPageById(rightPageId, issueId)

            // statsEventData pageRessortTitle logic
            val chapterLeft = pages?.chapter
            val chapterRight = secondPage?.chapter
            // The chapter is set only when both pages have one. Example: chapters A and B give
            // "A,B"; A and A give "A". Otherwise any earlier value is left unchanged.
            if (chapterLeft != null && chapterRight != null) {
                if (chapterLeft != chapterRight) {
                    statsEventData.pageRessortTitle = "$chapterLeft,$chapterRight"
                } else {
                    statsEventData.pageRessortTitle = chapterRight
                }
            }

            // Can only turn the flag on, so an earlier true is never reset here.
            if (pages?.isAdPage == true || secondPage?.isAdPage == true) {
                statsEventData.adPage = true
            }

            statsEventData.pageId = "$leftPageId,$rightPageId"
            statsEventData.doublePage = true
            // Example: pages 12 and 13 give "12,13"; a missing right page gives "12,null".
            statsEventData.pageNr = "${pages?.number},${secondPage?.number}"
            statsEventData.pageNrShort = statsEventData.pageNr
            statsEventData.pageCID = "${pages?.customKey},${secondPage?.customKey}"

            // Sub-issue details are taken from the left page only.
            pages?.subIssueId?.let {
                enrichWithSubIssue(
                    statsEventData,
                    issueId,
                    it
                )
            }
        }
    }

    /**
     * Missing text length is stored as 0. The page enrichment runs before the section lookup, so
     * the page chapter wins over the section title for pageRessortTitle, and the section title
     * fills it only when it is still empty.
     */
    private suspend fun enrichWithArticle(statsEventData: StatsEventData, issueId: String, articleId: String) {
        statsEventData.articleId = articleId
        dataManager.databaseHelper.getPlainNewsItemById(articleId, issueId)?.let { newsItem ->
            statsEventData.articleTitle = newsItem.title
            statsEventData.articleTitleOnly = newsItem.title
            statsEventData.articleCID = newsItem.customKey
            statsEventData.articleCharacterCount = newsItem.textChars ?: 0
            newsItem.pageId?.let { enrichWithPage(statsEventData, issueId, it) }
            val articleRegion = dataManager.databaseHelper.getSectionById(newsItem.sectionId, issueId)
            articleRegion?.let {
                if (!it.title.isNullOrEmpty()) {
                    statsEventData.articleRessortTitle = it.title
                    if (statsEventData.pageRessortTitle.isNullOrEmpty()) {
                        statsEventData.pageRessortTitle = it.title
                    }
                }
            }
            // Runs after the page enrichment, so the section's sub-issue overwrites any sub-issue
            // fields taken from the page.
            articleRegion?.subIssueId?.let { enrichWithSubIssue(statsEventData, issueId, it) }

        }
    }

    /**
     * Name and shortcut are assigned even when null and so can clear earlier values; the date is
     * set only when present.
     */
    private suspend fun enrichWithSubIssue(statsEventData: StatsEventData, issueId: String, subIssueId: String) {
        dataManager.databaseHelper.getPlainSubIssueById(subIssueId, issueId)?.let {
            statsEventData.subIssueId = it.id
            statsEventData.subIssueMutation = it.issueOrMutationName
            statsEventData.subIssueMutationShortcut = it.mutationShortcut
            it.issueDate?.let {
                statsEventData.subIssueDate = dataManager.dateUtil.formatDateIso8601(it)
            }
        }
    }

    /**
     * Reports an issue event to all enabled frameworks.
     */
    fun logIssueEvent(statsEvent: StatsEvent, issueResponse: IssueResponse) {
        // Built from the server response instead of the database, yet still run in the background
        // and filtered per framework like logEvent.
        CoroutineScope(scope).launch {
            val statsEventData = createIssueEventData(statsEvent, issueResponse)
            workers?.forEach {
                if (isFrameworkEnabled(it.value.statsFramework)) {
                    it.value.dispatchEvent(statsEventData)
                }
            }
        }
    }

    /**
     * Use this to inform statistics-framework about app go to background
     */
    fun notifyAppBackground() {
        // Runs synchronously on the caller's thread and skips the enabled check; workers of
        // disallowed frameworks were already removed at init.
        workers?.forEach {
            it.value.onAppBackground()
        }
    }

    /**
     * Use this to inform statistics-framework about app comes to foreground
     */
    fun notifyAppForeground() {
        workers?.forEach {
            it.value.onAppForeground()
        }
    }

    /**
     * use this to store userpersonalization values (optional)
     */
    /** The same as setUserProperty, under the name some callers use. */
    fun setUserProperty3(userPropertyKey: String, userPropertyValue: String) = setUserProperty(userPropertyKey, userPropertyValue)

    /**
     * Goes to every worker in the map without the per-framework enabled check used for events.
     */
    fun setUserProperty(userPropertyKey: String, userPropertyValue: String) {
        workers?.forEach {
            it.value.setUserProperty(userPropertyKey, userPropertyValue)
        }
    }

    /** Re-initializes the workers of the given frameworks. */
    fun reinitFrameworks(vararg frameworks: StatsFramework) {
        // Works only on workers already in the map: a framework that was never created, or a null
        // map, leaves nothing to re-initialize, so adding a framework takes
        // initStatisticFrameworks. Between the remove and the put, events skip that framework.
        frameworks.forEach { statsFramework ->
            val cxenseWorker = workers?.remove(statsFramework.name)
            logVerbose(Logger2.logger, "Stats -> updating ${cxenseWorker?.statsFramework?.name} worker instance")
            // If initFramework returns null, the framework stays out of the map.
            val freshCxenseWorker = cxenseWorker?.initFramework()
            if (freshCxenseWorker != null) {
                workers?.put(statsFramework.name, freshCxenseWorker)
            } else {
                logVerbose(Logger2.logger, "Stats -> cannot update ${statsFramework.name} worker is null")
            }
        }
    }

    /**
     * Use this to generate statsEventData for issue events
     */

    fun createIssueEventData(statsEvent: StatsEvent, issueResponse: IssueResponse): StatsEventData {
        // Uses no database lookups.
        val statsEventData = StatsEventData(statsEvent)
        statsEventData.issueId = issueResponse.issueId
        statsEventData.issueDate = dataManager.dateUtil.formatDateIso8601(issueResponse.issueDate)
        statsEventData.mutationShortcut = issueResponse.mutation.shortcut
        statsEventData.mutation = issueResponse.mutation.name
        // Joined with the default ", " separator, so ["a","b"] becomes "a, b"; a null list leaves
        // contentType null.
        statsEventData.contentType = issueResponse.contentTypes?.joinToString { it }
        return statsEventData
    }

    fun setConsentState(permission: String, isGranted: Boolean) {
        logVerbose(Logger2.logger, "Stats -> grantOrRevokePermission permission: $permission, isGranted: $isGranted")
        val workerTag = PostDsgvoPermissionWorker.buildTag(permission)
        val workRequest = PostDsgvoPermissionWorker.createWorkRequest(permission, isGranted)

        // One unique work chain per permission tag with REPLACE, so quick grant/revoke toggles
        // keep only the latest pending request.
        workManager.enqueueUniqueWork(
            workerTag,
            ExistingWorkPolicy.REPLACE,
            workRequest as OneTimeWorkRequest
        )
    }

    fun trackUserState(context: Context, loginHelper: LoginManager) {
        // The database-derived properties are set asynchronously, so they may reach the workers
        // after the login and push properties set below.
        CoroutineScope(Dispatchers.Default).launch {
            dataManager.databaseHelper.getDevice()?.let {
                // "true" while the device's free-days expiry time is still in the future.
                setUserProperty("freedaysActive", dateUtil.isInFuture(it.freedaysExpiredTime).toString())
            }
            dataManager.databaseHelper.getSelectedRegion()?.let {
                setUserProperty("region", it.shortCut)
                it.shortCut
            }
        }
        // Set synchronously from current login state and the system's notification setting.
        setUserProperty("userLoggedIn", loginHelper.isLoggedIn().toString())
        setUserProperty(
            "pushPermission",
            if (NotificationManagerCompat.from(context).areNotificationsEnabled()) "allowed" else "denied"
        )
    }

    /**
     * Safe to call repeatedly: the existing map is kept, each allowed framework gets a newly
     * initialized worker from a new factory list, and each disallowed one is removed and cleaned
     * up.
     */
    fun initStatisticFrameworks() {
        logVerbose(Logger2.logger, "Stats -> initStatisticFrameworks")
        if (workers == null) {
            workers = ConcurrentHashMap()
        }
        selectWorkers(StatsWorkerFactory.createStatsWorkers(context, preferencesHelper.isDeveloperMode)).forEach {
            if (isFrameworkEnabled(it.statsFramework)) {
                logVerbose(Logger2.logger, "Stats -> ${it.statsFramework.name} created")
                val statsWorker = it.initFramework()
                // A null result puts nothing, so a worker stored earlier under the same key stays.
                if (statsWorker != null) workers?.put(it.statsFramework.name, statsWorker)
            } else {
                logVerbose(Logger2.logger, "Stats -> ${it.statsFramework.name} will not be created, user is opted out")
                val worker = workers?.remove(it.statsFramework.name)
                worker?.cleanup()
            }
        }
    }

    /** Sends a stored timed event of the same kind with its elapsed time and removes it;
     * stores the given one when start is set.
     * */
    fun handleTimedEvent(timedStatsWrapper: TimedStatsWrapper, start: Boolean) {
        // Keyed by event kind alone, so any wrapper of the same event closes the stored one,
        // whatever its ids.
        val timedEventMapKey = timedStatsWrapper.statsEvent.name
        if (timedEvents[timedEventMapKey] != null) {
            val timedStatsEvent = timedEvents[timedEventMapKey]
            if (timedStatsEvent != null) {
                // The stored wrapper, not the incoming one, is measured and sent, so the report
                // describes the page or article that was on screen until now.
                val time = elapsedSeconds(timedStatsEvent.createdAtMillis)
                when (timedStatsWrapper.statsEvent) {
                    StatsEvent.TimedPresentArticle -> {
                        timedStatsEvent.progress = clampDuration(time, false)
                        sendTimedEvent(timedStatsEvent)
                    }

                    StatsEvent.TimedPresentPDFPage -> {
                        // Events of this kind must have been started with a
                        // TimedStatsWrapperIssue; the cast throws otherwise.
                        timedStatsEvent as TimedStatsWrapperIssue
                        if (timedStatsEvent.rightPageId == null) {
                            timedStatsEvent.progress = clampDuration(time, false)
                            sendTimedEvent(timedStatsEvent)
                        } else {
                            // Example: 90 s on a double page gives 45 s for each page; 1500 s
                            // gives 750, clamped to 600 for each.
                            timedStatsEvent.progress = clampDuration(time / 2.0, isDoublePage = true)
                            // Two single-page events are sent: the left page, and a copy in which
                            // the right page and its position move into the left fields, so
                            // buildStatsData reads them.
                            timedStatsEvent.copy(
                                rightPageId = null,
                                subIssuePagePositionRight = null,
                                doublePage = true
                            ).apply {
                                this.progress = timedStatsEvent.progress
                                sendTimedEvent(this)
                            }

                            timedStatsEvent.copy(
                                leftPageId = timedStatsEvent.rightPageId,
                                rightPageId = null,
                                subIssuePagePositionLeft = timedStatsEvent.subIssuePagePositionRight,
                                subIssuePagePositionRight = null,
                                doublePage = true
                            ).apply {
                                this.progress = timedStatsEvent.progress
                                sendTimedEvent(this)
                            }
                        }
                    }

                    StatsEvent.TimedPresentArticleInPDF -> {
                        timedStatsEvent as TimedStatsWrapperIssue
                        // Time is shared among the articles on the page in proportion to their
                        // character counts; a total of 0 sends nothing, which avoids dividing by
                        // zero.
                        var totalPageCharacterCount = 0
                        timedStatsEvent.articleList.forEach {
                            totalPageCharacterCount += it.articleCharacterCount
                        }
                        if (totalPageCharacterCount != 0) {
                            timedStatsEvent.progress = clampDuration(time, false)
                            timedStatsEvent.articleList.forEach {
                                val pageId = it.newsItem.pageId
                                val articleId = it.newsItem.id
                                val articleCharCount = it.articleCharacterCount
                                timedStatsEvent.copy(
                                    leftPageId = pageId,
                                    subIssuePagePositionLeft = it.subIssuePagePositionForArticle,
                                    doublePage = timedStatsEvent.doublePage,
                                    articleId = articleId,
                                    articleCharacterCount = articleCharCount
                                ).apply {
                                    // Example: 60 s with articles of 300 and 100 characters gives
                                    // 45.0 and 15.0; 10 s with 1 and 2 characters gives 3.333 and
                                    // 6.667. Shares under one second are then dropped by
                                    // sendTimedEvent.
                                    this.progress = (timedStatsEvent.progress*(it.articleCharacterCount.toFloat()/totalPageCharacterCount)*1000).roundToInt()/1000.0 // in second
                                    sendTimedEvent(this)
                                }
                            }
                        } else {
                            logAssert(Logger2.logger, "Stats -> TimedPresentArticleInPDF - totalPageCharacterCount = 0. Not tracking TimedPresentArticleInPDF")
                        }

                    }

                    // Audio playback time is sent without clamping.
                    StatsEvent.TimedAudioPlayerTTSArticle -> {
                        timedStatsEvent.progress = time
                        sendTimedEvent(timedStatsEvent)
                    }

                    StatsEvent.TimedAudioPlayerPodcast -> {
                        timedStatsEvent.progress = time
                        sendTimedEvent(timedStatsEvent)
                    }

                    else -> {
                        // Only logged; the stored event is still removed below.
                        logAssert(Logger2.logger, "Stats -> timedEvent -> not a valid timedEvent: ${timedStatsEvent.statsEvent}")
                    }
                }
            }
            // Runs after every branch, including the invalid and zero-character ones, so a stored
            // event is reported at most once.
            timedEvents.remove(timedEventMapKey)
            logVerbose(Logger2.logger, "Stats -> timedEvent -> removed ${timedStatsWrapper.statsEvent}")
        }
        // Storing after the report keeps the new event from being closed at once. With start
        // false, the call only closes.
        if (start) {
            timedEvents[timedEventMapKey] = timedStatsWrapper
            logVerbose(Logger2.logger, "Stats -> timedEvent -> added ${timedStatsWrapper}")
        }
    }

}
