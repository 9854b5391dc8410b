package app.db

import logging.Logger2

/**
 * load newsItems by [issueId] to check if news items related to the given
 * issue are saved into database.
 *
 * @param issueId id of the issue, this method checks if the corresponding
 * news items are in DB
 */
internal class HasIssueNewsItemsBlock(
  private val issueId: String,
  private val repo: RoomLocalRepository
) {
  suspend operator fun invoke(): Boolean {
    Logger2.d("DB -> hasIssueNewsItems issueId: $issueId")
    // True when the DAO returns at least one entry for this issue id. An empty result means none
    // are saved.
    return repo.newsItemDao2.getNewsItemsOfIssue(issueId).isNotEmpty()
  }
}
