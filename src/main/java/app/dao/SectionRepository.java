/*
 * Declares suspending lookups and deletion of sections by issue, section and sub-issue
 * identifiers, on top of BaseDao.
 */
package app.dao;

import kotlin.coroutines.Continuation;

public interface SectionRepository extends BaseDao {
    Object deleteSectionsForIssue(String owningIssueId, Continuation continuation);

    Object findSectionByIdAndIssue(String sectionId, String sectionOwningIssueId, String subIssueId, Continuation continuation);

    Object getSectionById(String id, Continuation continuation);

    Object getSectionByIdAndIssue(String sectionId, String sectionOwningIssueId, Continuation continuation);

    Object getSectionsForIssue(String owningIssueId, Continuation continuation);
}
