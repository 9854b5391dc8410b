package app.db

import logging.Logger

suspend fun RoomLocalRepository.InsertOrUpdateRegionGroups(regionGroups: List<RegionGroup>) {
    // Logs the full list, so large lists produce long log lines.
    Logger.log("DB -> insertOrUpdateRegionGroups ($regionGroups)")
    return regionGroupDao.upsertAll(regionGroups)
}
