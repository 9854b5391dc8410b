/*
 * Coordinates what happens while one issue downloads, using shared state on the presenter. When
 * the issue becomes readable, it either moves bookmarks from an outdated issue id or passes the
 * issue to the presenter's normal readable path. When the download finishes, it may post a
 * notification for background downloads. It also opens the issue if auto-open targets the last
 * clicked issue, or if an open request for it is still pending. Every callback removes the id from
 * the presenter's openingIssueIds set.
 */
package app.issueopen

import at.apa.pdfwlclient.data.model.Push
import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper
import at.apa.pdfwlclient.data.model.issue.Issue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import java.util.Random

/**
 * Listens to download callbacks for an issue.
 */
class IssueDownloadListener(
        private val issueId: String,
        private val presenter: IssueOpenPresenter,
        private val detailsResponse: IssueDetailsResponseWrapper,
        private val metaData: IssueOpenMetaData,
        private val callback: IssueOpenCallback?
) : DownloadCallbacks {
    override suspend fun onIssueReadable(issue: Issue) {
        Logger.debug("IssueOpen -> startDownload($issueId) - onIssueReadable")
        presenter.openingIssueIds.remove(issueId)

        // A requested id that differs from the details response's id counts as outdated. Only if
        // bookmarks exist under it, the bookmark-update path takes over, and the early return
        // skips runOnIssueReadable.
        if (issueId != detailsResponse.issue.issueId) {
            val outdatedBookmarks = presenter.dataManager.getBookmarkRepository()
                .getAllBookmarksOfIssue(issueId)
            if (outdatedBookmarks.isNotEmpty()) {
                Logger.debug(
                    "IssueOpen -> startDownload($issueId) - There " +
                        "exist " + "bookmarks for an outdated issue with the id " +
                        "$issueId"
                )
                presenter.changeBookmarksIfIssueIsUpdated(issue, issueId, metaData, callback)
                return
            }
        }

        presenter.runOnIssueReadable(
            issue, metaData, issueId, callback
        )
    }

    override fun onIssueFullyDownloaded(issueId: String) {
        Logger.debug("IssueOpen -> startDownload($issueId) - onIssueFullyDownloaded")

        // Null message or image become empty strings, and notificationId is drawn from 0 to
        // 999998.
        if (metaData.isBackgroundDownload) {
            // send push notification
            val push = Push(
                message = metaData.pushMessage ?: "",
                issueId = issueId,
                image = metaData.pushImage ?: "",
                notificationId = Random().nextInt(999999),
                pagePosition = 0
            )
            push.pushType = "PUSHTYPE_BACKGROUNDPUSH"
            Logger.debug("Push -> BackgroundPush -> sendDownloadFinishedMessage for $push")
            presenter.notificationUtil.showPush(
            presenter.context, push)
        }

        // Auto-open applies only when the finished issue is the last clicked one. Otherwise the
        // issue opens only if its id is still listed as pending in openingIssueIds.
        if (presenter.preferencesHelper.isAutoOpenAfterDownloadEnabled() && presenter.lastClickedIssueId.get() == issueId) {
            CoroutineScope(
                Dispatchers.Main
            ).launch {
                try {
                    withContext(Dispatchers.Main) {
                        presenter.openWithContentType(issueId, metaData, callback)
                    }
                } catch (e: Exception) {
                    // Opening errors are logged and dropped inside the coroutine, so the exception
                    // does not propagate further.
                    Logger.warn("IssueBrowser " + e.message)
                }
            }
        } else {
            if (presenter.openingIssueIds.contains(issueId)) {
                CoroutineScope(
                    Dispatchers.Main
                ).launch {
                    try {
                        withContext(Dispatchers.Main) {
                            presenter.openWithContentType(issueId, metaData, callback)
                        }
                    } catch (e: Exception) {
                        Logger.warn("IssueBrowser " + e.message)
                    }
                }
            }
        }
        // Removal comes after the pending-open check above, so that check still sees the id.
        presenter.openingIssueIds.remove(issueId)
    }


    override fun onIssueDownloadFailed() {
        Logger.warn("IssueOpen -> startDownload() - onIssueDownloadFailed()")
        // A failed download clears the pending open request for this issue.
        presenter.openingIssueIds.remove(issueId)
    }

}
