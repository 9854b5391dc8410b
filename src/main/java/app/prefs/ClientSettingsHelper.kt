/*
 * Keeps one ClientSettings object in memory, backed by a JSON string in a private
 * SharedPreferences file named after the package. The value is read once when the helper is built,
 * and read again after each saveSettings, so callers see what decoding the stored string yields.
 * Any read failure or missing entry falls back to a default ClientSettings instead of throwing.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import at.apa.pdfwlclient.data.model.api.ClientSettings
import kotlinx.serialization.json.Json
import logging.Logger2

/**
 * Helper for saving/loading stringified json-encoded [ClientSettings]
 * from preferences as specified.
 *
 * All changes are required to be explicitly triggered with [saveSettings]
 */
class ClientSettingsHelper(context: Context) {

    companion object {
        private const val PREFS_KEY_CLIENT_SETTINGS = "client_settings"
    }

    private val prefs: SharedPreferences =
        context.getSharedPreferences("${context.packageName}_client_settings", Context.MODE_PRIVATE)

    /**
     * The JVM name is changed because the default getter, getSettings, would clash with the
     * explicit getSettings() function below.
     */
    @get:JvmName("currentSettings")
    var settings: ClientSettings = loadSettings()
        private set

    /** The other names callers read the settings under. */
    fun getSettings(): ClientSettings = settings

    fun getClientSettings(): ClientSettings = settings

    fun get(): ClientSettings = settings

    /**
     * Renamed for the same reason: a getter named getClientSettings would clash with the function
     * of that name.
     */
    @get:JvmName("clientSettingsValue")
    val clientSettings: ClientSettings get() = settings

    /** The settings of the side menu (archive category key, subscriptions entry). */
    @get:JvmName("menuConfigValue")
    val menuConfig: ClientSettings get() = settings

    /**
     * Returns the decoded object when the stored string parses; a parse error is logged and gives
     * a default ClientSettings; a missing key logs a warning and gives a default as well.
     */
    private fun loadSettings(): ClientSettings {
        var clientSettings: ClientSettings? = null
        Logger2.logger.info("ClientSettingsHelper -> reading client app settings")

        val clientSettingsJson = prefs.getString(PREFS_KEY_CLIENT_SETTINGS, null)

        if (clientSettingsJson != null) {
            try {
                clientSettings =
                    Json.decodeFromString(ClientSettings.serializer(), clientSettingsJson)
            } catch (e: Exception) {
                Logger2.logger.error(
                    e,
                    "ClientSettingsHelper -> error parsing client settings object: " + e.message
                )
                clientSettings = ClientSettings()
            }

            if (clientSettings != null) return clientSettings
        }

        Logger2.logger.warn("ClientSettingsHelper -> client settings string doesn't exist yet")
        clientSettings = ClientSettings()

        return clientSettings
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * the reload in also already reads the new string; the function returns Unit.
     */
    fun saveSettings(clientSettings: ClientSettings) =
            prefs.edit()
                .putString(
                    PREFS_KEY_CLIENT_SETTINGS,
                    Json.encodeToString(ClientSettings.serializer(), clientSettings)
                )
                .apply()
                .also { settings = loadSettings() }
}
