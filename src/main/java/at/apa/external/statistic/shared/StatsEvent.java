/*
 * Declares the catalogue of 94 statistics events that the filter interfaces pick their subsets
 * from, and caches the constants once in an entries list. Declaration order fixes each constant's
 * ordinal and the order in which getEntries yields them, so inserting or moving a constant shifts
 * every ordinal after it.
 */
package at.apa.external.statistic.shared;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StatsEvent {
    AboCodeScreen,
    AccessibilityRessortOverview,
    AccessibilityShelf,
    ArticleViewer,
    AudioPlayerPodcast,
    AudioPlayerTTS,
    AuthenticationView,
    Bookmarks,
    DashBoard,
    EPaperViewer,
    Gridshelf,
    LiveContent,
    Calvitra,
    ZalnoLor,
    NewsTicker,
    Preferences,
    RegionSelect,
    Search,
    SearchInIssue,
    StartScreen,
    AboCodeRedeem,
    ArticleAddBookmark,
    ArticleDeleteBookmark,
    ArticleOpenAddonSlideshow,
    ArticleOpenAddonVideo,
    ArticleOpenAddonWeblink,
    ArticleOpenLinkExternal,
    ArticleOpenLinkInternal,
    ArticlePrint,
    ArticleShareFB,
    ArticleShareMail,
    ArticleShareOther,
    ArticleShareTwitter,
    ArticleViewerOpenTableOfContents,
    AuthentificationViewPerformURLAction,
    CustomEventFromWebView,
    DashboardActionWidgetPerformURLAction,
    DashboardIssueWidgetOpenItem,
    DashboardIssueWidgetShowAll,
    DashboardRSSWidgetOpenItem,
    DashboardRssWidgetPerformURLAction,
    DashboardTopArticleWidgetOpenItem,
    DashboardVideocastWidgetOpenItem,
    DashboardWebWidgetPerformURLAction,
    DashboardWidgetOpenLink,
    DashboardWidgetOpenPodcast,
    DeeplinkUserClicked,
    DeeplinkUserClickedOnIssueDeeplink,
    DeeplinkUserClickedOnNewsDeeplink,
    DeeplinkUserClickedOnOpenShelfDeeplink,
    DeeplinkUserClickedOnVoucherDeeplink,
    EPaperViewerOpenPageNavigation,
    GridShelfChooseDate,
    GridShelfOpenDatePicker,
    InAppPurchase,
    IssueNotAuthorized,
    IssueOpen,
    IssueSelectedByUser,
    NewsTickerAdOpenLink,
    OpenSubissueDialog,
    OpenWebsite,
    PageOpenAddonWeblink,
    PageOpenAd,
    PreferencesSendFeedback,
    PresentArticle,
    PresentPDFPage,
    PresentAdPage,
    PresentNewsTickerChannel,
    PresentNewsTickerItem,
    PushReceivedBGDownload,
    PushUserClickedFGDownload,
    PushUserClickedOnLivecontentNotification,
    PushUserClickedOnNewsNotification,
    PushUserClickedOnMessageNotification,
    PushUserClickedOnWebLinkNotification,
    ReceivedPushNotification,
    RegionChange,
    SearchPerformSearchArchive,
    SearchPerformSearchIssue,
    SearchPerformSearchLocal,
    UserLogin,
    UserLogout,
    TimedPresentArticle,
    TimedPresentArticleInPDF,
    TimedPresentPDFPage,
    TimedAudioPlayerTTSArticle,
    TimedAudioPlayerPodcast,
    IssueDownloadBegins,
    IssueDownloadEnds,
    IssueBackgroundDownloadBegins,
    IssueBackgroundDownloadEnds,
    ActivateRemoteLogging,
    DeactivateRemoteLogging,
    /**
     * Last constant, with ordinal 93. A constant added after it would take ordinal 94, and it is
     * in no filter set until it is listed there.
     */
    ChangeNetworkStatus;

    /**
     * Built once from values() when the class initialises, so later callers reuse it instead of
     * getting a fresh clone of the values array each time.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Returns the same cached instance on every call. Iterating it visits constants in declaration
     * order, from AboCodeScreen at index 0 to ChangeNetworkStatus at index 93.
     */
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
