/*
 * Declares the suspend reads, writes and deletes of Bookmark rows. findByGuid takes an issue id,
 * while deleteByGuid and resetServerId take a news item id.
 */
package app.dao

import at.apa.pdfwlclient.data.model.Bookmark

/**
 * Room DAO of the Bookmark table (implemented by BookmarkDaoImpl). Bookmarks are addressed by the
 * id of their news item.
 */
interface BookmarkDao {
    /** All bookmarks. */
    suspend fun getAll(): List<Bookmark>
    /** The bookmarks of one issue. */
    suspend fun findByGuid(issueId: String?): List<Bookmark>
    /** Deletes the bookmark of one news item. */
    suspend fun deleteByGuid(newsItemId: String?)
    /**
     * Accepts Any, unlike insertBookmark, so its argument type is not checked at compile time;
     * both return a Long.
     */
    suspend fun insert(obj: Any): Long
    /** Clears the server id of one bookmark, so the next sync sends it again. */
    suspend fun resetServerId(newsItemId: String?)
    suspend fun insertBookmark(bookmark: Bookmark): Long
    suspend fun upsertBookmark(bookmark: Bookmark)
    suspend fun upsertAll(bookmarks: List<Bookmark>)
    /** Deletes all bookmarks. */
    suspend fun deleteAll()
}
