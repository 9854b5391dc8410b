/*
 * Logs the issue id, then returns what the DataManager's API service fetches for it.
 */
package app.db

import logging.Logger2

suspend fun GetIssueById(issueId: String, dataManager: DataManager) = dataManager.run {
    Logger2.logger.debug("DataManager -> getIssueById (issueId=$issueId)")
    apiService.getIssueById(issueId)
}
