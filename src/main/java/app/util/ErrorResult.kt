package app.util

import app.api.ApiResponse

/**
 * Holds a response together with the cause of its failure.
 *
 * @property response response of the failed call
 * @property cause cause for the failure
 */
class ErrorResult(
    private val response: ApiResponse,
    private val cause: Throwable
)
