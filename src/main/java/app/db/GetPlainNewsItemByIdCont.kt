/*
 * Fetches one news item by its ID within the given issue through the news item DAO, logging the
 * request first, and loads no nested details.
 */
package app.db

import at.apa.pdfwlclient.data.model.issue.NewsItem
import timber.log.Timber

class GetPlainNewsItemByIdCont(
    private val itemId: String,
    private val issueId: String,
    private val repo: RoomLocalRepository
) {
    suspend operator fun invoke(): NewsItem? {
        Timber.w("DB -> getPlainNewsItemById(newsItemId: $itemId, issueId: $issueId)")
        val newsItemDao = RoomLocalRepository.getNewsItemDao(this.repo)
        // Both IDs scope the lookup, and a missing match reaches the caller as null.
        val newsItem = newsItemDao.getNewsItemById(this.itemId, this.issueId)
        return newsItem
    }
}
