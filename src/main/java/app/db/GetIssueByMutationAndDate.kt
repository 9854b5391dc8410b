package app.db

import logging.Logger2

/**
 * Both arguments reach apiService as given; the date string is not parsed or checked here.
 */
suspend fun DataManager.getIssueByMutationAndDate(mutationShortcut: String, date: String) = run {
    Logger2.logger.debug("DataManager -> getIssueByMutationAndDate (mutationShortcut=$mutationShortcut, date=$date)")
    apiService.getIssueByMutationAndDate(mutationShortcut, date)
}
