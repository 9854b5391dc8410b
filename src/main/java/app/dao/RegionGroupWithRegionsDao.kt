/*
 * Its single suspend read has a non-null list as result type, never null.
 */
package app.dao

import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions

/**
 * Reads every region group with its regions (implemented by SettingsBinding).
 */
interface RegionGroupWithRegionsDao {
    suspend fun getAll(): List<RegionGroupWithRegions>
}
