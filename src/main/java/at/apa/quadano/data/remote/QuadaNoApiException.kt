package at.apa.quadano.data.remote

/**
 * Represents various types of exceptions that may occur when interacting with the Statistic Tracker API.
 */
sealed class QuadaNoApiException : Exception() {

    /**
     * Represents a general error that does not fall into specific categories.
     * @param message A detailed error message describing the exception.
     */
    class GeneralError(
        message: String
    ) : QuadaNoApiException()

    /**
     * Represents a validation error when the provided request data is invalid.
     * @param message A detailed error message describing the exception.
     */
    class ValidationError(
        message: String
    ) : QuadaNoApiException()

    /**
     * Represents a "not found" error when the requested resource is not available.
     */
    object NotFound : QuadaNoApiException()

    /**
     * Represents a "forbidden" error when the user attempts to access a protected resource.
     */
    object Forbidden : QuadaNoApiException()
}
