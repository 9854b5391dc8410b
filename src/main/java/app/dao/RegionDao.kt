/*
 * Suspend operations that bulk-store and delete regions, and that mark, clear and read the one
 * selected, chosen by shortCut.
 */
package app.dao

import at.apa.pdfwlclient.data.model.api.Region

/**
 * selectRegion only sets a flag and never clears the others; call clearSelection first to keep at
 * most one region selected.
 */
interface RegionDao {
    suspend fun clearSelection()
    suspend fun deleteAll()
    suspend fun upsertAll(list: List<Region>)
    suspend fun selectRegion(shortCut: String?)
    suspend fun getSelectedRegion(): Region?
}
