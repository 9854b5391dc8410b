package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * Represents a premium content response.
 *
 * @property aboResultCode result code
 * @property contentTypes list of content types
 * @property customerErrorMessage error message for the customer
 */
@Serializable
data class AboPremiumContentResponse(
    val aboResultCode: String,
    val contentTypes: List<String>,
    val customerErrorMessage: String? = null,
    val customErrorCode:String? = null
) {
}
