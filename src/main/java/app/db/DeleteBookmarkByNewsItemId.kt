/*
 * Removes the stored bookmark whose guid equals the given news item id.
 */
package app.db

import logging.Logger

suspend fun RoomLocalRepository.DeleteBookmarkByNewsItemId(newsItemId: String) {
    Logger.log("DB -> deleteBookmarkByNewsItemId $newsItemId")
    return bookmarkDao.deleteByGuid(newsItemId)
}
