/*
 * Reads the issue's fully-downloaded flag, returning false if the issue is not in the database.
 */
package app.db

import logging.Logger

suspend fun RoomLocalRepository.isIssueFullyDownloaded(issueId: String): Boolean {
    Logger.log("DB -> isIssueFullyDownloaded issueId: $issueId")
    return issueDao.getIssueById(issueId)?.isFullyDownloaded ?: false
}
