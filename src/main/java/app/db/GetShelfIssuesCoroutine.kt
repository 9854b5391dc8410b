package app.db

import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequest
import tc.a_2
import util.logVerbose

internal class GetShelfIssuesCoroutine(
    private val request: ShelfIssuesRequest,
    private val dataManager: DataManager
) {
    /**
     * Returns the service result directly; failures from the call propagate to the caller.
     */
    suspend operator fun invoke() = run {
        a_2.a.logVerbose("DataManager -> getShelfIssues ($request)")
        dataManager.getApiService().getShelfIssues(request)
    }
}
