/*
 * Keeps only the latest connection state, in a StateEventBus. send logs the event and publishes
 * it. connectionStateFlow returns the bus's state, which is null until the first send.
 */
package app.events

import kotlinx.coroutines.flow.StateFlow
import logging.Logger2

/**
 * The connection state that NetworkHelper finds, for the application and the activities.
 */
object ConnectionEvents {
  val bus = StateEventBus<ConnectionStatusEvent>()

  fun send(event: ConnectionStatusEvent) {
    Logger2.info("ConnectionEvents -> send: $event")
    // An event equal to the current one does not reach collectors, because a StateFlow skips equal
    // values.
    bus.publish(event)
  }

  fun connectionStateFlow(): StateFlow<ConnectionStatusEvent?> = bus.state

  /**
   * isWithInternet: a network is up; isServerReachable: the backend answered the ping. The
   * other names are the ones the collectors read.
   */
  data class ConnectionStatusEvent(val isWithInternet: Boolean, val isServerReachable: Boolean) {
    val isConnected: Boolean get() = isWithInternet
    val hasInternet: Boolean get() = isWithInternet
  }
}
