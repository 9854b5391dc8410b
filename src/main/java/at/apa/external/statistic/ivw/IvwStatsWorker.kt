/*
 * Reports chosen statistics events to the IOMb library as view events. initFramework checks the
 * config and creates one measurement; dispatchEvent, inherited from StatsWorker, routes filtered
 * events to the six overridden hooks, which all call logIvwEvent to look up the event's category
 * and log it. cleanup releases the measurement and clears it, so a later initFramework builds a
 * new one.
 */
package at.apa.external.statistic.ivw

import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsFramework
import at.apa.external.statistic.shared.StatsLogger
import at.apa.external.statistic.shared.StatsWorker
import at.apa.external.statistic.shared.StatsWorkerConfig
import de.infonline.lib.iomb.IOMb
import de.infonline.lib.iomb.measurements.Measurement
import de.infonline.lib.iomb.measurements.iomb.IOMBSetup
import de.infonline.lib.iomb.measurements.iomb.IOMBViewEvent

/**
 * INFOnline (IVW) counting: each event of the IVW filter that has a code in the config is counted
 * as a view of that code (category) in the offering's IOMb measurement.
 */
class IvwStatsWorker(
    private val workerConfig: StatsWorkerConfig.IvwConfig
) : StatsWorker(), StatsEventFilterIvw {

    override val statsFramework: StatsFramework = StatsFramework.Ivw

    /**
     * Null before initFramework and after cleanup; other code can read it, but only this class
     * sets it.
     */
    var measurement: Measurement? = null
        private set

    /**
     * Both StatsWorker and StatsEventFilterIvw supply this method, so the override picks the IVW
     * one explicitly; this set decides which events dispatchEvent lets through to the hooks below.
     */
    override fun getEventFilterList(): Set<StatsEvent> = super<StatsEventFilterIvw>.getEventFilterList()

    /** Returns null, so no IVW worker runs, when the offering or the address is not configured. */
    override fun initFramework(): StatsWorker? {
        if (workerConfig.offeringId.isEmpty() || workerConfig.baseUrl.isEmpty()) {
            StatsLogger.dPrivate("Stats -> $statsFramework -> initWorker -> offeringId or baseUrl is empty")
            return null
        }
        // Created only when absent, so a second initFramework keeps the first measurement.
        if (measurement == null) {
            measurement = IOMb.create(
                IOMBSetup(
                    baseUrl = workerConfig.baseUrl,
                    offerIdentifier = workerConfig.offeringId,
                    debug = workerConfig.debug
                )
            )
        }
        return this
    }

    override fun cleanup() {
        measurement?.release()
        measurement = null
    }

    /** Events without a code (empty in this build's resources) are not counted. */
    private fun logIvwEvent(statsEventData: StatsEventData) {
        // The map lookup gives the category: with eventData mapping Bookmarks to a code, an
        // openBookmarks call logs one Appeared view with that code as its category.
        val category = workerConfig.eventData[statsEventData.statsEvent] ?: return
        StatsLogger.dPrivate("Stats -> $statsFramework -> logIvwEvent -> ${statsEventData.statsEvent}, category=$category")
        // With no measurement, before init or after cleanup, the event is dropped.
        measurement?.logEvent(IOMBViewEvent(type = IOMBViewEvent.Type.Appeared, category = category))
    }

    override fun openDashBoard(statsEventData: StatsEventData) { logIvwEvent(statsEventData) }

    override fun openBookmarks(statsEventData: StatsEventData) { logIvwEvent(statsEventData) }

    override fun presentArticle(statsEventData: StatsEventData) { logIvwEvent(statsEventData) }

    override fun presentPDFPage(statsEventData: StatsEventData) { logIvwEvent(statsEventData) }

    override fun searchPerformSearchIssue(statsEventData: StatsEventData) { logIvwEvent(statsEventData) }

    override fun searchPerformSearchArchive(statsEventData: StatsEventData) { logIvwEvent(statsEventData) }
}
