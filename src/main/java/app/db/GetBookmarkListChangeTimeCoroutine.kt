/*
 * Asks the API service when the bookmark list with the given id last changed, logging the id first
 * and returning the service's result.
 */
package app.db

import timber.log.Timber

internal class GetBookmarkListChangeTimeCoroutine(
    private val bookmarkListId: String,
    private val dataManager: DataManager
) {
    suspend operator fun invoke() = run {
        Timber.v("DataManager -> getBookmarkListChangeTime (bookmarkListId=$bookmarkListId)")
        dataManager.getApiService().getBookmarkListChangeTime(bookmarkListId)
    }
}
