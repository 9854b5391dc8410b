/*
 * Suspending writes to stored download items: upsertAll stores a list, two updates change every
 * item of one content group by groupId, and updateContentLength narrows to one item by groupId and
 * itemId.
 */
package app.dao

import at.apa.pdfwlclient.apacontentloader.models.LoadableItem

/**
 * Room DAO of the LoadableItem table (implemented by LoadableItemDaoImpl).
 */
interface LoadableItemDao {
    suspend fun upsertAll(list: List<LoadableItem>)
    /** Sets the group priority of all items of a group. */
    suspend fun updateGroupPrio(groupId: String?, groupPrio: Int)
    /** Pauses or resumes all items of a group. */
    suspend fun setGroupPaused(groupId: String?, isPaused: Boolean)
    /** Stores the downloaded length of one item. */
    suspend fun updateContentLength(groupId: String?, itemId: String?, contentLength: Long)
}
