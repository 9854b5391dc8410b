/*
 * Turns a RetrofitException into text to show the user. getErrorMessage dispatches on the
 * exception kind to networkErrorMessage or httpErrorMessage, and returns a generic string for null
 * or any other kind. The HTTP path maps status codes to string resources or fixed text. For 403 it
 * refines the message by the parsed error body's error field, and for 400, 401 and 422 it returns
 * the body's own message string. The network path checks the response code if there is one, and
 * otherwise checks whether the cause was a socket timeout.
 */
package voucher.error

import android.content.Context
import app.support.DateUtil
import at.apa.pdfwlclient.data.model.api.ApiErrorResponse
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.whitelabel.R
import logging.Logger2
import java.net.SocketTimeoutException

/**
 * This class provides more detailed error messages.
 */
class ErrorMessageProvider(
    private val context: Context,
    private val dateUtil: DateUtil
) {
    private fun httpErrorMessage(e: RetrofitException): String {
        // These defaults survive if body parsing throws, so the status switch below still runs. In
        // that case 400, 401 and 422 return the initial errorCode and 403 falls to "403
        // Forbidden".
        var errorCode = ""
        var errorResponse = ApiErrorResponse()
        try {
            errorResponse = e.parseErrorBody() ?: ApiErrorResponse()
            errorCode = errorResponse.errorMessageString
        } catch (exception: Exception) {
            Logger2.logger.error("Error while getErrorBodyAs: ${exception.message}")
        }
        // This is null when there is no response, which lands in the generic else branch.
        val status = e.response?.code()

        return when (status) {
            501 -> context.getString(R.string.error_method_not_implemented)
            503 -> context.getString(R.string.error_service_unavailable)
            500 -> context.getString(R.string.error_internal_server)
            404 -> "404 Not Found"
            402 -> "HTTP Error 402"
            403 -> { // forbidden
                when (errorResponse.error) {
                    "feature_disabled" -> context.getString(R.string.error_feature_disabled)
                    "forbidden" -> "403 Forbidden (forbidden)"
                    "forbidden_issue" -> "403 Forbidden (forbidden_issue)"
                    "forbidden_devicelimit" -> "403 Forbidden (forbidden_devicelimit)"
                    "invalid.already_owned" -> context.getString(R.string.dialog_voucher_error_alreadyowned)
                    "invalid.depleted" -> context.getString(R.string.dialog_voucher_error_depleted)
                    "invalid.issue_not_permitted" -> context.getString(R.string.dialog_voucher_error_invalid_issue)
                    "invalid.code" -> context.getString(R.string.dialog_voucher_error_invalid_code)
                    "invalid.expired" -> context.getString(R.string.dialog_voucher_error_expired)
                    "invalid.status" -> context.getString(R.string.dialog_voucher_error_invalid_status)
                    "invalid.future" -> {
                        // The dated message needs both bounds. If either is missing, the fixed
                        // "invalid.future" text is used instead. The return exits the whole
                        // function directly with the chosen string.
                        val validFrom = errorResponse.voucher?.validFrom
                        val validTo = errorResponse.voucher?.validTo

                        return if (validFrom != null && validTo != null) {
                            context.getString(
                                R.string.dialog_voucher_error_invalid_future,
                                dateUtil.formatIso8601WithoutWeekDay(validFrom),
                                dateUtil.formatIso8601WithoutWeekDay(validTo)
                            )
                        } else {
                            "403 Forbidden (invalid.future)"
                        }

                    }
                    "invalid.locked" -> context.getString(R.string.dialog_voucher_error_locked)
                    else -> "403 Forbidden"
                }
            }
            // For 400, 401 and 422 the server-supplied message string is passed through unchanged.
            401 -> errorCode // unauthorized

            400 -> errorCode // bad request
            422 -> errorCode
            else -> context.getString(R.string.error_unknwon_http)// all other codes, return generic message

        }

    }

    private fun networkErrorMessage(e: RetrofitException): String {
        return when (e.response?.code()) {
            503 -> context.getString(R.string.error_service_unavailable)
            500 -> context.getString(R.string.error_internal_server)
            // With no HTTP response, a SocketTimeoutException cause gets its own text. Otherwise
            // the exception's message is used, or a generic string if that message is null.
            null -> { // no response available
                if (e.cause != null && e.cause is SocketTimeoutException) {
                    context.getString(R.string.error_sockettimeout)
                } else {
                    e.message ?: context.getString(R.string.error_unknwon)
                }
            }
            else -> context.getString(R.string.error_unknwon_network)
        }
    }

    /**
     * A null exception yields the generic unknown-error string rather than failing.
     */
    fun getErrorMessage(e: RetrofitException?): String {
        return if (e == null) {
            context.getString(R.string.error_unknwon)
        } else when (e.kind) {
            RetrofitException.ErrorKind.NETWORK -> networkErrorMessage(e)
            RetrofitException.ErrorKind.HTTP -> httpErrorMessage(e)
            else -> context.getString(R.string.error_unknwon)
        }
    }
}
