package app.db

import timber.log.Timber

/**
 * Continuation class for [RoomLocalRepository.pauseContentGroup].
 *
 * @property itemId The ID of the content group to pause/resume.
 * @property pause A boolean flag indicating whether to pause or resume.
 * @property repo The repository instance, used to access DAOs.
 */
class PauseContentGroupCont(
    private val itemId: String,
    private val pause: Boolean,
    private val repo: RoomLocalRepository
) {
    /**
     * One call covers both directions: true stores the paused state and false the resumed one.
     * Nothing is returned to the caller.
     */
    suspend operator fun invoke(): Unit {
        Timber.w("download -> DB -> pauseContentGroup groupId: $itemId, pause: $pause")
        
        // Store the pause flag for the content group
        RoomLocalRepository.getLoadableItemDao(this.repo).setGroupPaused(this.itemId, this.pause)

    }
}
