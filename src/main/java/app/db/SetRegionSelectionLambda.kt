/*
 * Selects the given region id after clearing the current selection through the region DAO, logging
 * the change first.
 */
package app.db

import logging.Logger

class SetRegionSelectionLambda(
    private val regionId: String,
    private val repository: RoomLocalRepository
) {
    suspend operator fun invoke() = Logger.log("DB -> setRegionSelection ($regionId)").also {
        repository.regionDao.clearSelection()
        repository.regionDao.selectRegion(regionId)
    }

}
