/*
 * Sets the priority of one group's loadable items through the loadable item DAO, after logging
 * under the download tag.
 */
package app.db

import logging.Logger

class UpdateGroupPriorityLambda(
    private val groupId: String,
    private val priority: Int,
    private val repository: RoomLocalRepository
) {
    /**
     * Because of also, invoke yields the result of Logger.log; the DAO update's result is
     * discarded.
     */
    suspend operator fun invoke() = Logger.log("download -> DB -> updateGroupPriorityForLoadableItem groupId: $groupId, priority: $priority").also {
        repository.loadableItemDao.updateGroupPrio(groupId, priority)
    }

}
