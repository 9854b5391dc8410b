package app.db

import at.apa.pdfwlclient.data.model.api.DashboardIssueRequest
import util.logVerbose
import tc.a_2

internal class GetDashboardIssuesCoroutine(
    private val request: DashboardIssueRequest,
    private val dataManager: DataManager
) {
    /**
     * The getDashboardIssues result is returned as is; this class adds no filtering.
     */
    suspend operator fun invoke() = run {
        a_2.a.logVerbose("DataManager -> getDashboardLatestIssues ($request)")
        dataManager.getApiService().getDashboardIssues(request)
    }
}
