package app.coroutines

import ta.k0_2

/**
 * Only default and io dispatchers are readable; the main dispatcher stays private.
 */
data class CoroutineDispatchers(
  private val mainDispatcher: k0_2,
  val defaultDispatcher: k0_2,
  val ioDispatcher: k0_2
)
