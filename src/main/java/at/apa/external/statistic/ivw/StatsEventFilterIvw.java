/*
 * Supplies a fixed six-event set for the Ivw filter variant, replacing the inherited event filter
 * list with a default method that forwards to a static helper.
 */
package at.apa.external.statistic.ivw;

import at.apa.external.statistic.shared.StatsEvent;
import at.apa.external.statistic.shared.StatsEventFilter;

import java.util.Set;

import kotlin.collections.SetsKt;

public interface StatsEventFilterIvw extends StatsEventFilter {
    /**
     * Because this override is a default, implementers get these six events rather than the
     * 94-event list in StatsEventFilter.DefaultImpls, unless they override it again.
     */
    @Override
    default Set<StatsEvent> getEventFilterList() { return DefaultImpls.getEventFilterList(this); }

    public static final class DefaultImpls {
        public static Set<StatsEvent> getEventFilterList(StatsEventFilterIvw statsEventFilterIvw) {
            return SetsKt.setOf(new StatsEvent[]{
                    StatsEvent.DashBoard,
                    StatsEvent.PresentArticle,
                    StatsEvent.PresentPDFPage,
                    StatsEvent.SearchPerformSearchIssue,
                    StatsEvent.SearchPerformSearchArchive,
                    StatsEvent.Bookmarks
            });
        }
    }
}
