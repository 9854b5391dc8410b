/*
 * Holds timeouts and redirect flags for building clients; defaults are 30 seconds each with both
 * redirect kinds followed.
 */
package app.download

import java.util.concurrent.TimeUnit

data class DownloadSettings(
    val readTimeout: Int = 30,
    val writeTimeout: Int = 30,
    val connectionTimeout: Int = 30,
    val timeUnit: TimeUnit = defaultTimeUnit,
    val doRedirects: Boolean = true,
    val doSslRedirects: Boolean = true
) {
    companion object {
        private val defaultTimeUnit = TimeUnit.SECONDS
    }
}
