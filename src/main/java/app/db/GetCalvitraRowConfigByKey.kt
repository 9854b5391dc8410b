package app.db

import logging.Logger

/**
 * The result is untyped, so callers must cast it themselves.
 */
suspend fun RoomLocalRepository.GetCalvitraRowConfigByKey(groupKey: String): Any? {
    Logger.log("DB -> getCalvitraRowConfigByKey $groupKey")
    return calvitraRowConfigDao.deleteGroup(groupKey)
}
