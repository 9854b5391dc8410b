/*
 * Loads shelf issues by handing a caller-built request to the API service and returning its
 * result. The request is passed to a verbose log call first.
 */
package app.db

import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequest
import timber.log.Timber
import app.support.logVerbose

internal class GetShelfIssuesCoroutine(
    private val request: ShelfIssuesRequest,
    private val dataManager: DataManager
) {
    suspend operator fun invoke() = run {
        Timber.logVerbose("DataManager -> getShelfIssues ($request)")
        dataManager.getApiService().getShelfIssues(request)
    }
}
