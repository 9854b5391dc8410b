/*
 * Suspending reads and writes of stored news items, filtered by issue, page, section or the
 * section-XML flag; NewsItemDaoImpl backs each method with one SQL statement run through Room's
 * coroutine support.
 */
package app.dao

import at.apa.pdfwlclient.data.model.issue.NewsItem

/**
 * Room DAO of the NewsItem table (implemented by NewsItemDaoImpl). A news item is stored once per
 * page or section that lists it (ownerId).
 */
interface NewsItemDao {
    /**
     * NewsItemDaoImpl casts the argument to NewsItem, so callers must pass a NewsItem despite the
     * Any type.
     */
    suspend fun upsert(item: Any)
    suspend fun upsertAll(items: List<NewsItem>)
    suspend fun insert(item: Any): Long
    /**
     * Deletes by id, owningIssueId and ownerId alone; the other fields of the argument are not
     * compared.
     */
    suspend fun delete(item: Any)
    /** Sets isBookmarked on every stored copy of the news item. */
    suspend fun setBookmarked(id: String?, isBookmarked: Boolean)
    /** One news item of the issue by its id. */
    suspend fun getNewsItemById(id: String?, owningIssueId: String?): NewsItem?
    /** The number of news items stored for the issue. */
    suspend fun countNewsItemsOfIssue(owningIssueId: String?): Int
    /** All news items of the issue. */
    suspend fun getNewsItemsOfIssue(owningIssueId: String?): List<NewsItem>
    /** The news items of all issues read from section XML files. */
    suspend fun getNewsItemsParsedFromSectionXml(): List<NewsItem>
    /** The news items of one section. */
    suspend fun getNewsItemsOfSection(sectionId: String?, owningIssueId: String?): List<NewsItem>
    /** The news items of one page. */
    suspend fun getNewsItemsOfPage(pageId: String?, owningIssueId: String?): List<NewsItem>
    /** The news items of the issue read from its section XML files. */
    suspend fun getNewsItemsOfIssueParsedFromSectionXml(owningIssueId: String?): List<NewsItem>
}
