package app.issueopen

import app.db.DataManager
import app.events.IssueEvent
import app.events.IssueEventBus
import app.issue.IssueLoaderController
import app.stats.StatsWrapperIssue
import app.stats.StatsManager
import app.support.MeasureTracker
import app.support.logVerbose
import at.apa.external.statistic.shared.StatsEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import logging.Logger2
import java.util.Collections

/**
 * Will be used to download an issue.
 *
 * @param dataManager is used to build/construct the filedownloads
 * @param statsManager is used to track download events
 * @param issueDownloadManager controller for the download selector
 */
internal class IssueDownloadHandler(
  private val dataManager: DataManager,
  private val statsManager: StatsManager,
  private val issueDownloadManager: IssueLoaderController
  ) : DownloadHandler {
  private var issueDownloadJob: Job? = null
  /**
   * Synchronized because download() writes entries on the caller's thread while the collector
   * reads and removes them on the IO dispatcher. Keyed by issue ID, so downloading the same issue
   * again replaces its earlier callbacks.
   */
  private val currentlyRunningDownloads  = Collections.synchronizedMap(mutableMapOf<String, DownloadCallbacks>())


  private fun startObservingIssueEvents() {
    // Only the first call launches the collector. Later calls reuse it, because issueDownloadJob
    // is not reset in this class.
    if (issueDownloadJob == null) {
      Logger2.log("IssueOpen -> Start observing IssueEvents")
      issueDownloadJob = CoroutineScope(Dispatchers.IO).launch{
        IssueEventBus.events.collect(IssueEventCollector())
      }
    }
  }


  private inner class IssueEventCollector : FlowCollector<IssueEvent> {

    /**
     * Collect the events published on the [IssueEventBus] and handle them accordingly.
     *
     * @param value The event to handle.
     */
    override suspend fun emit(value: IssueEvent) {

      when(value) {
        is IssueEvent.DownloadFailed -> {
          Logger2.log("IssueOpen -> Received IssueEvent.DownloadFailed event: issue=${value.issueId}")
          // The callbacks run before the entry is removed. Events for issues with no registered
          // callbacks are ignored.
          currentlyRunningDownloads[value.issueId]?.onIssueDownloadFailed()
          //clean the list
          currentlyRunningDownloads.remove(value.issueId)
        }
        is IssueEvent.FullyDownloaded -> {
          Logger2.log("IssueOpen -> Received IssueEvent.FullyDownloaded event: issue=${value.issueId}")
          currentlyRunningDownloads[value.issueId]?.onIssueFullyDownloaded(value.issueId)
          //clean the list
          currentlyRunningDownloads.remove(value.issueId)
        }
        is IssueEvent.IsReadable -> {
          Logger2.log("IssueOpen -> Received IssueEvent.IsReadable event: issue=${value.issue.id}")
          // The entry is kept, so a later DownloadFailed or FullyDownloaded still reaches the same
          // callbacks.
          currentlyRunningDownloads[value.issue.id]?.onIssueReadable(value.issue)
        }
        else -> {
          //pass
        }
      }
    }
  }


  /**
   * Triggers the given download and registers callbacks
   *
   * @param downloadInfoWrapper Wrapper containing info about the issue needed for the download.
   * @param callbacks The callbacks that should be called on success/error.
   */
  override fun download(downloadInfoWrapper: DownloadInfoWrapper, callbacks: DownloadCallbacks) {
    Logger2.log("IssueOpen -> download(${downloadInfoWrapper.issueDetailsResponseWrapper.issue.issueId})")
    Logger2.logVerbose("IssueOpen -> download(downloadInfoWrapper: $downloadInfoWrapper)")

    //Start measuring the download
    MeasureTracker.startMeasure(downloadInfoWrapper.issueDetailsResponseWrapper.issue.issueId)

    //Keep reference to the callbacks
    currentlyRunningDownloads[downloadInfoWrapper.issueDetailsResponseWrapper.issue.issueId] = callbacks

    //start observing the issueDownload events
    startObservingIssueEvents()

    //build the contentGroups
    val contentGroup = dataManager.buildIssueDownloads(downloadInfoWrapper.issueDetailsResponseWrapper, downloadInfoWrapper.fromBackgroundPush)

    Logger2.log("IssueOpen -> Start download of issue: ${contentGroup.contentGroup.groupId}")

    //start the download of the issue
    issueDownloadManager.sendContentGroup(contentGroup)
    //track the download
    if (!downloadInfoWrapper.fromBackgroundPush) {
      statsManager.logEvent(
        StatsWrapperIssue(
          statsEvent = StatsEvent.IssueDownloadBegins,
          issueId = contentGroup.contentGroup.groupId,
          mutationName = contentGroup.contentGroup.mutation,
        )
      )
    } else {
      statsManager.logEvent(
        StatsWrapperIssue(
          statsEvent = StatsEvent.IssueBackgroundDownloadBegins,
          issueId = contentGroup.contentGroup.groupId,
          mutationName = contentGroup.contentGroup.mutation,
        )
      )
    }
  }

  companion object {
    const val DOWNLOAD_LIMIT = 8
  }
}
