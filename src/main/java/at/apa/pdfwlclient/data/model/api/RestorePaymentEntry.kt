package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * Represents an entry included in the response object of the restore-payments operation.
 */
@Serializable
data class RestorePaymentEntry(
    val productId: String? = null,
    val productType: String? = null,
    val receiptChecksum: String? = null,
    val status: String? = null,
    val statusMessage: String? = null
)
