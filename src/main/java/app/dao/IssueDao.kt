/*
 * Suspending access to stored issues: listing them and their ids, counting them, looking one up,
 * writing rows, and setting the fully-downloaded and marked-for-deletion flags and the stored
 * size.
 */
package app.dao

import at.apa.pdfwlclient.data.model.issue.Issue

/**
 * Room DAO of the Issue table (implemented by IssueDaoImpl). Ids are issue ids; a null id matches
 * no row.
 */
interface IssueDao {
    /** All issues not marked for deletion. */
    suspend fun getIssues(): List<Issue>
    suspend fun setFullyDownloaded(id: String?, fullyDownloaded: Boolean)
    suspend fun getAllIssueIds(): List<String>
    suspend fun countIssues(): Long
    /** Ids of all issues, oldest saveDate first. */
    suspend fun getIssueIdsOrderedBySaveDate(): List<String>
    /**
     * Ids flagged through setMarkedForDeletion, the same rows that getIssues leaves out.
     */
    suspend fun getIdsMarkedForDeletion(): List<String>
    suspend fun getIssueById(id: String?): Issue?
    suspend fun insert(item: Any): Long
    suspend fun getBezugsArt(id: String?): String?
    suspend fun delete(item: Any)
    suspend fun setMarkedForDeletion(id: String?, markedForDeletion: Boolean)
    suspend fun deleteIssue(issue: Issue)
    suspend fun insertIssue(issue: Issue): Long
    suspend fun upsertIssue(issue: Issue)
    suspend fun updateSize(id: String?, height: Double, width: Double)
    suspend fun getStatsId(id: String?): String?
}
