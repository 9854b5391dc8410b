/*
 * The StateFlow holds the latest change, or null, so a collector that starts late still sees the
 * last switch between foreground and background.
 */
package events

import app.events.StateEventBus
import kotlinx.coroutines.flow.StateFlow

/**
 * The app going to the foreground or background, published by the application.
 */
object AppStateEvents {
  val bus = StateEventBus<Change>()

  fun appStateFlow(): StateFlow<Change?> = bus.state

  /**
   * Clears the held change once an activity has handled it, so no later collector acts on it
   * again.
   */
  fun consumeAppState() = bus.clear()

  data class Change(val isForeground: Boolean)
}
