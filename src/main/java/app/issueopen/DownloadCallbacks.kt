/*
 * Only onIssueReadable suspends, so it must be called from a coroutine; the other two are plain
 * calls.
 */
package app.issueopen

import at.apa.pdfwlclient.data.model.issue.Issue

/**
 * The stages of one issue download that a DownloadHandler reports.
 */
interface DownloadCallbacks {

    /** Enough of the issue is stored to open it. */
    suspend fun onIssueReadable(issue: Issue)

    /** Every file of the issue is stored. */
    fun onIssueFullyDownloaded(issueId: String)

    fun onIssueDownloadFailed()
}
