/*
 * Runs requests synchronously on one OkHttp client built from the inherited settings when the
 * downloader is constructed, so all its downloads share that client.
 */
package app.download

import app.support.logError
import app.support.logVerbose
import at.apa.pdfwlclient.data.remote.download_wrapper.DownloadFailedException
import logging.Logger2
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class CachedOkHttpDownloader : BaseDownloader() {
    /**
     * Built once here, so settings are read only at construction.
     */
    private val client = createClient(settings)

    @Throws(DownloadFailedException::class)
    fun download(request: Request): Response {
        Logger2.logger.logVerbose("# download() with request: $request and setting $settings")

        try {
            // The caller owns the returned Response; HTTP error statuses come back as responses,
            // and only IOException is wrapped.
            return client.newCall(request).execute()
        } catch (e: IOException) {
            Logger2.logger.logError(e, "OkHttp url download failed. Throwing DownloadFailedException: %s", e.message)
            throw DownloadFailedException("OkHttp url download failed.", e)
        }
    }

}
