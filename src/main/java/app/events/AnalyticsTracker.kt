/*
 * post logs the event and hands the emit to a new coroutine on Dispatchers.Default, so the caller
 * never waits. With no buffer, the emit itself suspends until every current collector has received
 * the event.
 */
package app.events

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import logging.Logger2

/**
 * The bus of the AuthEvents ("GeneralEvent" in the logs). post and track send the same way;
 * events, authEvents() and generalEventFlow() are the same flow.
 */
object AnalyticsTracker {
  /**
   * No replay: events sent while nobody collects are lost.
   */
  private val mutableEvents = MutableSharedFlow<AuthEvent>()
  /**
   * Collectors get a read-only view; only post, and track through it, can emit.
   */
  val events = mutableEvents.asSharedFlow()

  fun authEvents(): SharedFlow<AuthEvent> = events

  fun generalEventFlow(): SharedFlow<AuthEvent> = events

  fun post(event: AuthEvent) {
    Logger2.info("GeneralEvent -> send: $event")
    // Separate coroutine per send; rapid sends can arrive out of order.
    CoroutineScope(Dispatchers.Default).launch {
      mutableEvents.emit(event)
    }
  }

  fun track(event: AuthEvent) = post(event)
}
