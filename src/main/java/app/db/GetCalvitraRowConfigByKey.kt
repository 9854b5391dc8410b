package app.db

import at.apa.pdfwlclient.data.model.api.CalvitraRowConfig
import logging.Logger

/**
 * The stored calvitra row config with this key, or null.
 */
suspend fun RoomLocalRepository.GetCalvitraRowConfigByKey(groupKey: String): CalvitraRowConfig? {
    Logger.log("DB -> getCalvitraRowConfigByKey $groupKey")
    return calvitraRowConfigDao.getByKey(groupKey)
}
