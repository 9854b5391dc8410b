package app.db

import app.support.logVerbose
import at.apa.pdfwlclient.data.model.api.VerifyPaymentRequest
import logging.Logger2

/**
 * The whole request is written into the log text, then forwarded unchanged to apiService.
 */
suspend fun DataManager.verifyPayment(request: VerifyPaymentRequest) = run {
    logVerbose(Logger2.logger, "DataManager -> verifyPayment ($request)")

    apiService.verifyPayment(request)
}
