package app.db

import at.apa.pdfwlclient.data.model.api.BookmarkListRegisterRequest
import timber.log.Timber

/**
 * Registers this device for a bookmark list by wrapping the list id in a request and returning the
 * API service's result.
 */
internal class RegisterDeviceForBookmarkListCoroutine(
    private val bookmarkListId: String,
    private val dataManager: DataManager
) {
    suspend operator fun invoke() = run {
        // Callers supply only the id, and the request is built here, so the log line shows the
        // full request.
        val request = BookmarkListRegisterRequest(bookmarkListId)
        Timber.v("DataManager -> registerDeviceForBookmarkList request=$request")
        dataManager.getApiService().registerDeviceForBookmarkList(request)
    }
}
