package app.db

import timber.log.Timber

/**
 * Continuation class for [RoomLocalRepository.resetServerIdForBookmark].
 *
 * @property bookmarkId The ID of the bookmark to reset.
 * @property repo The [RoomLocalRepository] instance providing DAOs.
 */
class ResetServerIdForBookmarkCont(
    private val bookmarkId: String,
    private val repo: RoomLocalRepository
) {
    /**
     * Only the bookmark ID is passed. Any DAO result is discarded and the function returns Unit.
     */
    suspend operator fun invoke() {
        Timber.w("DB -> resetServerIdForBookmark $bookmarkId")
        RoomLocalRepository.getBookmarkDao(this.repo).resetServerId(bookmarkId)
    }
}
