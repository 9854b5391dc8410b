package app.db

import at.apa.pdfwlclient.data.model.issue.Page
import timber.log.Timber

/**
 * Continuation class for [RoomLocalRepository.getPlainPageById].
 *
 * Same DAO call as [RoomLocalRepository.getPageById], but returns the page
 * without loading any nested detail objects.
 *
 * @property pageId The ID of the page to retrieve.
 * @property issueId The ID of the issue the page belongs to.
 * @property repo The repository instance, used to access DAOs.
 */
class GetPlainPageByIdCont(
    private val pageId: String,
    private val issueId: String,
    private val repo: RoomLocalRepository
) {
    /**
     * Use this when nested details are not needed. The returned page, or null, lacks everything
     * loadPageDetailsStatic would attach.
     */
    suspend operator fun invoke(): Page? {
        Timber.w("DB -> getPlainPageById(pageId: $pageId, issueId: ${issueId})")
        
        // Delegate to PageDao.getPageById with both IDs
        val page = RoomLocalRepository.getPageDao(this.repo).getPageById(this.pageId, this.issueId)
        
        return page
    }
}
