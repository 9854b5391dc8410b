package app.model

/**
 * One section (ressort) of the PDF reader's navigation.
 *
 * @param pageNumber the index of its first page in the reader's document (ad pages counted)
 * @param position the index of its first page in the navigation's page list
 * @param title the section's name
 */
data class PdfReaderNavigationRessort(
    val pageNumber: Int,
    val position: Int,
    val title: String
) {
    /** Shown as the selected section. */
    var isSelected: Boolean = false
}
