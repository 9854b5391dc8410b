/*
 * Returns the stored issue's readable flag, or false if the issue is absent.
 */
package app.db

import logging.Logger

suspend fun RoomLocalRepository.IsIssueReadable(issueId: String): Boolean {
    Logger.log("DB -> isIssueReadable issueId: $issueId")
    return issueDao.getIssueById(issueId)?.isReadable ?: false
}
