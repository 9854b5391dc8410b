package app.issueopen

/**
 * A convenience holder for IssueOpen related meta data.
 * @param isBackgroundDownload true if the download runs in the background
 * @param newsItemId the article to open
 * @param pageId the page to open
 * @param pagePosition the page index to open
 * @param pushMessage the push message
 * @param pushImage the push image
 */
data class IssueOpenMetaData(
    val isBackgroundDownload: Boolean = false,
    val newsItemId: String? = null,
    val pageId: String? = null,
    val pagePosition: Int? = null,
    val pushMessage: String? = null,
    val pushImage: String? = null
)
