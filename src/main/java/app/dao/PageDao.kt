/*
 * Declares suspend calls on pages, each scoped by id plus owning issue id. There are reads by
 * sub-issue (first page, all pages, a count), a single-page lookup, and two upserts, one typed and
 * one taking Any.
 */
package app.dao

import at.apa.pdfwlclient.data.model.issue.Page

/**
 * Room DAO of the Page table (implemented by PageDaoImpl). Pages are addressed by their id
 * together with the id of the owning issue.
 */
interface PageDao {
    suspend fun upsert3(page: Any)
    suspend fun upsertPage(page: Page)
    /** The first page of a sub-issue. */
    suspend fun getFirstPageOfSubIssue(subIssueId: String?, owningIssueId: String?): Page?
    /** All pages of a sub-issue. */
    suspend fun getPagesOfSubIssue(subIssueId: String?, owningIssueId: String?): List<Page>
    /** The number of pages of a sub-issue. */
    suspend fun countPagesOfSubIssue(subIssueId: String?, owningIssueId: String?): Long
    /** One page by its id. */
    suspend fun getPageById(id: String?, owningIssueId: String?): Page?
}
