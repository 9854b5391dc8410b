package app.db

import at.apa.pdfwlclient.data.model.api.RestorePaymentsRequest
import app.support.logVerbose
import timber.log.Timber

/**
 * Asks the API service to restore payments with a caller-built request, logging it verbosely first
 * and returning the result.
 */
internal class RestorePaymentCoroutine(
    private val request: RestorePaymentsRequest,
    private val dataManager: DataManager
) {
    suspend operator fun invoke() = run {
        Timber.logVerbose("DataManager -> restorePayment ($request)")
        dataManager.getApiService().restorePayment(request)
    }
}
