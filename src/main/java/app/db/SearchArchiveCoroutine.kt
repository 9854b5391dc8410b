package app.db

import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaRequest
import tc.a_2

internal class SearchArchiveCoroutine(
    private val request: ArchiveCriteriaRequest,
    private val dataManager: DataManager
) {
    /**
     * The search criteria travel in the request object, whose toString feeds the log.
     */
    suspend operator fun invoke() = run {
        a_2.a.a("DataManager -> searchArchive ($request)")
        dataManager.getApiService().searchArchive(request)
    }
}
