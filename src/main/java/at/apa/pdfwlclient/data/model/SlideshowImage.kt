package at.apa.pdfwlclient.data.model

import com.ortiz.touchview.TouchImageView

/**
 * One picture of a slideshow add-on: its caption (title), description, the link of the feed item
 * and the picture to show (a URL or a local file path).
 */
data class SlideshowImage(
    val title: String,
    val description: String,
    val link: String,
    val pictureUrl: String
) {
    /** The view that shows the picture while its slide is bound; its zoom is reset when the slide is left. */
    var touchImageView: TouchImageView? = null
}
