package app.db

import app.events.IssueEvent
import app.events.IssueEventBus
import app.issue.IssueLoaderController
import at.apa.pdfwlclient.data.workmanager.DeleteIssuesWorker
import java.time.Duration
import kotlinx.coroutines.delay
import logging.Logger2

/**
 * Starts the deletion of the passed issue ids.
 *
 * Only ids accepted by the database helper are processed. For each of them, after the initial delay, the issue is
 * closed, flagged in the database and its download is stopped. At the end a [DeleteIssuesWorker] is enqueued for
 * all processed ids.
 *
 * @param issueIds       A list of single IDs
 * @param initialDelayMs A delay (in seconds) waited before each issue is processed
 */
suspend fun TriggerIssueDelete(issueIds: List<String>, dataManager: DataManager, initialDelayMs: Long) = with(dataManager) {
    Logger2.logger.info("triggerIssueDelete: id list ($issueIds)")

    // Only ids the helper accepts go on; rejected ones get no events and no worker.
    val idsToDelete = issueIds.filter { databaseHelper.isIssueStored(it) }

    // initialDelayMs is read as seconds, and issues run one after another, so three ids with value
    // 2 take about 3 × (2000 + 200) ms = 6.6 s.
    val deletedIssueIdList = idsToDelete.map { issueId ->
        delay(Duration.ofSeconds(initialDelayMs).toMillis())

        // close the issue
        IssueEventBus.instance.sendEvent(IssueEvent.CloseIssue(issueId))

        // update the issue flag in the database
        databaseHelper.setIssueMarkedForDeletion(issueId, true)

        // tell IssueLoaderController to stop the download
        Logger2.logger.debug("stopDownload of issue: $issueId")
        IssueEventBus.instance.sendEvent(IssueLoaderController.groupEvent(issueId))

        // short pause before the next issue
        delay(Duration.ofMillis(200).toMillis())

        issueId
    }

    // notify listeners and start worker to delete the issues
    IssueEventBus.instance.sendEvent(IssueEvent.DeletedStatus(deletedIssueIdList))
    // DeletedStatus and the worker are sent even when no id was accepted.
    workManager.enqueue(DeleteIssuesWorker.createRequest(deletedIssueIdList))

    Logger2.logger.debug("triggerIssueDelete: onComplete - ids ($deletedIssueIdList)")
}
