/*
 * Records how many bytes of one loadable item in a download group have arrived by writing that
 * count as the item's content length.
 */
package app.db

import logging.Logger

suspend fun RoomLocalRepository.UpdateLoadableItem(
    groupId: String,
    itemId: String,
    bytesDownloaded: Long
) {
    Logger.log("download -> DB -> updateLoadableItem groupId: $groupId, itemId: $itemId, length: $bytesDownloaded")
    return loadableItemDao.updateContentLength(
        groupId,
        itemId,
        bytesDownloaded
    )
}
