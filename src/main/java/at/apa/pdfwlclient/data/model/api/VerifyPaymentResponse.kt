/*
 * Models a payment verification reply that kotlinx.serialization decodes.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * Null defaults make every key optional when decoding.
 */
@Serializable
data class VerifyPaymentResponse(
    val paymentProductInfo: PaymentProductInfo? = null,
    val paymentProvider: String? = null,
    val receiptChecksum: String? = null,
    val status: String? = null,
    val statusMessage: String? = null
)
