package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * Request data object of the restore-payments API operation.
 */
@Serializable
data class RestorePaymentsRequest(
    val paymentIds: List<String>,
    val paymentProvider: String
)
