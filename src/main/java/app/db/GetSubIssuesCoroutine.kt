package app.db

import tc.a_2

internal class GetSubIssuesCoroutine(
    private val issueId: String,
    private val dataManager: DataManager
) {
    /**
     * Nothing is cached here; every invoke makes a new service call.
     */
    suspend operator fun invoke() = run {
        a_2.a.a("DataManager -> getSubIssuesById (issueId=$issueId)")
        dataManager.getApiService().getSubIssuesById(issueId)
    }
}
