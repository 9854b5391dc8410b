package app.db

import androidx.room.withTransaction
import at.apa.pdfwlclient.data.model.issue.Issue
import logging.Logger2

/**
 * Saves the issue delivered through [issue] and its sub issues (if present)
 * into DB.
 *
 * @param issue issue to be persisted into DB
 */
internal class SaveIssueFromXmlBlock(
  private val issue : Issue,
  private val repo  : RoomLocalRepository
) {
  suspend operator fun invoke() {
    Logger2.d("DB -> saveIssueFromIssueXml ${issue.id}")
    // issue and subissues will be persisted as one transaction
    repo.db.withTransaction {
      repo.issueDao2.insert(issue)
      // If any sub issue insert throws, the whole transaction rolls back, including the parent
      // issue row inserted above.
      issue.subIssueList.forEach {
        repo.insertSubIssue2Delegate(it)
      }
    }
  }
}
