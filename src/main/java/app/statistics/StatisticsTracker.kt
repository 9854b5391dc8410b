/*
 * Filters statistic events and hands them and user properties to a QuadaNoService backend. The
 * backend calls are launched on a BackgroundDispatcher with Dispatchers.IO, so callers never wait
 * for them. Construction restarts Koin with modules built from the configuration and resolves the
 * backend and dispatcher from that context. A later tracker's construction therefore replaces the
 * Koin context, though earlier trackers keep the instances they already resolved. start and stop
 * control one periodic dispatch job, and stop sends one last dispatch after cancelling it.
 */
package app.statistics

import at.apa.quadano.data.model.statisticevent.MpsStatisticEvent
import at.apa.quadano.data.model.statisticevent.StatisticEvent
import config.AppConfiguration
import app.di3.modules
import app.statistics3.StatisticsTracker
import background.BackgroundDispatcher
import background.launchPeriodic
import app.userproperty.UserProperty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.mp.KoinPlatformTools
import quadano.QuadaNoService
import kotlin.time.Duration.Companion.seconds

class StatisticsTracker(private val configuration: AppConfiguration) {
    private var job: Job? = null
    private val backend: QuadaNoService
    private val dispatcher: BackgroundDispatcher

    /**
     * Koin has to be running before the backend and dispatcher are resolved below. stopKoin comes
     * first because startKoin throws if a Koin application is already started.
     */
    init {
        // Restarts Koin with the modules built from this configuration.
        stopKoin()
        startKoin {
            modules(
                modules(
                    configuration = configuration
                )
            )
        }

        StatisticsTracker.isEnabled = configuration.loggingEnabled
        StatisticsTracker.logInfo(
            tag = "ApaStatisticsTracker",
            message = "Initializing  ApaStatisticsTracker",
        )

        // get() resolves the instance by the declared property type, QuadaNoService here and
        // BackgroundDispatcher on the next line.
        backend = KoinPlatformTools.defaultContext().get().get()
        dispatcher = KoinPlatformTools.defaultContext().get().get()
    }

    companion object {
        /**
         * Events lasting 20 minutes or more get discarded.
         */
        private const val STATISTIC_EVENT_AGE_MAXIMUM: Int = 20 * 60

        /**
         * PDF pages shorter than 3 seconds get discarded.
         */
        private const val PDF_PAGE_EVENT_DURATION_MINIMUM: Int = 3

        /**
         * Articles shorter than 5 seconds get discarded.
         */
        private const val ARTICLE_EVENT_DURATION_MINIMUM: Int = 5
    }

    /**
     * The checks run in order, and the first match logs and returns true. A missing retentionTime
     * counts as 0, so it never exceeds the maximum but does fail both minimums. For example,
     * TimedPresentArticle with 4 seconds is dropped because 4 < 5. Any event with 1200 seconds is
     * dropped because 1200 ≥ 20 × 60.
     */
    private fun isFilteredOut(
        event: MpsStatisticEvent,
    ): Boolean {
        // Filter-out events lasting 20 minutes or more.
        if ((event.retentionTime ?: 0) >= STATISTIC_EVENT_AGE_MAXIMUM) {
            StatisticsTracker.logInfo(
                tag = "ApaStatisticsTracker",
                message = "Event ${event.eventName} is too long, $STATISTIC_EVENT_AGE_MAXIMUM seconds or more",
            )

            return true
        }

        // Filter-out pdf pages opened for less than 3 seconds.
        if ((event.eventName == "TimedPresentPDFPage") && ((event.retentionTime ?: 0) < PDF_PAGE_EVENT_DURATION_MINIMUM)) {
            StatisticsTracker.logInfo(
                tag = "ApaStatisticsTracker",
                message = "Event ${event.eventName} will not be sent, duration: ${event.retentionTime} is shorter than $PDF_PAGE_EVENT_DURATION_MINIMUM",
            )

            return true
        }

        // Filter-out articles opened for less than 5 seconds.
        if ((event.eventName == "TimedPresentArticleInPDF" || event.eventName == "TimedPresentArticle") && ((event.retentionTime ?: 0) < ARTICLE_EVENT_DURATION_MINIMUM)) {
            StatisticsTracker.logInfo(
                tag = "ApaStatisticsTracker",
                message = "Event ${event.eventName} will not be sent, duration: ${event.retentionTime} is shorter than $ARTICLE_EVENT_DURATION_MINIMUM",
            )

            return true
        }

        return false
    }

    /**
     * Hands the given user property to the backend.
     */
    public fun setUserProperty(
        userProperty: UserProperty,
    ) {
        StatisticsTracker.logInfo(
            tag = "ApaStatisticsTracker",
            message = "setUserProperty() with user property $userProperty",
        )

        // The call returns before the backend stores the property.
        dispatcher.launch(
            context = Dispatchers.IO,
        ) {
            backend.setUserProperty(userProperty = userProperty)
        }
    }

    /**
     * Starts dispatching the statistic events to the backend periodically, unless already started.
     */
    public fun start() {
        StatisticsTracker.logInfo(
            tag = "ApaStatisticsTracker",
            message = "start()",
        )

        // A null job means not running. stop resets it to null, so start after stop launches a
        // fresh periodic job.
        if (job == null) {
            // The first dispatch waits initialDelaySeconds, and later ones repeat every
            // dispatchDelaySeconds.
            job = launchPeriodic(
                dispatcher = dispatcher,
                delay = configuration.dispatchDelaySeconds.seconds,
                initialDelay = configuration.initialDelaySeconds.seconds,
                action = backend::dispatchStatisticEventsToBackend,
            )
        } else {
            StatisticsTracker.logDebug(
                tag = "ApaStatisticsTracker",
                message = "start() - Already started",
            )
        }
    }

    /**
     * Stops the periodic dispatch, then dispatches the pending statistic events once.
     */
    public fun stop() {
        StatisticsTracker.logInfo(
            tag = "ApaStatisticsTracker",
            message = "stop()",
        )

        // Clearing the reference after cancelling lets start launch again.
        job?.cancel()
        job = null

        // This one-off dispatch runs even if the periodic job never reached its first run, so
        // pending events are still sent.
        dispatcher.launch(
            context = Dispatchers.IO,
        ) { backend.dispatchStatisticEventsToBackend() }
    }

    /**
     * Stores a statistic event locally, unless it is filtered out.
     */
    public fun trackStatisticEvent(
        statisticEvent: StatisticEvent,
    ) {
        StatisticsTracker.logInfo(
            tag = "ApaStatisticsTracker",
            message = "trackStatisticEvent() with statistic event $statisticEvent",
        )

        // Only MpsStatisticEvent instances are checked by the filter. Other events are always
        // stored.
        if (statisticEvent is MpsStatisticEvent && isFilteredOut(event = statisticEvent)) {
            return
        }

        dispatcher.launch(
            context = Dispatchers.IO,
        ) {
            backend.trackStatisticEventLocally(
                statisticEvent = statisticEvent,
            )
        }
    }
}
