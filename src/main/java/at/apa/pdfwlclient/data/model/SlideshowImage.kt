package at.apa.pdfwlclient.data.model

/**
 * One picture of a slideshow add-on: its caption (title), description, the link of the feed item
 * and the picture to show (a URL or a local file path).
 */
data class SlideshowImage(
    val title: String,
    val description: String,
    val link: String,
    val pictureUrl: String
)
