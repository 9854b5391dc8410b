/*
 * Fetches ad content for one issue by logging its id and returning the API service's result.
 */
package app.db

import timber.log.Timber

internal class GetAdContentCoroutine(
    private val issueId: String,
    private val dataManager: DataManager
) {
    suspend operator fun invoke() = run {
        Timber.v("DataManager -> getAdContentForIssue: $issueId")
        dataManager.getApiService().getAdContentForIssue(issueId)
    }
}
