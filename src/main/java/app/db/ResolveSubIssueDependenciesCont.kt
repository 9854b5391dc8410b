package app.db

import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.data.model.issue.Section
import at.apa.pdfwlclient.data.model.issue.SubIssue
import timber.log.Timber

/**
 * Continuation class for [RoomLocalRepository.storeSubIssueDelegate].
 *
 * Loads the pages and sections of the [subIssue], attaches them to it,
 * stamps each with the sub-issue's IDs and loads their nested details.
 *
 * @property issueId The ID of the enclosing issue (used as scope in DAO calls
 *                    and detail loading).
 * @property repo The repository instance, used to access DAOs and helpers.
 * @property subIssue The [SubIssue] whose nested dependencies are resolved.
 */
class ResolveSubIssueDependenciesCont(
    private val issueId: String,
    private val repo: RoomLocalRepository,
    private val subIssue: SubIssue
) {
    /**
     * Mutates subIssue in place and returns nothing. All pages are fetched and loaded before the
     * sections are fetched.
     */
    suspend operator fun invoke() {
        Timber.w("DB -> resolveSubIssueDependencies issueId=$issueId")
        
        // Retrieve the pages of this sub-issue via the PageDao
        val pageList = RoomLocalRepository.getPageDao(this.repo).getPagesOfSubIssue(this.subIssue.id, this.issueId)
        
        // Assign page list to the SubIssue.pageList field
        this.subIssue.pageList = pageList
        
        // For each page: set subIssueId and owningIssueId, then load page details
        for (page in pageList) {
            // The IDs are set before details are loaded, so the details call receives a page that
            // already carries its sub-issue and owning issue.
            page.subIssueId = this.subIssue.id
            page.owningIssueId = this.subIssue.owningIssueId
            RoomLocalRepository.loadPageDetailsStatic(this.repo, page, this.issueId)
        }
        
        // Retrieve the sections of this sub-issue via the SectionDao
        val sectionList = RoomLocalRepository.getSectionDao(this.repo).getSectionsOfSubIssue(this.subIssue.id, this.issueId)
        
        // Assign section list to the SubIssue.sectionList field
        this.subIssue.sectionList = sectionList
        
        // For each section: set subIssueId and owningIssueId, then load section details
        for (section in sectionList) {
            // Sections are stamped the same way as pages. owningIssueId is copied from the
            // sub-issue rather than taken from issueId.
            section.subIssueId = this.subIssue.id
            section.owningIssueId = this.subIssue.owningIssueId
            RoomLocalRepository.loadSectionDetailsStatic(this.repo, section, this.issueId)
        }
    }
}
