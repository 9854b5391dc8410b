/*
 * Supplies the event filter for the Mapp variant. A default getEventFilterList forwards to a
 * static helper that builds a 23-event set, so implementers of this interface inherit that set and
 * need not write their own.
 */
package at.apa.external.statistic.mapptracker;

import at.apa.external.statistic.shared.StatsEvent;
import at.apa.external.statistic.shared.StatsEventFilter;

import java.util.Set;

import kotlin.collections.SetsKt;

public interface StatsEventFilterMap extends StatsEventFilter {
    /**
     * Each call goes through DefaultImpls and so builds a fresh set: two calls return equal sets
     * but not the same object.
     */
    @Override
    default Set<StatsEvent> getEventFilterList() { return DefaultImpls.getEventFilterList(this); }

    public static final class DefaultImpls {
        public static Set<StatsEvent> getEventFilterList(StatsEventFilterMap statsEventFilterMap) {
            // The first 20 StatsEvent constants contribute 15 entries here. The rest come from
            // later constants such as the Timed and download-end events, while
            // TimedPresentArticleInPDF and both download-begin events are left out.
            return SetsKt.setOf(new StatsEvent[]{
                    StatsEvent.AboCodeScreen,
                    StatsEvent.AudioPlayerPodcast,
                    StatsEvent.AudioPlayerTTS,
                    StatsEvent.AuthenticationView,
                    StatsEvent.Bookmarks,
                    StatsEvent.DashBoard,
                    StatsEvent.Gridshelf,
                    StatsEvent.LiveContent,
                    StatsEvent.Calvitra,
                    StatsEvent.ZalnoLor,
                    StatsEvent.Preferences,
                    StatsEvent.RegionSelect,
                    StatsEvent.Search,
                    StatsEvent.SearchInIssue,
                    StatsEvent.StartScreen,
                    StatsEvent.DashboardWidgetOpenLink,
                    StatsEvent.DashboardWidgetOpenPodcast,
                    StatsEvent.TimedAudioPlayerPodcast,
                    StatsEvent.TimedAudioPlayerTTSArticle,
                    StatsEvent.TimedPresentArticle,
                    StatsEvent.TimedPresentPDFPage,
                    StatsEvent.IssueBackgroundDownloadEnds,
                    StatsEvent.IssueDownloadEnds
            });
        }
    }
}
