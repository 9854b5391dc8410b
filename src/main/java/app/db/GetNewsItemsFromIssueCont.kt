package app.db

import at.apa.pdfwlclient.data.model.issue.NewsItem
import timber.log.Timber

/**
 * Continuation class for [RoomLocalRepository.getNewsItemsFromSectionsOfIssue].
 *
 * Returns the news items of the given issue as delivered by the DAO.
 *
 * @property issueId The ID of the issue for which news items are requested.
 * @property repo    The [RoomLocalRepository] instance (source of DAOs).
 */
class GetNewsItemsFromIssueCont(
    private val issueId: String,
    private val repo: RoomLocalRepository
) {
    /**
     * Returns the DAO result unchanged and untyped as Any?, so callers must cast it themselves. No
     * nested details are loaded here.
     */
    suspend operator fun invoke(): List<NewsItem> {
        // Log the operation
        Timber.w("DB -> getNewsItemsFromSectionsOfIssue issueId=$issueId")

        // Retrieve the news items from the DAO
        val newsItems = RoomLocalRepository.getNewsItemDao(repo).getNewsItemsOfIssueParsedFromSectionXml(issueId)

        return newsItems
    }
}
