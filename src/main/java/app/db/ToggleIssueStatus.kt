package app.db

import logging.Logger2

/**
 * Delegates to apiService and returns whatever that call returns for the id.
 */
suspend fun DataManager.toggleIssueStatus(issueId: String) = run {
    Logger2.logger.debug("DataManager -> toggleIssueStatus ($issueId)")
    apiService.toggleIssueStatus(issueId)
}
