/*
 * Logs the issue id, then asks the DataManager's API service to toggle its status.
 */
package app.db

import logging.Logger2

suspend fun ToggleIssueStatus(issueId: String, dataManager: DataManager) = dataManager.run {
    Logger2.logger.debug("DataManager -> toggleIssueStatus ($issueId)")
    apiService.toggleIssueStatus(issueId)
}
