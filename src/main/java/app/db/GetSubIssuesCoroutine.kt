/*
 * Fetches the sub-issues of one issue by its id, logging the id and returning the API result.
 */
package app.db

import timber.log.Timber

internal class GetSubIssuesCoroutine(
    private val issueId: String,
    private val dataManager: DataManager
) {
    suspend operator fun invoke() = run {
        Timber.v("DataManager -> getSubIssuesById (issueId=$issueId)")
        dataManager.getApiService().getSubIssuesById(issueId)
    }
}
