/*
 * Fetches the podcast widget XML with OkHttp on the IO dispatcher, parses it with
 * PodcastListParser, and returns Success only for a non-empty list. fetchNewsTickerItems exposes
 * the same call as a UrlHelper extension.
 */
package app.support

import app.bookmarks.UserAgentInterceptor
import app.podcast.PodcastListParser
import app.podcast.Podcast as PodcastItem
import at.apa.pdfwlclient.data.remote.RemoteResult
import logging.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

suspend fun ParsePodcastWidgetXml(
    url: String,
    urlHelper: UrlHelper
): RemoteResult<ArrayList<PodcastItem>> = withContext(Dispatchers.IO) {
    Logger2.logger.debug("Audio -> parsePodcastWidgetXml from url: $url")
    // Stays null until parsing finishes, so a non-successful status, a null body or a caught
    // exception all leave it null.
    var podcastList: ArrayList<PodcastItem>? = null

    try {
        val request = Request.Builder()
            .url(url)
            .build()

        val response = OkHttpClient.Builder()
            .addInterceptor(UserAgentInterceptor.AuthInterceptorFactory.create(urlHelper.context))
            .build()
            .newCall(request).execute()

        // An unsuccessful response is only logged here, and the still-null podcastList is what
        // later turns it into Failure.
        if (!response.isSuccessful) {
            Logger2.logger.warn("Audio -> parsePodcastWidgetXml response unsuccessful: $response")
        } else {
            response.body?.use { responseBody ->
                podcastList = PodcastListParser().parsePodcasts(
                    xml = responseBody.string()
                )
            }
        }
    } catch (exception: Exception) {
        // The exception is logged but not returned, so the caller only sees the generic null
        // message.
        Logger2.logger.error(exception, "Audio -> parsePodcastWidgetXml (url=$url) error: ${exception.message}")
    }

    return@withContext when {
        podcastList == null -> RemoteResult.Failure(Exception("Audio -> parsePodcastWidgetXml: podcastList is null"))
        // A parsed but empty list counts as Failure too, so Success always holds at least one
        // podcast.
        podcastList!!.isEmpty() -> RemoteResult.Failure(Exception("Audio -> parsePodcastWidgetXml: podcastList is empty"))
        else -> RemoteResult.Success(podcastList!!)
    }
}

/** The podcasts of the podcast widget's list (UrlHelper.loadNewsTickerItems). */
internal suspend fun UrlHelper.fetchNewsTickerItems(url: String) = ParsePodcastWidgetXml(url, this)
