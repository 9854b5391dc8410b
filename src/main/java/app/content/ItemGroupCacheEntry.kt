/*
 * Keeps one group's loaded item and byte counts in mutable fields and reads them back through
 * derived properties.
 */
package app.content

/**
 * The download progress of one content group (an issue) as the issue loader keeps it in memory:
 * how many of its items and bytes are loaded. isLoaded is the flag published with the progress
 * (set while the group's download is paused).
 */
class ItemGroupCacheEntry(
    val groupId: String,
    val totalBytes: Long,
    val name: String?,
    val totalCount: Int,
    val pubDate: String?,
    var isLoaded: Boolean
) {
    /**
     * Feeds progress: e.g. 250 of 1000 bytes gives 25, and a count past the total is capped at
     * 100.
     */
    private var loadedBytes = 0L
    private var loadedCount = 0

    val downloadedBytes: Long get() = loadedBytes

    val downloadedCount: Int get() = loadedCount

    /** Every item of the group is loaded. */
    val isFinished: Boolean get() = loadedCount >= totalCount

    /** Percent of the group's bytes loaded, 0 to 100; 0 while the total is unknown. */
    val progress: Float
        get() = if (totalBytes > 0) (loadedBytes * 100f / totalBytes).coerceAtMost(100f) else 0f

    fun setDownloadedBytes(bytes: Long) {
        loadedBytes = bytes
    }

    fun setDownloadedCount(count: Int) {
        loadedCount = count
    }

    /** Another chunk of an item's download arrived: its bytes count as loaded. */
    fun updateTimestamp(bytesRead: Long) {
        // Adds bytesRead to the running count; setDownloadedBytes sets the count outright instead.
        loadedBytes += bytesRead
    }

    /** One more item of the group is loaded. */
    fun refreshTimestamp() {
        // Counts one more item; with a totalCount of 0, isFinished is true from the start.
        loadedCount++
    }
}
