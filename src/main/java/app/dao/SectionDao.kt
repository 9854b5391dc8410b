/*
 * Declares suspend writes and reads of sections keyed by id plus owning issue. There are two
 * insert calls returning a Long, two upserts, a lookup by id and a list for one sub-issue.
 */
package app.dao

import at.apa.pdfwlclient.data.model.issue.Section

/**
 * Room DAO of the Section table (implemented by SectionDaoImpl). Sections are addressed by their
 * id together with the id of the owning issue.
 */
interface SectionDao {
    suspend fun insert(section: Section): Long
    suspend fun upsert(section: Section)
    /** One section by its id. */
    suspend fun getSectionById(id: String?, owningIssueId: String?): Section?
    /** All sections of a sub-issue. */
    suspend fun getSectionsOfSubIssue(subIssueId: String?, owningIssueId: String?): List<Section>
    suspend fun insertSection(section: Section): Long
    suspend fun upsertSection(section: Section)
}
