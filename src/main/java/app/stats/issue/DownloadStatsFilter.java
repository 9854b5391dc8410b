/*
 * Stats event filter whose default list is the four issue download events: the begin and end of
 * foreground and background downloads.
 */
package app.stats.issue;

import at.apa.external.statistic.shared.StatsEvent;
import at.apa.external.statistic.shared.StatsEventFilter;

import java.util.Set;

import kotlin.collections.SetsKt;

public interface DownloadStatsFilter extends StatsEventFilter {
    @Override
    default Set<StatsEvent> getEventFilterList() { return DownloadEventsHolder.downloadEvents(this); }

    public static abstract class DownloadEventsHolder {
        /**
         * The argument is ignored, so every implementation gets the same four events unless it
         * overrides getEventFilterList.
         */
        public static Set<StatsEvent> downloadEvents(DownloadStatsFilter downloadStatsFilter) {
            return SetsKt.setOf(new StatsEvent[]{StatsEvent.IssueDownloadBegins, StatsEvent.IssueDownloadEnds, StatsEvent.IssueBackgroundDownloadBegins, StatsEvent.IssueBackgroundDownloadEnds});
        }
    }
}
