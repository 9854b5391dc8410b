package app.db

import at.apa.pdfwlclient.data.model.Bookmark
import timber.log.Timber

/**
 * Continuation class for [RoomLocalRepository.getBookmarksOfIssue].
 *
 * @property issueId The ID of the issue for which bookmarks are requested.
 * @property repo The repository instance, used to access DAOs.
 */
class GetBookmarksFromIssueCont(
    private val issueId: String,
    private val repo: RoomLocalRepository
) {
    /**
     * Only the issue ID is passed, so all bookmarks of that issue are requested. The result is
     * returned untyped as Any?.
     */
    suspend operator fun invoke(): List<Bookmark> {
        Timber.w("DB -> getAllBookmarkFromIssue issueId=$issueId")
        
        // Delegate to BookmarkDao.findByGuid with the issue ID
        val bookmarks = RoomLocalRepository.getBookmarkDao(this.repo).findByGuid(this.issueId)
        
        return bookmarks
    }
}
