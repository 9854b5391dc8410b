/*
 * Gives the first sub-issue's content type, or an empty string if there are no sub-issues or the
 * type is null.
 */
package app.db

import logging.Logger

suspend fun RoomLocalRepository.GetIssueContentType(
    issueId: String
): String {
    Logger.log("DB -> getIssueContentType issueId: $issueId")
    return subIssueDao.getSubIssuesOfIssue(issueId).firstOrNull()?.contentType ?: ""
}
