/*
 * Holds fixed endpoint settings: a config URL and a tracking URL for each of two regions, a debug
 * flag fixed at false, and a debug-config switch taken from the build configuration.
 */
package app.quavato

object AppConfig {
    val debugFlag: Boolean = false

    private val configUrlAt: String = "https://config-at.measurement.example/appcfg.php"

    private val trackingUrlAt: String = "https://at.measurement.example/tx.io"

    private val configUrlDe: String = "https://config.measurement.example/appcfg.php"

    private val trackingUrlDe: String = "https://de.measurement.example/tx.io"

    private val debugConfigEnabled: Boolean = BuildConfig.DEBUG_CONFIG_ENABLED
}
