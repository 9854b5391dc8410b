/*
 * Loads an issue by id, returning null if it is not stored, then fetches its sub-issues and
 * attaches them to the issue. It also passes each sub-issue, with the parent issue id, to
 * storeSubIssueDelegate.
 */
package app.db

import at.apa.pdfwlclient.data.model.issue.Issue
import logging.Logger

suspend fun RoomLocalRepository.FetchFullIssueById(issueId: String): Issue? {
    Logger.log("DB -> getFullIssueById(): $issueId")
    val issue = issueDao.getIssueById(issueId) ?: run {
        Logger.log("DB -> getFullIssueById(): $issueId not found in db ")
        return null
    }

    val subIssues = subIssueDao.getSubIssuesOfIssue(issue.id)
    issue.subIssueList = subIssues

    if (subIssues.isEmpty()) {
        return issue
    }

    for (subIssue in subIssues) {
        storeSubIssueDelegate(subIssue, issue.id)
    }

    return issue
}
