package app.db

import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.issue.Page
import logging.Logger2

/**
 * Persists page object [page] together with its newsItems, blocks and their
 * addons to the db. NewsItems contained in [bookmarks] are marked as
 * bookmarked.
 *
 * @param page page object contains all information necessary
 */
internal class SavePageBlock(
  private val page: Page,
  private val repo: RoomLocalRepository,
  private val bookmarks: List<Bookmark>?
) {
  suspend operator fun invoke() {
    Logger2.d("DB -> savePage: ${page.id}")

    repo.pageDao2.upsertPage(page)

    page.newsItemList.forEach {
      // get bookmarked
      val isBookmarked =
        (bookmarks?.isNotEmpty() == true) && bookmarks?.any { bookmark ->
          bookmark.newsItemId == it.id
        } == true

      // Always overwritten: null, empty or non-matching bookmarks save the item as not bookmarked,
      // even if it was before.
      it.isBookmarked = isBookmarked

      // create NewsItem entry in db
      repo.newsItemDao2.upsert(it)

      // create newsItemAddon entries in db
      repo.addonDao2.upsertAll(it.addOnList)
    }

    // Blocks are saved after all news items, and their addons go through the same addon DAO.
    page.blockList.forEach {
      // create a block entry in db
      repo.blockDao2.upsert(it)
      // create blockAddon entries in db
      repo.addonDao2.upsertAll(it.addOnList)
    }
  }
}
