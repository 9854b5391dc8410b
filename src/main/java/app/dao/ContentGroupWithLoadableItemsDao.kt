/*
 * Declares a single suspending read, so it can only be awaited from a coroutine or another suspend
 * function.
 */
package app.dao

import at.apa.pdfwlclient.apacontentloader.models.ContentGroupWithLoadableItems

/**
 * Reads every content group with its loadable items (implemented by ContentGroupDaoImpl).
 */
interface ContentGroupWithLoadableItemsDao {
    suspend fun getAll(): List<ContentGroupWithLoadableItems>
}
