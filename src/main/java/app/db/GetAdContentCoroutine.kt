package app.db

import tc.a_2

internal class GetAdContentCoroutine(
    private val issueId: String,
    private val dataManager: DataManager
) {
    /**
     * The issue id goes unchanged into both the log line and the request.
     */
    suspend operator fun invoke() = run {
        a_2.a.a("DataManager -> getAdContentForIssue: $issueId")
        dataManager.getApiService().getAdContentForIssue(issueId)
    }
}
