/*
 * Logs the list, then upserts the whole region group list through the region group DAO in one
 * call.
 */
package app.db

import at.apa.pdfwlclient.data.model.api.RegionGroup
import logging.Logger

suspend fun RoomLocalRepository.saveRegionGroups(regionGroups: List<RegionGroup>) {
    Logger.log("DB -> insertOrUpdateRegionGroups ($regionGroups)")
    return regionGroupDao.upsertAll(regionGroups)
}
