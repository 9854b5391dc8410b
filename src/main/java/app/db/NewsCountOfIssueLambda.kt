/*
 * Counts the news items stored for one issue id through the news item DAO, after logging the
 * request.
 */
package app.db

import logging.Logger

/**
 * Get Count of Articles of Issue
 */
class NewsCountOfIssueLambda(
    private val issueId: String,
    private val repository: RoomLocalRepository
) {
    suspend operator fun invoke() = Logger.log("DB -> getCountOfNewsItemsOfIssue: $issueId").let {
        repository.newsItemDao.countNewsItemsOfIssue(issueId)
    }
}
