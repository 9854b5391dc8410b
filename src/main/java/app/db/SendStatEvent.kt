package app.db

import app.support.logVerbose
import at.apa.pdfwlclient.data.model.api.StatsEvent
import logging.Logger2

/**
 * The event is written into the log text, then forwarded unchanged to apiService.
 */
suspend fun DataManager.sendStatEvent(event: StatsEvent) {
    logVerbose(Logger2.logger, "DataManager -> sendStatEvent ($event)")

    apiService.sendStatEvent(event)
}
