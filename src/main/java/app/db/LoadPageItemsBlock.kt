package app.db

import at.apa.pdfwlclient.data.model.issue.Page

/**
 * Saves all related newsItems and blocks which belongs to page delivered
 * through [page].
 *
 * @param page page all related newsItems and blocks have been loaded
 */
internal class LoadPageItemsBlock(
  private val repo: RoomLocalRepository,
  private val page: Page
) {
  suspend operator fun invoke() {
    // Bookmarks are fetched with the page's owning issue id and decide each news item's bookmark
    // flag.
    val bookmarks = repo.bookmarkDao2.findByGuid(page.owningIssueId)
    repo.savePage2Delegate(page, bookmarks)
  }
}
