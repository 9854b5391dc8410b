package app.db

import at.apa.pdfwlclient.data.model.api.RestorePaymentsRequest
import util.logVerbose
import tc.a_2

internal class RestorePaymentCoroutine(
    private val request: RestorePaymentsRequest,
    private val dataManager: DataManager
) {
    /**
     * The caller receives the service result directly, with no retry or error handling here.
     */
    suspend operator fun invoke() = run {
        a_2.a.logVerbose("DataManager -> restorePayment ($request)")
        dataManager.getApiService().restorePayment(request)
    }
}
