/*
 * Declares the calls that article pages make back into the reader: scrolling by position, by
 * article id or by owner, and opening videos, links and slideshows, the last either from an add-on
 * or from a list of image paths.
 */
package app.articlereader2

import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.NewsItem

/**
 * What the article pages ask of the article reader through their MPS links: moving between the
 * articles and opening add-ons and slideshows. Implemented by ArticleReaderActivity.
 */
interface ArticleCallback {

    /** The article shown, or null before the articles are loaded. */
    fun getCurrentNewsItem(): NewsItem?

    fun scrollToTop()

    fun scrollToLast()

    fun scrollToNext()

    fun scrollToPrevious()

    fun scrollToNewsItem(newsItemId: String?)

    /** Scrolls to the first article of the given owner (section). */
    fun scrollToOwner(ownerId: String?)

    fun startVideoActivity(addOn: AddOn)

    fun openArticleLinkAddon(addOn: AddOn)

    fun openSlideshowAddon(slideshowNumber: Int, addOn: AddOn)

    fun openSlideshow(slideshowNumber: Int, slideshowImagePaths: List<String>)

    fun openLinkAddon(addOn: AddOn)
}
