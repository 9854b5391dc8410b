/*
 * Logs the issue id and returns the API service's previous issue ids for it.
 */
package app.db

import logging.Logger2

suspend fun GetPreviousIssueIds(issueId: String, dataManager: DataManager) = dataManager.run {
    Logger2.logger.debug("DataManager -> getPreviousIssueIds (issueId=$issueId)")
    apiService.getPreviousIssueIds(issueId)
}
