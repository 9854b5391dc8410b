package at.apa.pdfwlclient.data.model

/** A podcast channel (or read-aloud playlist) with its entries. */
data class AudioPlayerObject(
    val title: String,
    val description: String,
    val imageUrl: String,
    val playListItems: List<PlaylistItem>,
    val link: String
)
