/*
 * Turns four issue download callbacks into WorkManager requests for StatsEventWorker, reported
 * under the MpsServer statistics framework. Each callback passes its StatsEventData to one shared
 * path. That path maps the event to a string, builds a tag from the string and the issue id, and
 * enqueues unique work under that tag.
 */
package app.stats.issue

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsFramework
import at.apa.external.statistic.shared.StatsWorker
import at.apa.pdfwlclient.data.workmanager.StatsEventWorker
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.support.logVerbose
import logging.Logger2

/**
 * Forwards issue download events as unique one-time WorkManager requests.
 */
class IssueStatsWorker(
    private val assetsHelper: AssetsHelper,
    private val preferencesHelper: AppPreferences,
    private val workManager: WorkManager
) : StatsWorker(),  DownloadStatsFilter {

    override val statsFramework: StatsFramework = StatsFramework.MpsServer

    private fun enqueueStatsEvent(data: StatsEventData) {
        // Only the four download events map to a string. Any other event yields null, and nothing
        // is enqueued.
        when (data.statsEvent) {
            StatsEvent.IssueDownloadBegins -> "ISSUE_DOWNLOAD_BEGIN"
            StatsEvent.IssueDownloadEnds -> "ISSUE_DOWNLOAD_END"
            StatsEvent.IssueBackgroundDownloadBegins -> "ISSUE_BG_DOWNLOAD_BEGIN"
            StatsEvent.IssueBackgroundDownloadEnds -> "ISSUE_BG_DOWNLOAD_END"
            else -> null
        }?.let { eventString ->
            val workTag = StatsEventWorker.buildTag(
                eventType = eventString,
                issueId = data.issueId
            )

            Logger2.logVerbose("Stats -> ${statsFramework.name} -> logIssueDownloadStatus with worker (work: $workTag) for ${data.statsEvent}")
            // The tag serves as the unique work name, and REPLACE swaps out any pending request
            // with the same name. For example, two IssueDownloadBegins calls for one issue leave a
            // single request. The cast requires buildRequest to produce a OneTimeWorkRequest,
            // otherwise it throws.
            workManager.enqueueUniqueWork(
                workTag,
                ExistingWorkPolicy.REPLACE,
                StatsEventWorker.buildRequest(
                    eventType = eventString,
                    issueId = data.issueId
                ) as OneTimeWorkRequest
            )
        }
    }

    /**
     * The event filter set comes explicitly from DownloadStatsFilter's implementation, not
     * StatsWorker's.
     */
    override fun getEventFilterList(): Set<StatsEvent> = super<DownloadStatsFilter>.getEventFilterList()

    /**
     * No setup is done, and the worker returns itself as the framework.
     */
    override fun initFramework(): StatsWorker = this

    /**
     * Each of the four callbacks delegates to the shared enqueue path.
     */
    override fun issueBackgroundDownloadBegins(statsEventData: StatsEventData) {
        enqueueStatsEvent(statsEventData)
    }

    override fun issueBackgroundDownloadEnds(statsEventData: StatsEventData) {
        enqueueStatsEvent(statsEventData)
    }

    override fun issueDownloadBegins(statsEventData: StatsEventData) {
        enqueueStatsEvent(statsEventData)
    }

    override fun issueDownloadEnds(statsEventData: StatsEventData) {
        enqueueStatsEvent(statsEventData)
    }
}
