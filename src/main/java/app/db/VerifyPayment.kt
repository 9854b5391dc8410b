/*
 * Logs the whole request at verbose level, then returns the API service's payment verification
 * result for it.
 */
package app.db

import at.apa.pdfwlclient.data.model.api.VerifyPaymentRequest
import logging.Logger2

suspend fun VerifyPayment(request: VerifyPaymentRequest, dataManager: DataManager) = dataManager.run {
    Logger2.logger.logVerbose("DataManager -> verifyPayment ($request)")

    apiService.verifyPayment(request)
}
