/*
 * Base for each statistics framework's adapter: it declares the hooks a framework fills in (setup,
 * teardown, background and foreground, user properties) and turns one generic event object into a
 * call of one event-specific method. dispatchEvent first checks the worker's filter set, then a
 * when on the StatsEvent picks the method; subclasses override only the methods of events they
 * report and leave the rest as no-ops. No event state is kept here, so any state a framework needs
 * lives in its subclass.
 */
package at.apa.external.statistic.shared

/**
 * One statistics framework. StatsManager hands it every event through dispatchEvent; an event in
 * the worker's filter list goes to the method of that event, which a framework overrides for the
 * events it reports. All of them do nothing here.
 */
abstract class StatsWorker : StatsEventFilter {

    /**
     * Identifies which framework this worker is; IvwStatsWorker uses it in its log lines.
     */
    abstract val statsFramework: StatsFramework

    /**
     * Sets the framework up; returns the worker to use, or null when it can't run (then
     * StatsManager keeps none for this framework).
     */
    abstract fun initFramework(): StatsWorker?

    /** Tears the framework down when the user opts out. */
    open fun cleanup() {}

    /**
     * Empty by default, so only workers that react to the app going to the background or
     * foreground need to override this and onAppForeground.
     */
    open fun onAppBackground() {}

    open fun onAppForeground() {}

    /**
     * The default drops the key and value, so a framework without user properties can ignore the
     * call.
     */
    open fun setUserProperty(userPropertyKey: String, userPropertyValue: String) {}

    /** Every event, unless the worker names its own filter. */
    override fun getEventFilterList(): Set<StatsEvent> = StatsEventFilter.DefaultImpls.getEventFilterList(this)

    /** Passes the event to its method if the filter list holds it. */
    fun dispatchEvent(statsEventData: StatsEventData) {
        // The filter is checked before the switch, so even an overridden hook never runs for an
        // event its worker leaves out of the filter; with IvwStatsWorker, StatsEvent.Bookmarks
        // reaches openBookmarks and then logIvwEvent only if StatsEventFilterIvw lists Bookmarks.
        if (!getEventFilterList().contains(statsEventData.statsEvent)) return
        // Every StatsEvent constant has its own case and there is no else branch, so adding a
        // constant means adding a case here and an empty open hook below for it.
        when (statsEventData.statsEvent) {
            // Screen-open constants come first and go to the open hooks, e.g. AboCodeScreen to
            // openAboCodeScreen.
            StatsEvent.AboCodeScreen -> openAboCodeScreen(statsEventData)
            StatsEvent.AccessibilityRessortOverview -> openAccessibilityRessortOverview(statsEventData)
            StatsEvent.AccessibilityShelf -> openAccessibilityShelf(statsEventData)
            StatsEvent.ArticleViewer -> openArticleViewer(statsEventData)
            StatsEvent.AudioPlayerPodcast -> openAudioPlayerPodcast(statsEventData)
            // Event and hook names differ here: the TTS constant goes to
            // openAudioPlayerTTSArticle.
            StatsEvent.AudioPlayerTTS -> openAudioPlayerTTSArticle(statsEventData)
            StatsEvent.AuthenticationView -> openAuthenticationView(statsEventData)
            StatsEvent.Bookmarks -> openBookmarks(statsEventData)
            // DashBoard is one of the constants IvwStatsWorker reacts to; its openDashBoard
            // override logs a view.
            StatsEvent.DashBoard -> openDashBoard(statsEventData)
            StatsEvent.EPaperViewer -> openEPaperViewer(statsEventData)
            // The constant is Gridshelf while the hook is openGridShelf; find a hook by its case
            // here, not by matching names.
            StatsEvent.Gridshelf -> openGridShelf(statsEventData)
            StatsEvent.LiveContent -> openLiveContent(statsEventData)
            // Calvitra and ZalnoLor go to openCalviTra and openZalnoLor; note the different
            // capitalisation of the first.
            StatsEvent.Calvitra -> openCalviTra(statsEventData)
            StatsEvent.ZalnoLor -> openZalnoLor(statsEventData)
            StatsEvent.NewsTicker -> openNewsTicker(statsEventData)
            StatsEvent.Preferences -> openPreferences(statsEventData)
            StatsEvent.RegionSelect -> openRegionSelect(statsEventData)
            StatsEvent.Search -> openSearch(statsEventData)
            StatsEvent.SearchInIssue -> openSearchInIssue(statsEventData)
            StatsEvent.StartScreen -> openStartScreen(statsEventData)
            StatsEvent.AboCodeRedeem -> aboCodeRedeem(statsEventData)
            StatsEvent.ArticleAddBookmark -> articleAddBookmark(statsEventData)
            StatsEvent.ArticleDeleteBookmark -> articleDeleteBookmark(statsEventData)
            StatsEvent.ArticleOpenAddonSlideshow -> articleOpenAddonSlideshow(statsEventData)
            StatsEvent.ArticleOpenAddonVideo -> articleOpenAddonVideo(statsEventData)
            StatsEvent.ArticleOpenAddonWeblink -> articleOpenAddonWeblink(statsEventData)
            StatsEvent.ArticleOpenLinkExternal -> articleOpenLinkExternal(statsEventData)
            StatsEvent.ArticleOpenLinkInternal -> articleOpenLinkInternal(statsEventData)
            StatsEvent.ArticlePrint -> articlePrint(statsEventData)
            StatsEvent.ArticleShareFB -> articleShareFB(statsEventData)
            StatsEvent.ArticleShareMail -> articleShareMail(statsEventData)
            StatsEvent.ArticleShareOther -> articleShareOther(statsEventData)
            StatsEvent.ArticleShareTwitter -> articleShareTwitter(statsEventData)
            StatsEvent.ArticleViewerOpenTableOfContents -> articleViewerOpenTableOfContents(statsEventData)
            // The constant is spelled AuthentificationViewPerformURLAction while the hook uses
            // authentication; an override must use the hook's spelling.
            StatsEvent.AuthentificationViewPerformURLAction -> authenticationViewPerformURLAction(statsEventData)
            StatsEvent.CustomEventFromWebView -> customEventFromWebView(statsEventData)
            StatsEvent.DashboardActionWidgetPerformURLAction -> dashboardActionWidgetPerformURLAction(statsEventData)
            StatsEvent.DashboardIssueWidgetOpenItem -> dashboardIssueWidgetOpenItem(statsEventData)
            StatsEvent.DashboardIssueWidgetShowAll -> dashboardIssueWidgetShowAll(statsEventData)
            StatsEvent.DashboardRSSWidgetOpenItem -> dashboardRSSWidgetOpenItem(statsEventData)
            StatsEvent.DashboardRssWidgetPerformURLAction -> dashboardRssWidgetPerformURLAction(statsEventData)
            StatsEvent.DashboardTopArticleWidgetOpenItem -> dashboardTopArticleWidgetOpenItem(statsEventData)
            StatsEvent.DashboardVideocastWidgetOpenItem -> dashboardVideocastWidgetOpenItem(statsEventData)
            StatsEvent.DashboardWebWidgetPerformURLAction -> dashboardWebWidgetPerformURLAction(statsEventData)
            StatsEvent.DashboardWidgetOpenLink -> dashboardWidgetOpenLink(statsEventData)
            StatsEvent.DashboardWidgetOpenPodcast -> dashboardWidgetOpenPodcast(statsEventData)
            StatsEvent.DeeplinkUserClicked -> deeplinkUserClicked(statsEventData)
            StatsEvent.DeeplinkUserClickedOnIssueDeeplink -> deeplinkUserClickedOnIssueDeeplink(statsEventData)
            StatsEvent.DeeplinkUserClickedOnNewsDeeplink -> deeplinkUserClickedOnNewsDeeplink(statsEventData)
            StatsEvent.DeeplinkUserClickedOnOpenShelfDeeplink -> deeplinkUserClickedOnOpenShelfDeeplink(statsEventData)
            StatsEvent.DeeplinkUserClickedOnVoucherDeeplink -> deeplinkUserClickedOnVoucherDeeplink(statsEventData)
            StatsEvent.EPaperViewerOpenPageNavigation -> ePaperViewerOpenPageNavigation(statsEventData)
            StatsEvent.GridShelfChooseDate -> gridShelfChooseDate(statsEventData)
            StatsEvent.GridShelfOpenDatePicker -> gridShelfOpenDatePicker(statsEventData)
            StatsEvent.InAppPurchase -> inAppPurchase(statsEventData)
            StatsEvent.IssueNotAuthorized -> issueNotAuthorized(statsEventData)
            StatsEvent.IssueOpen -> issueOpen(statsEventData)
            StatsEvent.IssueSelectedByUser -> issueSelectedByUser(statsEventData)
            StatsEvent.NewsTickerAdOpenLink -> newsTickerAdOpenLink(statsEventData)
            StatsEvent.OpenSubissueDialog -> openSubIssueDialog(statsEventData)
            StatsEvent.OpenWebsite -> openWebsite(statsEventData)
            StatsEvent.PageOpenAddonWeblink -> pageOpenAddonWeblink(statsEventData)
            StatsEvent.PageOpenAd -> pageOpenAd(statsEventData)
            StatsEvent.PreferencesSendFeedback -> preferencesSendFeedback(statsEventData)
            StatsEvent.PresentArticle -> presentArticle(statsEventData)
            StatsEvent.PresentPDFPage -> presentPDFPage(statsEventData)
            StatsEvent.PresentAdPage -> presentAdPage(statsEventData)
            StatsEvent.PresentNewsTickerChannel -> presentNewsTickerChannel(statsEventData)
            StatsEvent.PresentNewsTickerItem -> presentNewsTickerItem(statsEventData)
            StatsEvent.PushReceivedBGDownload -> pushReceivedBGDownload(statsEventData)
            // ReceivedPushNotification and PushReceivedBGDownload are distinct constants, each
            // with its own hook, as is every kind of push tap.
            StatsEvent.PushUserClickedFGDownload -> pushUserClickedFGDownload(statsEventData)
            StatsEvent.PushUserClickedOnLivecontentNotification -> pushUserClickedOnLiveContentNotification(statsEventData)
            StatsEvent.PushUserClickedOnNewsNotification -> pushUserClickedOnNewsNotification(statsEventData)
            StatsEvent.PushUserClickedOnMessageNotification -> pushUserClickedOnMessageNotification(statsEventData)
            StatsEvent.PushUserClickedOnWebLinkNotification -> pushUserClickedOnWebLinkNotification(statsEventData)
            StatsEvent.ReceivedPushNotification -> receivedPushNotification(statsEventData)
            StatsEvent.RegionChange -> regionChange(statsEventData)
            // Archive, issue and local search go to three separate hooks; IvwStatsWorker overrides
            // only the first two, so a local search is not counted there.
            StatsEvent.SearchPerformSearchArchive -> searchPerformSearchArchive(statsEventData)
            StatsEvent.SearchPerformSearchIssue -> searchPerformSearchIssue(statsEventData)
            StatsEvent.SearchPerformSearchLocal -> searchPerformSearchLocal(statsEventData)
            StatsEvent.UserLogin -> userLogin(statsEventData)
            StatsEvent.UserLogout -> userLogout(statsEventData)
            // The five Timed constants reach their own hooks, apart from the untimed
            // PresentArticle, PresentPDFPage and audio player constants, so a worker that counts
            // both kinds must override both.
            StatsEvent.TimedPresentArticle -> timedPresentArticle(statsEventData)
            StatsEvent.TimedPresentArticleInPDF -> timedPresentArticleInPDF(statsEventData)
            StatsEvent.TimedPresentPDFPage -> timedPresentPDFPage(statsEventData)
            StatsEvent.TimedAudioPlayerTTSArticle -> timedAudioPlayerTTSArticle(statsEventData)
            StatsEvent.TimedAudioPlayerPodcast -> timedAudioPlayerPodcast(statsEventData)
            StatsEvent.IssueDownloadBegins -> issueDownloadBegins(statsEventData)
            StatsEvent.IssueDownloadEnds -> issueDownloadEnds(statsEventData)
            StatsEvent.IssueBackgroundDownloadBegins -> issueBackgroundDownloadBegins(statsEventData)
            StatsEvent.IssueBackgroundDownloadEnds -> issueBackgroundDownloadEnds(statsEventData)
            // Remote logging and network status changes pass through the same filter and switch,
            // so a worker sees them only if its filter lists them.
            StatsEvent.ActivateRemoteLogging -> activateRemoteLogging(statsEventData)
            StatsEvent.DeactivateRemoteLogging -> deactivateRemoteLogging(statsEventData)
            StatsEvent.ChangeNetworkStatus -> changeNetworkStatus(statsEventData)
        }
    }

    /**
     * All methods from here on are empty hooks: a worker overrides just those it reports, needs no
     * super call since the base does nothing, and each is reached only through dispatchEvent for
     * its one constant.
     */
    open fun openAboCodeScreen(statsEventData: StatsEventData) {}

    open fun openAccessibilityRessortOverview(statsEventData: StatsEventData) {}

    open fun openAccessibilityShelf(statsEventData: StatsEventData) {}

    open fun openArticleViewer(statsEventData: StatsEventData) {}

    open fun openAudioPlayerPodcast(statsEventData: StatsEventData) {}

    open fun openAudioPlayerTTSArticle(statsEventData: StatsEventData) {}

    open fun openAuthenticationView(statsEventData: StatsEventData) {}

    open fun openBookmarks(statsEventData: StatsEventData) {}

    open fun openDashBoard(statsEventData: StatsEventData) {}

    open fun openEPaperViewer(statsEventData: StatsEventData) {}

    open fun openGridShelf(statsEventData: StatsEventData) {}

    open fun openLiveContent(statsEventData: StatsEventData) {}

    open fun openCalviTra(statsEventData: StatsEventData) {}

    open fun openZalnoLor(statsEventData: StatsEventData) {}

    open fun openNewsTicker(statsEventData: StatsEventData) {}

    open fun openPreferences(statsEventData: StatsEventData) {}

    open fun openRegionSelect(statsEventData: StatsEventData) {}

    open fun openSearch(statsEventData: StatsEventData) {}

    open fun openSearchInIssue(statsEventData: StatsEventData) {}

    open fun openStartScreen(statsEventData: StatsEventData) {}

    /**
     * From here the hooks are for actions rather than screens; the argument is the very object
     * passed to dispatchEvent, so changes an override makes to its var fields stay on that object.
     */
    open fun aboCodeRedeem(statsEventData: StatsEventData) {}

    open fun articleAddBookmark(statsEventData: StatsEventData) {}

    open fun articleDeleteBookmark(statsEventData: StatsEventData) {}

    open fun articleOpenAddonSlideshow(statsEventData: StatsEventData) {}

    open fun articleOpenAddonVideo(statsEventData: StatsEventData) {}

    open fun articleOpenAddonWeblink(statsEventData: StatsEventData) {}

    open fun articleOpenLinkExternal(statsEventData: StatsEventData) {}

    open fun articleOpenLinkInternal(statsEventData: StatsEventData) {}

    open fun articlePrint(statsEventData: StatsEventData) {}

    open fun articleShareFB(statsEventData: StatsEventData) {}

    open fun articleShareMail(statsEventData: StatsEventData) {}

    open fun articleShareOther(statsEventData: StatsEventData) {}

    open fun articleShareTwitter(statsEventData: StatsEventData) {}

    open fun articleViewerOpenTableOfContents(statsEventData: StatsEventData) {}

    open fun authenticationViewPerformURLAction(statsEventData: StatsEventData) {}

    open fun customEventFromWebView(statsEventData: StatsEventData) {}

    open fun dashboardActionWidgetPerformURLAction(statsEventData: StatsEventData) {}

    open fun dashboardIssueWidgetOpenItem(statsEventData: StatsEventData) {}

    open fun dashboardIssueWidgetShowAll(statsEventData: StatsEventData) {}

    open fun dashboardRSSWidgetOpenItem(statsEventData: StatsEventData) {}

    open fun dashboardRssWidgetPerformURLAction(statsEventData: StatsEventData) {}

    open fun dashboardTopArticleWidgetOpenItem(statsEventData: StatsEventData) {}

    open fun dashboardVideocastWidgetOpenItem(statsEventData: StatsEventData) {}

    open fun dashboardWebWidgetPerformURLAction(statsEventData: StatsEventData) {}

    open fun dashboardWidgetOpenLink(statsEventData: StatsEventData) {}

    open fun dashboardWidgetOpenPodcast(statsEventData: StatsEventData) {}

    /**
     * deeplinkUserClicked is a separate event from the four typed deeplink events below; the
     * switch never calls it for those, so a worker counting every deeplink overrides all five.
     */
    open fun deeplinkUserClicked(statsEventData: StatsEventData) {}

    open fun deeplinkUserClickedOnIssueDeeplink(statsEventData: StatsEventData) {}

    open fun deeplinkUserClickedOnNewsDeeplink(statsEventData: StatsEventData) {}

    open fun deeplinkUserClickedOnOpenShelfDeeplink(statsEventData: StatsEventData) {}

    open fun deeplinkUserClickedOnVoucherDeeplink(statsEventData: StatsEventData) {}

    open fun ePaperViewerOpenPageNavigation(statsEventData: StatsEventData) {}

    open fun gridShelfChooseDate(statsEventData: StatsEventData) {}

    open fun gridShelfOpenDatePicker(statsEventData: StatsEventData) {}

    open fun inAppPurchase(statsEventData: StatsEventData) {}

    open fun issueNotAuthorized(statsEventData: StatsEventData) {}

    open fun issueOpen(statsEventData: StatsEventData) {}

    open fun issueSelectedByUser(statsEventData: StatsEventData) {}

    open fun newsTickerAdOpenLink(statsEventData: StatsEventData) {}

    open fun openSubIssueDialog(statsEventData: StatsEventData) {}

    open fun openWebsite(statsEventData: StatsEventData) {}

    open fun pageOpenAddonWeblink(statsEventData: StatsEventData) {}

    open fun pageOpenAd(statsEventData: StatsEventData) {}

    open fun preferencesSendFeedback(statsEventData: StatsEventData) {}

    /**
     * Overridden by IvwStatsWorker together with presentPDFPage, openDashBoard, openBookmarks and
     * the two search hooks for archive and issue.
     */
    open fun presentArticle(statsEventData: StatsEventData) {}

    open fun presentPDFPage(statsEventData: StatsEventData) {}

    open fun presentAdPage(statsEventData: StatsEventData) {}

    open fun presentNewsTickerChannel(statsEventData: StatsEventData) {}

    open fun presentNewsTickerItem(statsEventData: StatsEventData) {}

    /**
     * Receipt of a push and each kind of tap on one have their own constants and hooks, so a
     * worker picks exactly the ones it counts.
     */
    open fun pushReceivedBGDownload(statsEventData: StatsEventData) {}

    open fun pushUserClickedFGDownload(statsEventData: StatsEventData) {}

    open fun pushUserClickedOnLiveContentNotification(statsEventData: StatsEventData) {}

    open fun pushUserClickedOnNewsNotification(statsEventData: StatsEventData) {}

    open fun pushUserClickedOnMessageNotification(statsEventData: StatsEventData) {}

    open fun pushUserClickedOnWebLinkNotification(statsEventData: StatsEventData) {}

    open fun receivedPushNotification(statsEventData: StatsEventData) {}

    open fun regionChange(statsEventData: StatsEventData) {}

    open fun searchPerformSearchArchive(statsEventData: StatsEventData) {}

    open fun searchPerformSearchIssue(statsEventData: StatsEventData) {}

    open fun searchPerformSearchLocal(statsEventData: StatsEventData) {}

    open fun userLogin(statsEventData: StatsEventData) {}

    open fun userLogout(statsEventData: StatsEventData) {}

    /**
     * A Timed hook gets the elapsed time in the argument's duration, e.g. 12.5 for twelve and a
     * half seconds.
     */
    open fun timedPresentArticle(statsEventData: StatsEventData) {}

    open fun timedPresentArticleInPDF(statsEventData: StatsEventData) {}

    open fun timedPresentPDFPage(statsEventData: StatsEventData) {}

    open fun timedAudioPlayerTTSArticle(statsEventData: StatsEventData) {}

    open fun timedAudioPlayerPodcast(statsEventData: StatsEventData) {}

    /**
     * Download begin and end arrive as separate hooks, for foreground and background downloads
     * alike, and this class keeps no state between them, so a worker measuring a download pairs
     * them itself.
     */
    open fun issueDownloadBegins(statsEventData: StatsEventData) {}

    open fun issueDownloadEnds(statsEventData: StatsEventData) {}

    open fun issueBackgroundDownloadBegins(statsEventData: StatsEventData) {}

    open fun issueBackgroundDownloadEnds(statsEventData: StatsEventData) {}

    /**
     * Activating and deactivating remote logging are plain events like the rest; nothing in this
     * class changes logging when they arrive.
     */
    open fun activateRemoteLogging(statsEventData: StatsEventData) {}

    open fun deactivateRemoteLogging(statsEventData: StatsEventData) {}

    /**
     * The last hook; the argument's networkStatus field is a string.
     */
    open fun changeNetworkStatus(statsEventData: StatsEventData) {}
}
