package videocast

/**
 * One video of the video cast feed: its title, its text (the feed's description), the page that
 * plays it, its preview image and its publication date. Fields the feed lacks are null.
 */
data class VideoItem(
    val title: String?,
    val text: String?,
    val url: String?,
    val imageUrl: String?,
    val pubDate: String?
)
