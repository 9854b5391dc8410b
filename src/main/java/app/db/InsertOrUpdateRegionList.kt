/*
 * Upserts all given regions through the region DAO in a single call.
 */
package app.db

import at.apa.pdfwlclient.data.model.api.Region
import logging.Logger

suspend fun RoomLocalRepository.saveRegions(regionList: List<Region>) {
    Logger.log("DB -> insertOrUpdateRegionList ($regionList)")
    return regionDao.upsertAll(regionList)
}
