/*
 * Fetches one sub-issue by its ID within the given issue through the sub-issue DAO, without
 * attaching its pages or sections.
 */
package app.db

import at.apa.pdfwlclient.data.model.issue.SubIssue
import timber.log.Timber

class GetPlainSubIssueByIdCont(
    private val subIssueId: String,
    private val issueId: String,
    private val repo: RoomLocalRepository
) {
    suspend operator fun invoke(): SubIssue? {
        Timber.w("DB -> getPlainSubIssueById(subIssueId: $subIssueId, issueId: $issueId)")
        val subIssueDao = RoomLocalRepository.getSubIssueDao(this.repo)
        // The DAO result is returned unchanged, null included.
        val subIssue = subIssueDao.getSubIssueById(this.subIssueId, this.issueId)
        return subIssue
    }
}
