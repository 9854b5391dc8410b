/*
 * Downloads an RSS feed with OkHttp on the IO dispatcher and parses it with RssChannelParser into
 * an AudioPlayerObject. Before wrapping the outcome in a RemoteResult, it fills in each
 * non-section item's currentProgress from the local room repository.
 */
package app.support

import app.bookmarks.UserAgentInterceptor
import app.podcast.RssChannelParser
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.remote.RemoteResult
import logging.Logger2
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.xmlpull.v1.XmlPullParserException

suspend fun AudioPlayerObjectLoader(
    url: String,
    urlHelper: UrlHelper
): RemoteResult<AudioPlayerObject> = withContext(Dispatchers.IO) {
    Logger2.logger.debug("Audio -> getAudioPlayerObject: $url")
    // Stays null after a non-successful response, a missing body or a caught exception, and the
    // final when turns null into Failure.
    var audioPlayerObject: AudioPlayerObject? = null

    try {
        val request = Request.Builder()
            .url(url)
            .build()

        // execute() blocks the calling thread, which is why the whole body runs under
        // Dispatchers.IO.
        val response = OkHttpClient.Builder()
            .addInterceptor(UserAgentInterceptor.AuthInterceptorFactory.create(urlHelper.context))
            .build()
            .newCall(request).execute()

        if (response.isSuccessful) {
            response.body?.use { responseBody ->
                audioPlayerObject = RssChannelParser().parseFeed(responseBody.string())

                // Restore the stored playback progress of every podcast item
                audioPlayerObject?.playListItems?.forEach { item ->
                    if(!item.isSection) {
                        // Section entries are skipped, and every other item's stored progress is
                        // looked up by its id.
                        val podcastProgress = urlHelper.dataManager.roomLocalRepository.getPodcastProgress(
                            item.id
                        )

                        item.currentProgress = podcastProgress.toLong()
                    }
                }
            }
        }
    } catch (ioException: IOException) {
        // Only IOException and XmlPullParserException are caught here, and any other exception
        // propagates to the caller.
        Logger2.logger.error(ioException, "Audio -> getAudioPlayerObject error: ${ioException.message}")
    } catch (pullParserException: XmlPullParserException) {
        Logger2.logger.error(pullParserException, "Audio -> getAudioPlayerObject error: ${pullParserException.message}")
    }

    return@withContext when {
        audioPlayerObject != null -> RemoteResult.Success(audioPlayerObject!!)
        else -> RemoteResult.Failure(Exception("Audio - getAudioPlayerObject: audioPlayerObject is null"))
    }
}
