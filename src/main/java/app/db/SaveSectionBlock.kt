package app.db

import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.issue.Section
import logging.Logger2

/**
 * Persists section object [section] together with its newsItems and their
 * addons to the db. NewsItems contained in [bookmarks] are marked as
 * bookmarked.
 *
 * @param section section object contains all information necessary
 */
internal class SaveSectionBlock(
  private val section: Section,
  private val repo   : RoomLocalRepository,
  private val bookmarks: List<Bookmark>?
) {
  suspend operator fun invoke() {
    Logger2.d("DB -> saveSection: ${section.id}")

    // The section row is upserted before its news items. Unlike a page, no blocks are saved here.
    repo.sectionDao2.upsert(section)
    section.newsItemList.forEach {

      // get bookmarked
      val isBookmarked =
        (bookmarks?.isNotEmpty() == true) && bookmarks?.any { bookmark ->
          bookmark.newsItemId == it.id
        } == true

      // Always overwritten: null, empty or non-matching bookmarks save the item as not bookmarked.
      it.isBookmarked = isBookmarked

      // create NewsItem entry in db
      repo.newsItemDao2.upsert(it)

      // create newsItemAddon entries in db
      repo.addonDao2.upsertAll(it.addOnList)
    }
  }
}
