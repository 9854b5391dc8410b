package app.db

import timber.log.Timber

/**
 * Continuation class for [RoomLocalRepository.updateSubIssueXmlPath].
 *
 * @property subIssueId The ID of the sub-issue to update.
 * @property xmlPath The new XML path value.
 * @property repo The repository instance, used to access DAOs.
 * @property issueId The ID of the issue the sub-issue belongs to.
 */
class UpdateSubIssueXmlPathCont(
    private val subIssueId: String,
    private val xmlPath: String,
    private val repo: RoomLocalRepository,
    private val issueId: String
) {
    /**
     * The DAO takes the sub-issue ID, the issue ID and then the path, unlike the constructor
     * order. Keep these arguments aligned when editing.
     */
    suspend operator fun invoke(): Int? {
        Timber.w("DB -> updateSubIssueXmlPath: $subIssueId, xmlPath: ${xmlPath}")
        
        // Update the sub-issue XML path via the sub-issue DAO
        return RoomLocalRepository.getSubIssueDao(this.repo).updatePathOfIssueXml(this.subIssueId, this.issueId, this.xmlPath)
    }
}
