/*
 * Suspend operations on sub-issue rows keyed by id plus owning issue id: a generic and a typed
 * upsert, a path update, a count, and reads by key, by issue and first of issue. From Java each
 * suspend function takes a trailing Continuation and returns Object.
 */
package app.dao

import at.apa.pdfwlclient.data.model.issue.SubIssue

/**
 * Room DAO of the SubIssue table (implemented by SubIssueDao_Impl). Sub-issues are addressed by
 * their id together with the id of the owning issue.
 */
interface SubIssueDao {
    /**
     * The shown implementation casts the argument to SubIssue, so anything else fails at run time.
     */
    suspend fun upsert2(issue: Any)
    /** Sets pathOfIssueXml of one sub-issue; returns the number of rows changed. */
    suspend fun updatePathOfIssueXml(id: String?, owningIssueId: String?, pathOfIssueXml: String?): Int?
    /** Number of sub-issues of the issue. */
    suspend fun countSubIssuesOfIssue(owningIssueId: String?): Int?
    suspend fun getSubIssueById(id: String?, owningIssueId: String?): SubIssue?
    /** All sub-issues of the issue. */
    suspend fun getSubIssuesOfIssue(owningIssueId: String?): List<SubIssue>
    /**
     * Typed counterpart of upsert2; a stored row with the same key is overwritten in full.
     */
    suspend fun upsertSubIssue(issue: SubIssue)
    /** The first sub-issue of the issue. */
    suspend fun getFirstSubIssueOfIssue(owningIssueId: String?): SubIssue?
}
