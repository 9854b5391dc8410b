/*
 * Bundles main, default and IO dispatchers; only default and IO are public.
 */
package app.coroutines

import kotlinx.coroutines.CoroutineDispatcher

data class CoroutineDispatchers(
  private val mainDispatcher: CoroutineDispatcher,
  val defaultDispatcher: CoroutineDispatcher,
  val ioDispatcher: CoroutineDispatcher
)
