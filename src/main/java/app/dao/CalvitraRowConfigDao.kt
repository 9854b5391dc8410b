package app.dao

import at.apa.pdfwlclient.data.model.api.CalvitraRowConfig

/**
 * Room DAO of the CalvitraRowConfig table (implemented by CalvitraRowConfigDaoImpl).
 */
interface CalvitraRowConfigDao {
    /** The row config with this key, or null. */
    suspend fun getByKey(key: String?): CalvitraRowConfig?
    suspend fun upsertAll(items: List<CalvitraRowConfig>)
    /** The categoryId of the first row config, or null when none is stored. */
    suspend fun getFirstCategoryId(): Int?
}
