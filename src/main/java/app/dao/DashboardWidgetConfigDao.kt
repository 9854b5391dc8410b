/*
 * Coroutine-only access to stored dashboard widget configs: one lookup by key, one bulk write of a
 * list and one full read.
 */
package app.dao

import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig

/**
 * Room DAO of the DashboardWidgetConfig table with the config reads below.
 */
interface DashboardWidgetConfigDao {
    /**
     * Returns the config whose key matches, or null if none.
     */
    suspend fun getByKey(key: String?): DashboardWidgetConfig?
    suspend fun upsertAll(items: List<DashboardWidgetConfig>)
    suspend fun getAll(): List<DashboardWidgetConfig>
}
