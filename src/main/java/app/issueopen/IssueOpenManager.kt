package app.issueopen

import at.apa.pdfwlclient.data.model.api.IssueResponse

/**
 * Opens an issue: a locally stored one straight away, any other after its details, authorization
 * and download. Implemented by IssueOpenPresenter.
 */
interface IssueOpenManager {

    /**
     * @param issueId the issue to open
     * @param openMetaData where to open it (article, page) and whether it is a background download
     * @param issueOpenNavigator receives the reader to open and the dialogs to show; null for
     * background downloads
     * @param onInvalidAbo called when the subscription does not cover the issue: the issue, the
     * backend's error and whether an OAuth2 renewal was needed
     */
    suspend fun openIssue(
        issueId: String,
        openMetaData: IssueOpenMetaData,
        issueOpenNavigator: IssueOpenCallback?,
        onInvalidAbo: ((IssueResponse, AboErrorWrapper, Boolean) -> Unit)? = null
    )
}
