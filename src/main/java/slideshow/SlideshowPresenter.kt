/*
 * Loads a slideshow add-on for an article and reports the result to the attached view. It finds
 * the add-on in the database, tries to download it, then parses the RSS file stored under
 * issuesDir/directory/filename into slideshow images. It shows the slideshow when images exist,
 * and the error string otherwise. A loading indicator is shown first and hidden last.
 */
package slideshow

import app.bookmarks.AddOnDownloader
import app.db.DataManager
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R
import java.io.File
import app.support.DownloadStorage
import timber.log.Timber

class SlideshowPresenter(
    private val downloadHelper: AddOnDownloader,
    private val dataManager: DataManager,
    private val fileUtil: DownloadStorage
) : BasePresenter<AddOnView>(){

    suspend fun loadSlideshowAddon(slideshowAddonId: String, articleId: String) {
        super.checkViewAttached()

        getView()?.showLoading()

        dataManager.databaseHelper.getAddonById(slideshowAddonId, articleId)?.let { slideshowAddon ->
            try {
                downloadHelper.downloadAddOn(slideshowAddon)
            } catch (e: Exception) {
                Timber.e(e, "Slideshow -> loadSlideshowAddon: ${e.message}")
            }

            val rssXmlString = "${
              fileUtil.getIssuesDir(slideshowAddon.owningIssueId)
            }${File.separator}${
              slideshowAddon.directory
            }${File.separator}${
              slideshowAddon.filename
            }"
            val rssXml = File(rssXmlString)

            if (!rssXml.exists()) {
                Timber.d("Slideshow -> parseSlideShowImages: rssXml does not exist: ${rssXml.absolutePath}")
            } else {
                try {
                    val parser = SlideshowParser()
                    val slideshowImages = parser.parseXml(rssXml.absolutePath)
                    // The add-on's images are replaced only after a parse that does not throw. If
                    // parsing fails or the file is missing, any earlier value stays.
                    slideshowAddon.slideshowImages = slideshowImages
                } catch (e: Exception) {
                    Timber.e(e, "Slideshow -> parseSlideShowImages: ${e.message}")
                }
            }

            val slideshowImages = slideshowAddon.slideshowImages
            // Both a null list and an empty list lead to the error message.
            if (!slideshowImages.isNullOrEmpty()) {
                getView()?.showSlideshow(slideshowAddon)
            } else {
                getView()?.showError(R.string.addon_slideshow_error)
            }
        } ?: run {
            // Reached when no add-on matches the given ids.
            getView()?.showError(R.string.addon_slideshow_error)
        }

        getView()?.hideLoading()
    }
}
