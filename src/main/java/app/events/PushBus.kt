/*
 * Keeps the latest push in a state flow. A push is stored only when it differs, and reset clears
 * it to null so the same push can be delivered again.
 */
package app.events

import at.apa.pdfwlclient.data.model.Push
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import logging.Logger2

object PushBus {
  private val mutableEvents = MutableStateFlow<Push?>(null)
  val events = mutableEvents.asStateFlow()

  fun reset() {
    mutableEvents.value = null
  }

  fun flow() = events

  fun send(push: Push) = publish(push)

  fun publish(push: Push) {
    if (mutableEvents.value != push) {
      Logger2.info("PushEventBus -> send: $push")
      mutableEvents.value = push
    }
  }
}
