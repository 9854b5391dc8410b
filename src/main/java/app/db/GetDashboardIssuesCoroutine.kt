/*
 * Loads dashboard issues by handing a caller-built request to the API service and returning its
 * result. The request's string form is passed to a verbose log call first.
 */
package app.db

import at.apa.pdfwlclient.data.model.api.DashboardIssueRequest
import app.support.logVerbose
import timber.log.Timber

internal class GetDashboardIssuesCoroutine(
    private val request: DashboardIssueRequest,
    private val dataManager: DataManager
) {
    suspend operator fun invoke() = run {
        Timber.logVerbose("DataManager -> getDashboardLatestIssues ($request)")
        dataManager.getApiService().getDashboardIssues(request)
    }
}
