/*
 * Narrows stats events to three timed-present events. The default getEventFilterList returns the
 * article, PDF page and article-in-PDF events, built in the nested helper, and an implementer gets
 * this set unless it overrides the method.
 */
package stats;

import at.apa.external.statistic.shared.StatsEvent;
import at.apa.external.statistic.shared.StatsEventFilter;

import java.util.Set;

import kotlin.collections.SetsKt;

public interface TimedPresentEventFilter extends StatsEventFilter {
    @Override
    default Set<StatsEvent> getEventFilterList() { return TimedPresentEvents.presentEvents(this); }

    /**
     * Holds only a static method, so it is used through the class name and never instantiated.
     */
    abstract class TimedPresentEvents {

        /**
         * The filter argument is not read, so every implementer gets the same three events.
         */
        public static Set<StatsEvent> presentEvents(TimedPresentEventFilter timedPresentEventFilter ) {
            return SetsKt.setOf(new StatsEvent[]{StatsEvent.TimedPresentArticle, StatsEvent.TimedPresentPDFPage,
                    StatsEvent.TimedPresentArticleInPDF});
        }
    }

}
