package app.db

import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaRequest
import timber.log.Timber

/**
 * Searches the archive by passing the caller's criteria request to the API service and returning
 * its result.
 */
internal class SearchArchiveCoroutine(
    private val request: ArchiveCriteriaRequest,
    private val dataManager: DataManager
) {
    suspend operator fun invoke() = run {
        Timber.v("DataManager -> searchArchive ($request)")
        dataManager.getApiService().searchArchive(request)
    }
}
