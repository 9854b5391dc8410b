package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * Represents a response object of the restore-payments API operation.
 * The entries under "restorePaymentEntries" carry the status of each restored payment.
 */
@Serializable
data class RestorePaymentsResponse(
    val paymentProvider: String? = null,
    val restorePaymentEntries: List<RestorePaymentEntry>? = null
)
