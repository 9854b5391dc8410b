package app.db

import at.apa.pdfwlclient.data.model.issue.Section
import timber.log.Timber

/**
 * Continuation class for [RoomLocalRepository.getSectionById].
 *
 * Loads the [Section] and, if found, its nested details via
 * [RoomLocalRepository.loadSectionDetailsStatic].
 *
 * @property sectionId The ID of the section to look up (may be `null`).
 * @property issueId The ID of the issue (used as scope for the DAO call
 *                    and for detail loading).
 * @property repo The repository instance, used to access DAOs and helpers.
 */
class GetSectionByIdCont(
    private val sectionId: String?,
    private val issueId: String,
    private val repo: RoomLocalRepository
) {
    /**
     * A null sectionId returns null right after the entry log, before any DAO access, so no query
     * runs.
     */
    suspend operator fun invoke(): Section? {
        Timber.w("DB -> getSectionById(sectionId: $sectionId, issueId: ${issueId})")
        
        // If sectionId is null, return null immediately
        sectionId ?: return null
        
        // Retrieve the section from DAO via SectionDao.getSectionById
        val section = RoomLocalRepository.getSectionDao(this.repo).getSectionById(sectionId, this.issueId)
        
        // If a section was found, load all nested detail objects
        if (section != null) {
            // Details are loaded only for a found section, into the same object that is returned.
            RoomLocalRepository.loadSectionDetailsStatic(this.repo, section, this.issueId)
        }
        
        return section
    }
}
