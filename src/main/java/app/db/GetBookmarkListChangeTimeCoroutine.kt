package app.db

import tc.a_2

internal class GetBookmarkListChangeTimeCoroutine(
    private val bookmarkListId: String,
    private val dataManager: DataManager
) {
    /**
     * The expression body via run hands the caller the service result unchanged.
     */
    suspend operator fun invoke() = run {
        a_2.a.a("DataManager -> getBookmarkListChangeTime (bookmarkListId=$bookmarkListId)")
        dataManager.getApiService().getBookmarkListChangeTime(bookmarkListId)
    }
}
