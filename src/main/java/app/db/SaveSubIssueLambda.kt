/*
 * Stores a sub-issue by upserting its own row, then saving each of its pages and each of its
 * sections through the repository, in that order.
 */
package app.db

import at.apa.pdfwlclient.data.model.issue.SubIssue
import logging.Logger

class SaveSubIssueLambda(
    private val issue: SubIssue,
    private val repository: RoomLocalRepository
) {
    /**
     * Because of also, invoke yields the result of Logger.log, not that of any save.
     */
    suspend operator fun invoke() = Logger.log("DB -> saveSubIssue: ${issue.id}").also {
        repository.subIssueDao.upsertSubIssue(issue)
        for (page in issue.pageList) {
            repository.savePageDelegate(page)
        }
        for (section in issue.sectionList) {
            repository.saveSectionWithTransaction(section)
        }
    }

}
