/*
 * Gives downloaders a default DownloadSettings and builds an OkHttp client from any settings
 * passed in.
 */
package app.download

import okhttp3.OkHttpClient

abstract class BaseDownloader {
    // --- START PROPERTIES ----------------------------------------------------
    val settings = DownloadSettings()

    // --- END PROPERTIES ------------------------------------------------------

    fun createClient(settings: DownloadSettings): OkHttpClient {
        // A new client is built on each call; all three timeouts share the one timeUnit, so 30
        // with seconds means 30 seconds each.
        return OkHttpClient().newBuilder()
            .connectTimeout(settings.connectionTimeout.toLong(), settings.timeUnit)
            .writeTimeout(settings.writeTimeout.toLong(), settings.timeUnit)
            .readTimeout(settings.readTimeout.toLong(), settings.timeUnit)
            .followRedirects(settings.doRedirects)
            .followSslRedirects(settings.doSslRedirects)
            .build()
    }
}
