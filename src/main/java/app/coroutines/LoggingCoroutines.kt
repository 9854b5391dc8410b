/*
 * Builds a coroutine exception handler that only logs caught exceptions as errors.
 */
package app.coroutines

import kotlinx.coroutines.CoroutineExceptionHandler
import logging.Logger2

fun createExceptionHandler( logger: Logger2) : CoroutineExceptionHandler =
  CoroutineExceptionHandler { _, e ->
    logger.error("Caught coroutine exception $e")
  }
