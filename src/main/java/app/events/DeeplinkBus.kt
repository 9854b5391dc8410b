/*
 * Holds one deeplink at a time. A new collector of flow() gets the pending link at once, or null
 * when there is none.
 */
package app.events

import at.apa.pdfwlclient.data.model.Deeplink
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import logging.Logger2

/**
 * Holds the deeplink to open until the main screen has taken it and calls reset().
 */
object DeeplinkBus {
  private val mutableLink = MutableStateFlow<Deeplink?>(null)

  fun flow(): StateFlow<Deeplink?> = mutableLink.asStateFlow()

  fun publish(deeplink: Deeplink) {
    Logger2.info("DeeplinkBus -> publish: $deeplink")
    // A second publish before reset() replaces the first, so only the latest link is delivered.
    mutableLink.value = deeplink
  }

  /**
   * Resetting to null lets an equal link be sent again and reach collectors.
   */
  fun reset() {
    mutableLink.value = null
  }
}
