/*
 * Declares suspend access to ApplicationSettings: upsert accepts Any, upsertSettings accepts the
 * typed settings, and the read may return null.
 */
package app.dao

import at.apa.pdfwlclient.data.model.api.ApplicationSettings

/**
 * Room DAO of the single ApplicationSettings row (implemented by ApplicationSettingsDaoImpl).
 */
interface ApplicationSettingsDao {
    suspend fun upsert(element: Any)
    suspend fun upsertSettings(settings: ApplicationSettings)
    /** The stored settings, or null. */
    suspend fun getApplicationSettings(): ApplicationSettings?
}
