/*
 * Gives every failed backend call one exception type that records what failed. factory sorts any
 * throwable into HTTP, NETWORK or UNEXPECTED, keeping the Retrofit response for HTTP failures. For
 * those failures, the server's JSON error body is decoded lazily into an ApiErrorResponse, and
 * both getters share that one cached result.
 */
package at.apa.pdfwlclient.data.remote

import at.apa.pdfwlclient.data.model.api.ApiErrorResponse
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

/**
 * A failed backend call. kind tells what failed: HTTP (the server answered with an error status,
 * response holds it), NETWORK (no answer, cause is the I/O error) or UNEXPECTED (anything else,
 * for example the maintenance check).
 */
class RetrofitException(
    message: String?,
    val response: Response<*>?,
    val kind: ErrorKind,
    cause: Throwable?
) : RuntimeException(message, cause) {

    /**
     * Callers branch on kind; only HTTP failures have a response.
     */
    enum class ErrorKind {
        /** An IOException occurred while communicating with the server. */
        NETWORK,

        /** A non-2xx HTTP status code was received from the server. */
        HTTP,

        /** An internal error occurred while attempting to execute a request. */
        UNEXPECTED
    }

    /** The kinds under their other name. */
    object Kind {
        /**
         * These are the same enum constants, so comparing kind against either ErrorKind.HTTP or
         * Kind.HTTP gives the same answer.
         */
        val NETWORK = ErrorKind.NETWORK
        val HTTP = ErrorKind.HTTP
        val UNEXPECTED = ErrorKind.UNEXPECTED
    }

    /** The error body is read once, on the first call, and kept. */
    private val parsedErrorBody: ApiErrorResponse? by lazy {
        // An OkHttp response body can be consumed only once, so the decoded result is kept and
        // reused. An exception that does not carry an HTTP response yields null here.
        val body = response?.errorBody()?.string()
        // An empty body is treated as no error object and is not parsed.
        if (body.isNullOrEmpty()) {
            null
        } else {
            // A body that is not JSON, or does not fit ApiErrorResponse, gives null instead of an
            // exception.
            try {
                json.decodeFromString(ApiErrorResponse.serializer(), body)
            } catch (e: SerializationException) {
                null
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }

    /**
     * The JSON error body of an HTTP failure, or null when there is none or it is not an error
     * object. Reading the body may throw an IOException.
     */
    fun getErrorResponse(): ApiErrorResponse? = parsedErrorBody

    /**
     * Returns the same cached value as getErrorResponse.
     */
    fun parseErrorBody(): ApiErrorResponse? = parsedErrorBody

    /**
     * code is null for NETWORK and UNEXPECTED failures, because they have no response.
     */
    override fun toString(): String =
        "RetrofitException(kind=$kind, code=${response?.code()}, message=$message)"

    companion object {
        /**
         * ignoreUnknownKeys lets extra fields in an error body pass; isLenient accepts loosely
         * formatted JSON.
         */
        private val json = Json { ignoreUnknownKeys = true; isLenient = true }

        /**
         * The message is the status code and the reason phrase, for example "404 Not Found".
         */
        fun httpError(response: Response<*>, cause: Throwable?): RetrofitException =
            RetrofitException("${response.code()} ${response.message()}", response, ErrorKind.HTTP, cause)

        fun networkError(exception: IOException): RetrofitException =
            RetrofitException(exception.message, null, ErrorKind.NETWORK, exception)

        /**
         * factory also uses this for an HttpException that has no response.
         */
        fun unexpectedError(exception: Throwable): RetrofitException =
            RetrofitException(exception.message, null, ErrorKind.UNEXPECTED, exception)

        /** Classifies any throwable; a RetrofitException is returned unchanged. */
        fun factory(throwable: Throwable): RetrofitException = when (throwable) {
            is RetrofitException -> throwable
            is HttpException -> throwable.response()?.let { httpError(it, throwable) }
                ?: unexpectedError(throwable)
            is IOException -> networkError(throwable)
            else -> unexpectedError(throwable)
        }
    }
}
