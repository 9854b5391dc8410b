package app.model

/**
 * One page thumbnail of the PDF reader's page navigation.
 *
 * @param title the printed page number
 * @param imageUrl the thumbnail file
 * @param hasDivider the last page of its section: a divider follows it
 * @param position the entry's index in the navigation's page list (ad pages are not listed)
 * @param pageNumber the page's index in the reader's document (ad pages counted)
 * @param indexInRessort the page's index within its section's page list
 * @param ressortIndex the index of its section in the section list
 * @param ratio width to height of the page
 */
data class PdfReaderNavigationPage(
    val title: String,
    val imageUrl: String,
    val hasDivider: Boolean,
    val position: Int,
    val pageNumber: Int,
    val indexInRessort: Int,
    val ressortIndex: Int,
    val ratio: Double
)
