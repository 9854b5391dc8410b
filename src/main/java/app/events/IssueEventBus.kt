/*
 * Sends issue events to collectors of events over a shared flow with no replay, so events sent
 * while nobody collects are lost.
 */
package app.events

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import logging.Logger2

object IssueEventBus {
  private val mutableEvents = MutableSharedFlow<IssueEvent>()
  val events = mutableEvents.asSharedFlow()

  val instance: IssueEventBus get() = this

  fun sendEvent(issueEvent: IssueEvent) {
    // The log is written before the coroutine emits.
    Logger2.info("IssueEvent -> send: $issueEvent")
    CoroutineScope(Dispatchers.Default).launch {
      mutableEvents.emit(issueEvent)
    }
  }
}
