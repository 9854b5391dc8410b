package app.db

import at.apa.pdfwlclient.data.model.issue.Section

/**
 * Saves all related newsItems which belong to section delivered
 * through [section].
 *
 * @param section section all related newsItems have been loaded
 */
internal class LoadSectionItemsBlock(
  private val repo: RoomLocalRepository,
  private val section: Section
) {
  suspend operator fun invoke() {
    // Bookmarks for the section's owning issue decide which of its news items are stored as
    // bookmarked.
    val bookmarks = repo.bookmarkDao2.findByGuid(section.owningIssueId)
    repo.saveSection2Delegate(section, bookmarks)
  }
}
