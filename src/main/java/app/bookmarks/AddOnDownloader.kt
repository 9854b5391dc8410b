/*
 * Downloads zip archives over HTTP into a temporary file under the storage's temp directory,
 * unzips them to a destination and deletes the temporary file. downloadAndUnzipToDestination and
 * downloadAddOn both use cacheFile to name the temporary file and downloadFile to fill it.
 * getLastModifiedViaHttpHeader works on its own and sends a HEAD request to read Last-Modified.
 * Each public method runs on Dispatchers.IO. downloadAndUnzipToDestination catches every Exception
 * and returns a boolean, while downloadAddOn lets download errors reach its caller.
 */
package app.bookmarks

import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.remote.download_wrapper.DownloadFailedException
import app.download.OkHttpDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSink
import okio.buffer
import okio.sink
import app.support.DownloadStorage
import app.support.unzip
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date

class AddOnDownloader(
    private val fileUtil: DownloadStorage,
    private val okHttpSingleDownloader: OkHttpDownloader,
) {
    /** note: writes to a file, which can get decompressed */
    private suspend fun downloadFile(url: String, file: File) = withContext(Dispatchers.IO) {
        Logger2.debug("downloadFile from $url to $file")
        // Both are declared outside the try so that the finally block can release them whichever
        // step fails.
        var response: Response? = null
        var bufferedSink: BufferedSink? = null
        try {
            val request = Request.Builder()
                .url(URL(url))
                .build()

            response = okHttpSingleDownloader.download(request)
            // A non-2xx response becomes an IOException carrying the status code. The catch below
            // logs and rethrows it. A successful response with a null body leaves the file
            // untouched.
            if (response.isSuccessful) {
                response.body?.let { body ->
                    bufferedSink = file.sink().buffer()
                    // writeAll streams the whole body source into the file.
                    bufferedSink?.writeAll(body.source())
                    bufferedSink?.close()
                }
            } else {
                Logger2.warn("response not successful: ${response.message}")
                throw IOException("response not successful: ${response.code}")
            }
        } catch (e: DownloadFailedException) {
            // Both catch branches only log and rethrow, so callers receive the original exception.
            Logger2.error(e, "download failed: ${e.message}")
            throw e
        } catch (e: IOException) {
            Logger2.error(e, "download failed: ${e.message}")
            throw e
        } finally {
            // A close failure is logged and not thrown, so it cannot replace an exception already
            // leaving the try.
            try {
                bufferedSink?.close()
            } catch (e: IOException) {
                Logger2.error(e, "closing ${file.name} failed")
            }
            response?.close()
        }
    }

    /**
     * Returns true only when download, removal of the old destination, unzip and temp cleanup all
     * complete. Any Exception is logged and turns into false, so callers never see the cause.
     */
    suspend fun downloadAndUnzipToDestination(fileName: String, url: String) = withContext(Dispatchers.IO) {
        Logger2.debug("downloadFileAndUnzipToDestination from $url to $fileName")
        var success = false
        try {
            val destination = File(fileUtil.downloadDir, fileName)

            // The temporary name comes from fileName, not from url, so two calls with the same
            // fileName write to the same temporary file.
            val tmpZipFile = cacheFile(fileName)
            downloadFile(url, tmpZipFile)
            // The old destination is deleted only after the download succeeded, so a failed
            // download leaves the previous content in place.
            fileUtil.deleteFile(destination)
            tmpZipFile.unzip(destination)
            tmpZipFile.delete()
            success = true
        } catch (e: Exception) {
            Logger2.error(e, "downloadFilesAndUnzipToDestination error: ${e.message}")
        }

        return@withContext success
    }

    /**
     * Downloads a slideshow add-on and unzips it into its issue directory,
     * unless its file already exists there.
     */
    suspend fun downloadAddOn(addOn: AddOn) = withContext(Dispatchers.IO) {
        // Add-ons of any other type are skipped without logging.
        if (addOn.type.equals("slideshow", ignoreCase = true)) {
            // For example, issues dir "/d/issues/42", directory "slides" and filename "show.xml"
            // give "/d/issues/42/slides/show.xml".
            val path: String =
                "${fileUtil.getIssuesDir(addOn.owningIssueId)}${File.separator}${addOn.directory}${File.separator}${addOn.filename}"
            val slideshowFile = File(path)
            if (slideshowFile.exists()) {
                Logger2.debug("Slideshow -> no need to download, rssFile exists: $path")
            } else {
                val url = addOn.url
                // Without a URL, nothing is downloaded and no error is raised.
                if (url != null) {
                    Logger2.debug("Slideshow -> download from url $url")
                    val zipFile = cacheFile(url)
                    // Download errors propagate out of this method, unlike in
                    // downloadAndUnzipToDestination.
                    downloadFile(url, zipFile)
                    zipFile.unzip(fileUtil.getIssuesDir(addOn.owningIssueId))
                    zipFile.delete()
                }
            }
        }
    }

    /**
     * Returns the Last-Modified time in epoch milliseconds. It returns 0 for a non-200 status, a
     * missing header or an IOException, so 0 means unknown.
     */
    suspend fun getLastModifiedViaHttpHeader(url: String): Long = withContext(Dispatchers.IO) {
        Logger2.debug("ImageCache -> getLastModifiedViaHttpHeaderRequest from $url")
        // This setting is static and applies to every HttpURLConnection in the process. A redirect
        // therefore arrives as a 3xx code and yields 0.
        HttpURLConnection.setFollowRedirects(false)
        var connection: HttpURLConnection? = null
        var result: Long
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "HEAD"

            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                result = connection.lastModified
            } else {
                result = 0L
                Logger2.warn("ImageCache -> getLastModifiedViaHttpHeaderRequest -> No last-modified information $url")
            }
        } catch (e: IOException) {
            Logger2.error(e, "ImageCache -> getLastModifiedViaHttpHeaderRequest -> error ($url) -> ${e.message}")
            result = 0L
        } finally {
            connection?.disconnect()
        }
        if (result == 0L) {
            Logger2.debug("ImageCache -> getLastModifiedViaHttpHeaderRequest -> No last-modified information $url")
        } else {
            val date = Date(result)
            Logger2.debug("ImageCache -> getLastModifiedViaHttpHeaderRequest -> Last-Modified: $date for $url")
        }

        return@withContext result
    }

    /**
     * Maps a URL or a file name to a file under tempDir, with the name produced by hashUrl.
     */
    private fun cacheFile(url: String): File {
        val path = fileUtil.hashUrl(url)
        return File(fileUtil.tempDir, path)
    }
}
