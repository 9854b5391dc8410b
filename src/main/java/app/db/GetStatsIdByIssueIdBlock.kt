package app.db

import logging.Logger2

/**
 * Retrieves the stats id of the issue with id [issueId].
 *
 * @param issueId id of the issue the requested stats id belongs to
 *
 * @return the stats id of the issue
 */
internal class GetStatsIdByIssueIdBlock(
  private val issueId: String,
  private val repo: RoomLocalRepository
) {
  /**
   * Passes the DAO result through unchanged, so callers get null whenever no value is stored.
   */
  suspend operator fun invoke(): String? {
    Logger2.d("DB -> getStatsIdByIssueId issueId: $issueId")
    return repo.issueDao2.getStatsId(issueId)
  }
}
