/*
 * Sets or clears the bookmarked flag on the news item with the given id.
 */
package app.db

import logging.Logger

suspend fun RoomLocalRepository.UpdateNewsItemIsBookmarked(id: String, value: Boolean) {
    Logger.log("DB -> updateNewsItemIsBookmarked newsItemId: $id, bookmarked: $value")
    return newsItemDao.setBookmarked(id, value)
}
