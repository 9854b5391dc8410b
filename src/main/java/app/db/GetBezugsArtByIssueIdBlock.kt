package app.db

import logging.Logger2

/**
 * Returns the 'bezugs art' of the issue with id [issueId]
 *
 * @param issueId string representing the id of the requested issue
 *
 * @return the 'bezugs art' of the issue
 */
internal class GetBezugsArtByIssueIdBlock(
  private val issueId: String,
  private val repo: RoomLocalRepository
){
  /**
   * Passes the DAO result through unchanged, so callers get null whenever no value is stored.
   */
  suspend operator fun invoke(): String? {
    Logger2.d("DB -> getBezugsArtByIssueId issueId: $issueId")
    return repo.issueDao2.getBezugsArt(issueId)
  }
}
