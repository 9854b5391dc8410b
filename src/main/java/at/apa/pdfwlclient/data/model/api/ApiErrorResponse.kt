/*
 * Decodes an error body. Every field defaults to null, so any JSON object decodes, even an empty
 * one, and errorMessageString then yields an empty string.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * The JSON body of an error response: an error key (for example "forbidden_devicelimit"), a
 * message, optional key/message details and, for voucher errors, the voucher.
 */
@Serializable
data class ApiErrorResponse(
    val error: String? = null,
    val message: String? = null,
    val details: List<ApiErrorDetail>? = null,
    val voucher: Voucher? = null
) {
    /** The message, or the error key when there is none, or an empty string. */
    val errorMessageString: String
        get() = message ?: error ?: ""

    /**
     * Both fields may be absent and then stay null.
     */
    @Serializable
    data class ApiErrorDetail(
        val key: String? = null,
        val message: String? = null
    )
}
