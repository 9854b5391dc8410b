package app.db

import logging.Logger

suspend fun RoomLocalRepository.InsertOrUpdateRegionList(regionList: List<Region>) {
    // Logs the full list, so large lists produce long log lines.
    Logger.log("DB -> insertOrUpdateRegionList ($regionList)")
    return regionDao.upsertAll(regionList)
}
