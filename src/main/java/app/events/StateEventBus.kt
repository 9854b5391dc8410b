/*
 * Wraps a MutableStateFlow of T?. publish and clear set the value; state exposes it read-only,
 * null included. observe drops the null, so its collectors only see real events.
 */
package app.events

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull

/**
 * Holds the latest state sent, so a new collector gets it at once; null until the first publish
 * and again after clear().
 */
class StateEventBus<T : Any> {
  private val mutableState = MutableStateFlow<T?>(null)
  val state: StateFlow<T?> = mutableState.asStateFlow()

  fun publish(event: T) {
    mutableState.value = event
  }

  fun observe(): Flow<T> = mutableState.filterNotNull()

  fun clear() {
    mutableState.value = null
  }
}
