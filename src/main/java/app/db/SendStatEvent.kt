/*
 * Logs the event's string form at verbose level, then hands it to the DataManager's API service.
 */
package app.db

import at.apa.pdfwlclient.data.model.api.StatsEvent
import logging.Logger2

suspend fun SendStatEvent(event: StatsEvent, dataManager: DataManager) = with(dataManager) {
    Logger2.logger.logVerbose("DataManager -> sendStatEvent ($event)")

    apiService.sendStatEvent(event)
}
