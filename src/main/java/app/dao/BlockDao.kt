/*
 * Declares suspend writes of Block rows and a read of the blocks of one page within an issue.
 */
package app.dao

import at.apa.pdfwlclient.data.model.issue.Block

/**
 * Room DAO of the Block table (implemented by BlockDao_Impl).
 */
interface BlockDao {
    suspend fun upsert(entity: Any)
    suspend fun upsertBlock(block: Block)
    suspend fun getBlocksforPage(pageId: String?, owningIssueId: String?): List<Block>
}
