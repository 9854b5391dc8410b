/*
 * Sends dashboard events to anyone collecting events, either one at a time or as a list.
 */
package app.events

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.launch
import logging.Logger2

object DashboardEventBus {
  /**
   * The flow has no replay and no buffer, so an event posted while nobody collects is lost.
   */
  private val mutableEvents = MutableSharedFlow<DashboardEvent>()
  val events = mutableEvents.asSharedFlow()

  fun post(dashboardEvents: List<DashboardEvent>) {
    // Each post runs in its own coroutine, so separate posts may arrive in any order, but a list
    // keeps its order.
    CoroutineScope(Dispatchers.Default).launch {
      Logger2.info("ReloadWidgetEvent -> send multiple events: $dashboardEvents")
      mutableEvents.emitAll(dashboardEvents.asFlow())
    }
  }

  fun post(dashboardEvent: DashboardEvent) {
    CoroutineScope(Dispatchers.Default).launch {
      Logger2.info("ReloadWidgetEvent -> send single event: $dashboardEvent")
      mutableEvents.emit(dashboardEvent)
    }
  }
}
