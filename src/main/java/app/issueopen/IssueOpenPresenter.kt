package app.issueopen

import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper
import at.apa.pdfwlclient.data.model.issue.Issue
import bookmarks.BookmarkSyncHelper
import data.DataManager
import app.events.AnalyticsTracker
import app.events.AuthEvent
import kotlin.jvm.internal.Ref
import logging.Logger2

class IssueOpenPresenter(
    private val dataManager: DataManager,
    private val preferencesHelper: SavedPreferencesHelper,
    private val bookmarkSyncHelper: BookmarkSyncHelper,
) {

    private suspend fun runStartup() {
        startup()
    }

    private suspend fun runLoadBookmarks() {
        LoadBookmarksContinuation(this).invoke()
    }

    private suspend fun runIssueDetails(metaData: IssueOpenMetaData, issueId: String, response: IssueDetailsResponseWrapper, callback: IssueOpenCallback) {
        openIssueDetails(metaData, issueId, response, callback)
    }

    private suspend fun runOpenWithContext(issueId: String, metaData: IssueOpenMetaData, callback: IssueOpenCallback) {
        openIssue(issueId, metaData, callback)
    }

    private suspend fun runOpenIssueWithHandler(issueId: String, metaData: IssueOpenMetaData, handler: (Any?, Any?, Any?) -> Unit, callback: IssueOpenCallback) {
        openIssueWithHandler(issueId, metaData, handler, callback)
    }

    private suspend fun runNotifyIssueOpenResult(issueId: String, metaData: IssueOpenMetaData, callback: IssueOpenCallback) {
        notifyIssueOpenResult(issueId, metaData.newsItemId, callback)
    }

    // Returns the previous issue ids together with the last fully downloaded one, or null if none is stored locally.
    // Readable issues that are not fully downloaded are deleted on the way.
    private suspend fun checkForDownloadedPreviousIssueId(previousIssueIds: List<String>): Pair<List<String>, String>? {
        Logger2.log("IssueOpen -> checkForDownloadedPreviousIssueId(previousIssueIds: $previousIssueIds)")
        val downloadedIssueId = Ref.ObjectRef<String>()
        downloadedIssueId.element = ""
        // Every readable id is checked and there is no early exit, so a later fully downloaded id
        // replaces an earlier one and all partly downloaded ones are deleted.
        for (issueId in previousIssueIds) {
            if (dataManager.databaseHelper.isIssueReadable(issueId)) {
                Logger2.log("IssueOpen -> checkForDownloadedPreviousIssueId() - issue $issueId is readable")
                if (dataManager.databaseHelper.isIssueFullyDownloaded(issueId)) {
                    Logger2.log("IssueOpen -> checkForDownloadedPreviousIssueId() - issue $issueId is fully downloaded, saving id")
                    downloadedIssueId.element = issueId
                } else {
                    Logger2.log("IssueOpen -> checkForDownloadedPreviousIssueId() - issue $issueId is not fully downloaded, deleting issue")
                    // Deleted one at a time, so an issue removed here is gone even if a later id
                    // fails.
                    dataManager.deleteIssues(listOf(issueId))
                }
            }
        }
        // The initial value remains when the list is empty or no readable issue is fully
        // downloaded, and the caller then gets null.
        return if (downloadedIssueId.element.length == 0) {
            Logger2.log("IssueOpen -> checkForDownloadedPreviousIssueId() - No locally stored old issue exists, returning empty optional")
            null
        } else {
            Logger2.log("IssueOpen -> checkForDownloadedPreviousIssueId() - Locally stored old issue with id " + downloadedIssueId.element + " exists, returning id with list of all previous issue ids")
            Pair(previousIssueIds, downloadedIssueId.element)
        }
    }

    internal class LoadBookmarksContinuation(private val presenter: IssueOpenPresenter) {
        suspend fun invoke() {
            // Registers the device for the stored user id. The opened event is tracked without
            // looking at the response.
            presenter.bookmarkSyncHelper.registerBookmarkDevice(presenter.preferencesHelper.aboNumber) { response ->
                AnalyticsTracker.track(AuthEvent.OpenedEvent)
            }
        }
    }

    internal class SaveIssuesContinuation(
        private val ids: List<String>,
        private val presenter: IssueOpenPresenter,
        private val issue: Issue,
        private val holder: Ref.ObjectRef<IssueOpenMetaData?>,
        private val fallbackMetaData: IssueOpenMetaData,
        private val issueId: String,
        private val callback: IssueOpenCallback
    ) {
        suspend fun invoke() {
            // Each id is removed from the database and its cache object hidden before the issue is
            // handed on.
            for (id in ids) {
                presenter.dataManager.databaseHelper.deleteIssueById(id)
                presenter.dataManager.databaseHelper.updateCacheObjectVisibility(id, false)
            }
            // Uses fallbackMetaData when the holder was never filled.
            val metaData = holder.element ?: fallbackMetaData
            presenter.runOnIssueReadable(issue, metaData, issueId, callback)
        }
    }

}
