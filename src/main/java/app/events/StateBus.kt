/*
 * Keeps the latest StateUpdate in a state flow that starts at null.
 */
package app.events

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import logging.Logger2

object StateBus {
  private val mutableState = MutableStateFlow<StateUpdate?>(null)
  val state = mutableState.asStateFlow()

  val instance: StateBus get() = this

  fun stateUpdates() = state

  /**
   * The updates without the initial null.
   */
  fun progressStates() = state.filterNotNull()

  fun publish(newState: StateUpdate) {
    // A state flow drops equal values anyway, so this check mainly skips the log line.
    if (mutableState.value != newState) {
      Logger2.info("ProgressState -> update state, new state: $newState")
      mutableState.value = newState
    }
  }
}
