package app.stats.issue;

import at.apa.external.statistic.shared.StatsEvent;
import at.apa.external.statistic.shared.StatsEventFilter;

import java.util.Set;

import kotlin.collections.SetsKt;

public interface DownloadStatsFilter extends StatsEventFilter {
    public static abstract class DownloadEventsHolder {
        /**
         * The argument is not used, and the result is always the same four download begin and end
         * events.
         */
        public static Set downloadEvents(DownloadStatsFilter downloadStatsFilter) {
            return SetsKt.setOf(new StatsEvent[]{StatsEvent.IssueDownloadBegins, StatsEvent.IssueDownloadEnds, StatsEvent.IssueBackgroundDownloadBegins, StatsEvent.IssueBackgroundDownloadEnds});
        }
    }
}
