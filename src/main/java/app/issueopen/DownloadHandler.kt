package app.issueopen

/**
 * Downloads an issue and reports its progress to the given callbacks. Implemented by
 * IssueDownloadHandler.
 */
interface DownloadHandler {

    /**
     * @param downloadInfoWrapper the issue details with its download URLs
     * @param callbacks told when the issue is readable, fully downloaded or failed
     */
    fun download(downloadInfoWrapper: DownloadInfoWrapper, callbacks: DownloadCallbacks)
}
