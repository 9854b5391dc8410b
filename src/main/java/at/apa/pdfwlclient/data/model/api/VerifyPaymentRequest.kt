package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * Request to verify a payment
 *
 * @property issueId id of issue
 * @property paymentId id of payment
 * @property paymentProvider payment provider
 */
@Serializable
data class VerifyPaymentRequest(
    val issueId: String? = null,
    val paymentId: String,
    val paymentProvider: String,
)
