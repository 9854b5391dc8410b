package app.download

import app.support.logVerbose
import at.apa.pdfwlclient.data.remote.download_wrapper.DownloadFailedException
import logging.Logger2
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Unlike the cached variant, it builds a fresh client from its settings for each request.
 */
class OkHttpDownloader : BaseDownloader() {

    @Throws(DownloadFailedException::class)
    fun download(request: Request): Response {
        Logger2.logger.logVerbose("# download() with request: $request and setting $settings")

        try {
            // Nothing is shared between downloads; an IOException becomes a
            // DownloadFailedException keeping the cause.
            return createClient(settings).newCall(request).execute()
        } catch (e: IOException) {
            Logger2.logger.e(e, "OkHttp url download failed. Throwing DownloadFailedException: %s", e.message)
            throw DownloadFailedException("OkHttp url download failed.", e)
        }
    }

}
