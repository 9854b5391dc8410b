/*
 * Two suspend writes on region groups: delete every row, or upsert a list.
 */
package app.dao

import at.apa.pdfwlclient.data.model.api.RegionGroup

/**
 * Room DAO of the RegionGroup table (implemented by RegionGroupDaoImpl).
 */
interface RegionGroupDao {
    suspend fun deleteAll()
    suspend fun upsertAll(regions: List<@JvmWildcard RegionGroup>)
}
