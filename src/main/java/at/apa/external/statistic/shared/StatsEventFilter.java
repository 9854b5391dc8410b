/*
 * Defines the contract for naming a set of StatsEvent values, plus a static helper that returns
 * every StatsEvent constant. The interface method has no default here, so a direct implementer
 * must either list its own events or call StatsEventFilter.DefaultImpls.getEventFilterList to get
 * the full set. The Ivw and Mapp subinterfaces instead override the method with narrower fixed
 * sets and do not use this helper.
 */
package at.apa.external.statistic.shared;

import java.util.Set;

import kotlin.collections.SetsKt;

public interface StatsEventFilter {
    /**
     * Abstract, and the only member an implementer must supply. The Ivw and Mapp subinterfaces
     * give it a default, so classes that implement them need not.
     */
    Set<StatsEvent> getEventFilterList();

    /**
     * Holds the full-set helper as a static method that takes the filter instance, so any
     * implementation of this interface can call it from its own getEventFilterList.
     */
    public static final class DefaultImpls {
        /**
         * Each call builds a new set of all 94 constants. The list is written out by hand, so it
         * does not follow later changes to StatsEvent: a constant added to the enum is missing
         * here until it is added to this list too.
         */
        public static Set<StatsEvent> getEventFilterList(StatsEventFilter statsEventFilter) {
            // The listing mostly follows enum declaration order, with a few swaps, such as
            // DashboardWebWidgetPerformURLAction before DashboardTopArticleWidgetOpenItem and
            // ChangeNetworkStatus before DeactivateRemoteLogging. Iteration follows this listing,
            // not the ordinals, because setOf keeps insertion order. A duplicate entry would
            // collapse into one, so the size stays 94 only while each constant is listed exactly
            // once.
            return SetsKt.setOf(new StatsEvent[]{
                    StatsEvent.AboCodeScreen,
                    StatsEvent.AccessibilityRessortOverview,
                    StatsEvent.AccessibilityShelf,
                    StatsEvent.ArticleViewer,
                    StatsEvent.AudioPlayerPodcast,
                    StatsEvent.AudioPlayerTTS,
                    StatsEvent.AuthenticationView,
                    StatsEvent.Bookmarks,
                    StatsEvent.DashBoard,
                    StatsEvent.EPaperViewer,
                    StatsEvent.Gridshelf,
                    StatsEvent.LiveContent,
                    StatsEvent.Calvitra,
                    StatsEvent.ZalnoLor,
                    StatsEvent.NewsTicker,
                    StatsEvent.Preferences,
                    StatsEvent.RegionSelect,
                    StatsEvent.Search,
                    StatsEvent.SearchInIssue,
                    StatsEvent.StartScreen,
                    StatsEvent.AboCodeRedeem,
                    StatsEvent.ArticleAddBookmark,
                    StatsEvent.ArticleDeleteBookmark,
                    StatsEvent.ArticleOpenAddonSlideshow,
                    StatsEvent.ArticleOpenAddonVideo,
                    StatsEvent.ArticleOpenAddonWeblink,
                    StatsEvent.ArticleOpenLinkExternal,
                    StatsEvent.ArticleOpenLinkInternal,
                    StatsEvent.ArticlePrint,
                    StatsEvent.ArticleShareFB,
                    StatsEvent.ArticleShareMail,
                    StatsEvent.ArticleShareOther,
                    StatsEvent.ArticleShareTwitter,
                    StatsEvent.ArticleViewerOpenTableOfContents,
                    StatsEvent.AuthentificationViewPerformURLAction,
                    StatsEvent.CustomEventFromWebView,
                    StatsEvent.DashboardActionWidgetPerformURLAction,
                    StatsEvent.DashboardIssueWidgetOpenItem,
                    StatsEvent.DashboardIssueWidgetShowAll,
                    StatsEvent.DashboardRSSWidgetOpenItem,
                    StatsEvent.DashboardRssWidgetPerformURLAction,
                    StatsEvent.DashboardWebWidgetPerformURLAction,
                    StatsEvent.DashboardTopArticleWidgetOpenItem,
                    StatsEvent.DashboardVideocastWidgetOpenItem,
                    StatsEvent.DashboardWidgetOpenLink,
                    StatsEvent.DashboardWidgetOpenPodcast,
                    StatsEvent.DeeplinkUserClicked,
                    StatsEvent.DeeplinkUserClickedOnIssueDeeplink,
                    StatsEvent.DeeplinkUserClickedOnNewsDeeplink,
                    StatsEvent.DeeplinkUserClickedOnOpenShelfDeeplink,
                    StatsEvent.DeeplinkUserClickedOnVoucherDeeplink,
                    StatsEvent.EPaperViewerOpenPageNavigation,
                    StatsEvent.GridShelfChooseDate,
                    StatsEvent.GridShelfOpenDatePicker,
                    StatsEvent.InAppPurchase,
                    StatsEvent.IssueNotAuthorized,
                    StatsEvent.IssueOpen,
                    StatsEvent.IssueSelectedByUser,
                    StatsEvent.NewsTickerAdOpenLink,
                    StatsEvent.OpenSubissueDialog,
                    StatsEvent.OpenWebsite,
                    StatsEvent.PageOpenAddonWeblink,
                    StatsEvent.PageOpenAd,
                    StatsEvent.PreferencesSendFeedback,
                    StatsEvent.PresentArticle,
                    StatsEvent.PresentPDFPage,
                    StatsEvent.PresentAdPage,
                    StatsEvent.PresentNewsTickerChannel,
                    StatsEvent.PresentNewsTickerItem,
                    StatsEvent.PushReceivedBGDownload,
                    StatsEvent.PushUserClickedFGDownload,
                    StatsEvent.PushUserClickedOnLivecontentNotification,
                    StatsEvent.PushUserClickedOnNewsNotification,
                    StatsEvent.PushUserClickedOnMessageNotification,
                    StatsEvent.PushUserClickedOnWebLinkNotification,
                    StatsEvent.ReceivedPushNotification,
                    StatsEvent.RegionChange,
                    StatsEvent.SearchPerformSearchArchive,
                    StatsEvent.SearchPerformSearchIssue,
                    StatsEvent.SearchPerformSearchLocal,
                    StatsEvent.UserLogin,
                    StatsEvent.UserLogout,
                    StatsEvent.TimedPresentArticle,
                    StatsEvent.TimedPresentPDFPage,
                    StatsEvent.TimedPresentArticleInPDF,
                    StatsEvent.TimedAudioPlayerTTSArticle,
                    StatsEvent.TimedAudioPlayerPodcast,
                    StatsEvent.IssueDownloadBegins,
                    StatsEvent.IssueDownloadEnds,
                    StatsEvent.IssueBackgroundDownloadBegins,
                    StatsEvent.IssueBackgroundDownloadEnds,
                    StatsEvent.ActivateRemoteLogging,
                    StatsEvent.ChangeNetworkStatus,
                    StatsEvent.DeactivateRemoteLogging
            });
        }
    }
}
