/*
 * Declares the suspend reads and writes of AddOn rows. Each lookup takes an owningIssueId beside
 * its own ids, and every id parameter is nullable. insert returns a Long for its one row, while
 * upsertAll returns nothing.
 */
package app.dao

import at.apa.pdfwlclient.data.model.issue.AddOn

/**
 * Room DAO of the AddOn table (implemented by AddOnDao_Impl). Add-ons belong to a news item or to
 * a block of a page.
 */
interface AddonDao {
    suspend fun insert(t: AddOn): Long
    suspend fun upsertAll(list: List<AddOn>)
    /** The add-ons of one block of a page. */
    suspend fun getAddonsOfBlock(blockId: String?, owningIssueId: String?, blockPageId: String?): List<AddOn>
    /** One add-on by its addonId. */
    suspend fun getAddonById(addonId: String?, owningIssueId: String?): AddOn?
    /** The add-ons of one news item. */
    suspend fun getAddonsOfNewsItem(newsItemId: String?, owningIssueId: String?, newItemOwnerId: String?): List<AddOn>
}
