package app.db

import at.apa.pdfwlclient.data.model.api.BookmarkListRegisterRequest
import logging.Logger2

/**
 * Unregisters the device from the bookmark list backend.
 *
 * @param bookmarkListId Needed to access bookmark api service
 * @param deviceId The device to unregister from service
 */
suspend fun UnregisterDeviceForBookmarkList(
    bookmarkListId: String,
    deviceId: String,
    dataManager: DataManager
) = with(dataManager) {
    // The request carries only the device id; the list id is passed as a separate argument.
    val bookmarkListRegisterRequest = BookmarkListRegisterRequest(deviceId)

    Logger2.logger.logVerbose(
        "DataManager -> unregisterDeviceForBookmarkList (bookmarkListId=$bookmarkListId, request=$bookmarkListRegisterRequest)"
    )

    // Nothing is returned, and no error is caught here, so failures reach the caller.
    apiService.unregisterDeviceForBookmarkList(bookmarkListId, bookmarkListRegisterRequest)
}
