package app.db

import timber.log.Timber

/**
 * Continuation class for [RoomLocalRepository.deleteContentGroupAndItems].
 *
 * @property itemId The ID of the content group to delete.
 * @property repo The repository instance, used to access DAOs.
 */
class DeleteContentGroupCont(
    private val itemId: String,
    private val repo: RoomLocalRepository
) {
    /**
     * Returns Unit and discards the DAO result, so callers cannot tell what the call matched.
     */
    suspend operator fun invoke(): Unit {
        Timber.w("download -> DB -> deleteContentGroup groupId: $itemId")
        
        // Delete the content group via its DAO
        RoomLocalRepository.getContentGroupDao(this.repo).deleteGroup(this.itemId)
    }
}
