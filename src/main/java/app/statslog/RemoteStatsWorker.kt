/*
 * Turns app statistics events into remote log records. Each event callback hands its
 * StatsEventData to logEvent, which takes the category from the event's name and flattens the
 * populated fields into a bracketed text payload. sendLog then drops the record if the device-log
 * preference is off. Otherwise it adds the device and app values cached by initFramework and sends
 * the record through DataManager on the IO dispatcher, logging the outcome with Timber.
 * initFramework must run before the first event, because the cached values are lateinit; no other
 * state is kept between events.
 */
package app.statslog

import android.content.Context
import app.db.DataManager
import app.prefs.AssetsHelper
import app.prefs.AppPreferences
import app.support.DateUtil
import app.support.DeviceHelper
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsEventFilter
import at.apa.external.statistic.shared.StatsFramework
import at.apa.external.statistic.shared.StatsWorker
import at.apa.pdfwlclient.data.remote.RemoteResult
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Every event override in this class funnels into the same logEvent path, so events differ only in
 * their category and in the detail sections they happen to fill.
 */
class RemoteStatsWorker(
    private val context: Context,
    private val assetsHelper: AssetsHelper,
    private val preferencesHelper: AppPreferences,
    private val deviceHelper: DeviceHelper,
    private val dateUtil: DateUtil,
    val dataManager: DataManager
) : StatsWorker(), StatsEventFilter {

    /**
     * Tells the stats framework which backend this worker serves.
     */
    override val statsFramework = StatsFramework.RemoteLog
    /**
     * appKey, environment, deviceId, deviceType and clientInfo are set by initFramework, which
     * StatsManager runs before it passes on any event; sendLog reads them.
     */
    private lateinit var appKey : String
    /**
     * Reading any of these lateinit fields before initFramework has assigned it throws
     * UninitializedPropertyAccessException, so an event that reaches sendLog too early fails
     * instead of sending partial data.
     */
    private lateinit var environment : String
    private lateinit var deviceId : String
    private lateinit var deviceType : String
    private lateinit var clientInfo : String
    /**
     * Placeholder text for a missing value. checkNull uses it for String fields, and the article
     * section uses it directly for its two fields that bypass checkNull.
     */
    private val notSetText = "(not set)"

    /**
     * Builds the payload by appending one "[...]; " section per group whose key field (issueId,
     * pageId, articleId, and so on) is non-null and non-empty. Sections always appear in this
     * fixed order, and the result is an empty string when no key field is set. For example, an
     * event with only searchTerm = "abc" yields "[SearchTerm:abc]; ". An event with only issueId =
     * "123" yields "[Issue: issueId:123, issueDate:(not set), …, statsId:(not set)]; ".
     */
    private fun buildDetails(statsEventData : StatsEventData) : String {
        var details = ""
        // Inside a section only null becomes "(not set)". A non-key field holding an empty string
        // is written as nothing after its colon, e.g. "issueDate:, ".
        if (!statsEventData.issueId.isNullOrEmpty()) {
            details += ("[Issue: " +
                    "issueId:" + checkNull(statsEventData.issueId) + ", "
                    + "issueDate:" + checkNull(statsEventData.issueDate) + ", "
                    + "contentType:" + checkNull(statsEventData.contentType) + ", "
                    + "mutationShortcut:" + checkNull(statsEventData.mutationShortcut) + ", "
                    + "mutation:" + checkNull(statsEventData.mutation) + ", "
                    + "subIssueId:" + checkNull(statsEventData.subIssueId) + ", "
                    + "subIssueMutation:" + checkNull(statsEventData.subIssueMutation) + ", "
                    + "subIssueMutationShortcut:" + checkNull(statsEventData.subIssueMutationShortcut) + ", "
                    + "subIssueDate:" + checkNull(statsEventData.subIssueDate) + ", "
                    + "bezugsArt:" + checkNull(statsEventData.bezugsArt) + ", "
                    + "statsId:" + checkNull(statsEventData.statsId) + "]; ")
        }
        // The page section is added only when pageId is set, even if other page fields such as
        // pageNr carry values.
        if (!statsEventData.pageId.isNullOrEmpty()) {
            details += ("[Page: " +
                    "pageId:" + checkNull(statsEventData.pageId) + ", "
                    + "pageNr:" + checkNull(statsEventData.pageNr) + ", "
                    + "pageNrShort:" + checkNull(statsEventData.pageNrShort) + ", "
                    + "pageDoublePage:" + checkNull(statsEventData.doublePage.toString()) + ", "
                    + "adPage:" + checkNull(statsEventData.adPage.toString()) + ", "
                    + "pageRessortTitle:" + checkNull(statsEventData.pageRessortTitle) + ", "
                    + "pageCID:" + checkNull(statsEventData.pageCID) + "]; ")
        }

        // characterCount and articleReadingRate skip checkNull, which only accepts String?.
        // Instead the elvis operator supplies the same placeholder before string concatenation
        // converts the value.
        if (!statsEventData.articleId.isNullOrEmpty()) {
            details += ("[Article: " +
                    "ArticleId:" + checkNull(statsEventData.articleId) + ", "
                    + "articleTitle:" + checkNull(statsEventData.articleTitle) + ", "
                    + "articleTitleOnly:" + checkNull(statsEventData.articleTitleOnly) + ", "
                    + "articleRessortTitle:" + checkNull(statsEventData.articleRessortTitle) + ", "
                    + "characterCount:" + (statsEventData.articleCharacterCount ?: notSetText) + ", "
                    + "articleCID:" + checkNull(statsEventData.articleCID) + ", "
                    + "articleReadingRate:" + (statsEventData.articleReadingRate ?: notSetText) + "]; ")
        }
        // Each group from here to customPayload holds a single field, so the key check and the
        // printed value are the same field and checkNull can never hit null.
        if (!statsEventData.addonId.isNullOrEmpty()) {
            details += ("[AddonId:" + checkNull(statsEventData.addonId) + "]; ")
        }
        if (!statsEventData.pushMessage.isNullOrEmpty()) {
            details += ("[PushMessage:" + checkNull(statsEventData.pushMessage) + "]; ")
        }
        if (!statsEventData.pushPayload.isNullOrEmpty()) {
            details += ("[PushPayload:" + checkNull(statsEventData.pushPayload) + "]; ")
        }
        if (!statsEventData.regionShortCut.isNullOrEmpty()) {
            details += ("[RegionShortcut:" + checkNull(statsEventData.regionShortCut) + "]; ")
        }
        if (!statsEventData.searchTerm.isNullOrEmpty()) {
            details += ("[SearchTerm:" + checkNull(statsEventData.searchTerm) + "]; ")
        }
        if (!statsEventData.url.isNullOrEmpty()) {
            details += ("[Url:" + checkNull(statsEventData.url) + "]; ")
        }
        if (!statsEventData.urlTitle.isNullOrEmpty()) {
            details += ("[UrlTitle:" + checkNull(statsEventData.urlTitle) + "]; ")
        }
        if (!statsEventData.voucherCode.isNullOrEmpty()) {
            details += ("[VoucherCode:" + checkNull(statsEventData.voucherCode) + "]; ")
        }
        if (!statsEventData.shelfKey.isNullOrEmpty()) {
            details += ("[ShelfKey:" + checkNull(statsEventData.shelfKey) + "]; ")
        }
        if (!statsEventData.widgetName.isNullOrEmpty()) {
            details += ("[WidgetName:" + checkNull(statsEventData.widgetName) + "]; ")
        }
        if (!statsEventData.networkStatus.isNullOrEmpty()) {
            details += ("[NetworkStatus:" + checkNull(statsEventData.networkStatus) + "]; ")
        }
        // The section is keyed on productId alone, so productType may appear as "(not set)".
        // Unlike the other sections, its labels have a space after the colon, which anything
        // parsing the payload must allow for.
        if (!statsEventData.productId.isNullOrEmpty()) {
            details += ("[InAppPurchase: " + "productId: "
                    + checkNull(statsEventData.productId) + ", " + "productType: "
                    + checkNull(statsEventData.productType) + "]; ")
        }
        if (!statsEventData.customPayload.isNullOrEmpty()) {
            details += ("[CustomPayload:" + checkNull(statsEventData.customPayload) + "]; ")
        }
        return details
    }

    /**
     * The preference is checked at send time for every event. Switching device logging on or off
     * therefore takes effect with the next event, without calling initFramework again.
     */
    private fun sendLog(category: String, details: String, issueId: String) {
        if (!preferencesHelper.isDeviceLogActivated) return

        // Only the calendar date is taken, with no time of day. Every event sent on the same day
        // carries the same date value.
        val date = LocalDate.now()
        val currentDate = dateUtil.formatDateIso8601(date)

        // Severity is fixed at "INFO" for every record. Only category, issueId and payload vary
        // per event; the remaining fields come from the values cached by initFramework.
        val remoteLog = RemoteLog(
            severity = "INFO",
            category = category,
            date = currentDate,
            appKey = appKey,
            environment = environment,
            deviceId = deviceId,
            clientInfo = clientInfo,
            deviceType = deviceType,
            issueId = issueId, // empty string if not set
            payload = details
        )
        // Launching in a new IO scope makes sendLog return at once, before the network call
        // completes. The caller never sees the result, and a failed send is only logged and not
        // retried.
        CoroutineScope(Dispatchers.IO).launch {
            // The RemoteLog is built before the launch, so the coroutine sends a record fixed at
            // call time, whatever later events do.
            val remoteResult = dataManager.sendRemoteLog(remoteLog)

            // Success and Failure are checked separately. A result that is neither produces no log
            // line at all.
            if (remoteResult is RemoteResult.Success) {
                Timber.v("StatsWorkerRemoteLog -> log success (onSuccess) for ${remoteLog.category}")
            }
            if (remoteResult is RemoteResult.Failure) {
                // The exception is passed to Timber as the throwable, so its stack trace appears
                // together with the category of the failed record.
                Timber.e(remoteResult.exception, "StatsWorkerRemoteLog -> log error (onError) for ${remoteLog.category}")
            }
        }
    }

    /**
     * Only null is replaced; an empty string passes through unchanged.
     */
    private fun checkNull(s: String?) : String {
        return s ?: notSetText
    }

    /**
     * Shared path for all event overrides: event name → category, issueId (or "") → issueId, built
     * details → payload. The details string is built even when sendLog will then drop the record
     * because logging is off.
     */
    private fun logEvent(statsEventData: StatsEventData) {
        val eventName = statsEventData.statsEvent.name
        // orEmpty gives sendLog a non-null String. Events without an issue therefore send ""
        // rather than the "(not set)" placeholder used in the payload.
        val issueId = statsEventData.issueId.orEmpty()
        val details = buildDetails(statsEventData)
        sendLog(eventName, details, issueId)
    }

    override fun aboCodeRedeem(statsEventData: StatsEventData) { logEvent(statsEventData) }

    /**
     * This event passes the same preference check in sendLog as every other event, so it is sent
     * only if device logging is on when it is called.
     */
    override fun activateRemoteLogging(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun articleAddBookmark(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun articleDeleteBookmark(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun articleOpenAddonSlideshow(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun articleOpenAddonVideo(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun articleOpenAddonWeblink(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun articleOpenLinkExternal(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun articleOpenLinkInternal(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun articlePrint(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun articleShareFB(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun articleShareMail(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun articleShareOther(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun articleShareTwitter(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun articleViewerOpenTableOfContents(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun authenticationViewPerformURLAction(statsEventData: StatsEventData) { logEvent(statsEventData) }

    /**
     * The payload carries the new state only if the caller filled networkStatus; otherwise the
     * record has the category alone.
     */
    override fun changeNetworkStatus(statsEventData: StatsEventData) { logEvent(statsEventData) }

    /**
     * The webview's data reaches the payload only through customPayload, or through whichever
     * other key fields the caller filled.
     */
    override fun customEventFromWebView(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun dashboardActionWidgetPerformURLAction(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun dashboardIssueWidgetOpenItem(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun dashboardIssueWidgetShowAll(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun dashboardRSSWidgetOpenItem(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun dashboardRssWidgetPerformURLAction(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun dashboardTopArticleWidgetOpenItem(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun dashboardVideocastWidgetOpenItem(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun dashboardWebWidgetPerformURLAction(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun dashboardWidgetOpenLink(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun dashboardWidgetOpenPodcast(statsEventData: StatsEventData) { logEvent(statsEventData) }

    /**
     * Like activation, this event is sent only if the device-log preference is still on when it is
     * called.
     */
    override fun deactivateRemoteLogging(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun deeplinkUserClicked(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun deeplinkUserClickedOnIssueDeeplink(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun deeplinkUserClickedOnNewsDeeplink(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun deeplinkUserClickedOnOpenShelfDeeplink(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun deeplinkUserClickedOnVoucherDeeplink(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun ePaperViewerOpenPageNavigation(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun gridShelfChooseDate(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun gridShelfOpenDatePicker(statsEventData: StatsEventData) { logEvent(statsEventData) }

    /**
     * The purchase details appear only through the InAppPurchase section, which needs productId to
     * be set.
     */
    override fun inAppPurchase(statsEventData: StatsEventData) { logEvent(statsEventData) }

    /**
     * Device, app and client values are read once here and cached for every later log. The method
     * returns this so the caller can use the initialised worker directly. They are read even while
     * logging is off, as the splash may switch it on (and log that) without a new initFramework.
     */
    override fun initFramework(): StatsWorker {
        // These values are read synchronously on the calling thread. Later changes to them are not
        // seen until initFramework runs again.
        appKey = assetsHelper.getAppKey()
        deviceId = deviceHelper.getDeviceId()
        deviceType = deviceHelper.getDeviceType()
        clientInfo = assetsHelper.getClientInfo()
        // test environment when the service host points at the test server
        environment = if ("https://sk.epaper-service.example".contains("mps-service.test.example")) "test" else "prod"
        return this
    }

    override fun issueBackgroundDownloadBegins(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun issueBackgroundDownloadEnds(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun issueDownloadBegins(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun issueDownloadEnds(statsEventData: StatsEventData) { logEvent(statsEventData) }

    /**
     * Logged with the issue section when issueId is set, the same as for a successful issueOpen.
     */
    override fun issueNotAuthorized(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun issueOpen(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun issueSelectedByUser(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun newsTickerAdOpenLink(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun openAboCodeScreen(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun openAccessibilityRessortOverview(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun openAccessibilityShelf(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun openArticleViewer(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun openAudioPlayerPodcast(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun openAudioPlayerTTSArticle(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun openAuthenticationView(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun openBookmarks(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun openDashBoard(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun openEPaperViewer(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun openGridShelf(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun openLiveContent(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun openCalviTra(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun openZalnoLor(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun openNewsTicker(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun openPreferences(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun openRegionSelect(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun openSearch(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun openSearchInIssue(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun openStartScreen(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun openSubIssueDialog(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun openWebsite(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun pageOpenAd(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun pageOpenAddonWeblink(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun preferencesSendFeedback(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun presentAdPage(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun presentArticle(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun presentNewsTickerChannel(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun presentNewsTickerItem(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun presentPDFPage(statsEventData: StatsEventData) { logEvent(statsEventData) }

    /**
     * Push events log pushMessage and pushPayload as separate sections, each only when non-empty.
     */
    override fun pushReceivedBGDownload(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun pushUserClickedFGDownload(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun pushUserClickedOnLiveContentNotification(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun pushUserClickedOnMessageNotification(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun pushUserClickedOnNewsNotification(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun pushUserClickedOnWebLinkNotification(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun receivedPushNotification(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun regionChange(statsEventData: StatsEventData) { logEvent(statsEventData) }

    /**
     * The three search variants share the SearchTerm section and differ only by category.
     */
    override fun searchPerformSearchArchive(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun searchPerformSearchIssue(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun searchPerformSearchLocal(statsEventData: StatsEventData) { logEvent(statsEventData) }

    /**
     * Timed events add no timing field of their own. Any duration or rate appears only through the
     * fields the caller put into StatsEventData, such as articleReadingRate.
     */
    override fun timedAudioPlayerPodcast(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun timedAudioPlayerTTSArticle(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun timedPresentArticle(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun timedPresentArticleInPDF(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun timedPresentPDFPage(statsEventData: StatsEventData) { logEvent(statsEventData) }

    /**
     * Login and logout get no special handling. Their category is the only thing that sets them
     * apart from any other event in the log.
     */
    override fun userLogin(statsEventData: StatsEventData) { logEvent(statsEventData) }

    override fun userLogout(statsEventData: StatsEventData) { logEvent(statsEventData) }
}
