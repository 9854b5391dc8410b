/*
 * Logs both arguments, then returns the DataManager's API service lookup for that mutation
 * shortcut and date.
 */
package app.db

import logging.Logger2

suspend fun GetIssueByMutationAndDate(mutationShortcut: String, date: String, dataManager: DataManager) = dataManager.run {
    Logger2.logger.debug("DataManager -> getIssueByMutationAndDate (mutationShortcut=$mutationShortcut, date=$date)")
    apiService.getIssueByMutationAndDate(mutationShortcut, date)
}
