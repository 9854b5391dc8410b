package app.db

import at.apa.pdfwlclient.data.model.Bookmark
import logging.Logger2

/**
 * Persist [bookmark] to DB.
 *
 * @param bookmark bookmark to be persisted in DB
 */
internal class InsertBookmarkBlock(
  private val bookmark: Bookmark,
  private val repo: RoomLocalRepository
) {
  suspend operator fun invoke(): Long {
    Logger2.d("DB -> insertBookmark $bookmark")
    // Returns the Long from the DAO insert, for Room the inserted row id.
    return repo.bookmarkDao2.insert(bookmark)
  }
}
