/*
 * Declares the suspend reads and writes of the stored AboSettings; getFirst's result is nullable.
 */
package app.dao

import at.apa.pdfwlclient.data.model.api.AboSettings

/**
 * Room DAO of the single AboSettings row (implemented by AboSettingsDaoImpl).
 */
interface AboSettingsDao {
    suspend fun upsert2(entity: Any)
    suspend fun delete(entity: Any)
    suspend fun getFirst(): AboSettings?
    suspend fun deleteSettings(settings: AboSettings)
    suspend fun upsertSettings(settings: AboSettings)
}
