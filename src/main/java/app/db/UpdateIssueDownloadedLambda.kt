/*
 * Writes the given fully-downloaded flag for one issue id through the issue DAO, after logging the
 * values.
 */
package app.db

import logging.Logger

/**
 * Updates downloaded status of an issue
 */
class UpdateIssueDownloadedLambda(
    private val issueId: String,
    private val downloaded: Boolean,
    private val repository: RoomLocalRepository
) {
    /**
     * Because of also, invoke yields the log call's result, not the update's.
     */
    suspend operator fun invoke() = Logger.log("DB -> updateIssueDownladedParam issueId: $issueId, downloaded: $downloaded").also {
        repository.issueDao.setFullyDownloaded(issueId, downloaded)
    }

}
