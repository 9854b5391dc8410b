package at.apa.pdfwlclient.data.model

/**
 * A podcast channel (or read-aloud playlist) with its entries: title, subtitle (the channel's
 * HTML description), image, entries and the channel's URL.
 */
data class AudioPlayerObject(
    val title: String,
    val subtitle: String,
    val imageUrl: String,
    val playListItems: List<PlaylistItem>,
    val podcastUrl: String
)
