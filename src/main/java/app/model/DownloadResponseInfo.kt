package app.model

/**
 * The outcome of one item's download: the item, the length of the response body (-1 when the
 * response gave none) and the HTTP status code.
 */
data class DownloadResponseInfo(
    val loadableItem: LoadableItem,
    val contentLength: Long,
    val code: Int
)
