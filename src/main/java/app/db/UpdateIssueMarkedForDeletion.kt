/*
 * Sets or clears the issue's marked-for-deletion flag through the issue DAO, logging the id and
 * the new value first.
 */
package app.db

import logging.Logger

suspend fun RoomLocalRepository.UpdateIssueMarkedForDeletion(
    issueId: String,
    markedForDeletion: Boolean
) {
    Logger.log("DB -> updateIssueMarkedForDeletion issueId: $issueId, markedForDeletion: $markedForDeletion")
    return issueDao.setMarkedForDeletion(issueId, markedForDeletion)
}
