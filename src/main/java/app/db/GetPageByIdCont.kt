package app.db

import at.apa.pdfwlclient.data.model.issue.Page
import timber.log.Timber

/**
 * Continuation class for [RoomLocalRepository.getPageById].
 *
 * Loads the [Page] and, if found, its nested details via
 * [RoomLocalRepository.loadPageDetailsStatic].
 *
 * @property pageId The ID of the page to retrieve.
 * @property issueId The ID of the issue the page belongs to.
 * @property repo The repository instance, used to access DAOs and helpers.
 */
class GetPageByIdCont(
    private val pageId: String,
    private val issueId: String,
    private val repo: RoomLocalRepository
) {
    /**
     * Returns null when no page matches. Details are loaded only for a page that was found.
     */
    suspend operator fun invoke(): Page? {
        Timber.w("DB -> getPageById(pageId: $pageId, issueId: ${issueId})")
        
        // Retrieve the page from the DAO via PageDao.getPageById
        val page = RoomLocalRepository.getPageDao(this.repo).getPageById(this.pageId, this.issueId)
        
        // Load all nested detail objects if a page was found
        if (page != null) {
            // Details are filled into the same page object that is returned, so the caller
            // receives the page with them attached.
            RoomLocalRepository.loadPageDetailsStatic(this.repo, page, this.issueId)
        }
        
        return page
    }
}
