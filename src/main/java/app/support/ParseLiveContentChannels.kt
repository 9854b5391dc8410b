/*
 * Fetches a url with OkHttp on the IO dispatcher and parses the body with LiveChannelParser into a
 * list of live content channels. It returns Success with that list, or Failure for a
 * non-successful status, a missing body or any exception. fetchNewsTicker exposes the same call as
 * a UrlHelper extension.
 */
package app.support

import app.bookmarks.UserAgentInterceptor
import app.livechannel.LiveChannelParser
import at.apa.pdfwlclient.data.livecontent.LiveContentChannel as LiveChannelObject
import at.apa.pdfwlclient.data.remote.RemoteResult
import logging.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

suspend fun ParseLiveContentChannels(
    url: String,
    urlHelper: UrlHelper
): RemoteResult<List<LiveChannelObject>> = withContext(Dispatchers.IO) {
    Logger2.logger.debug("LiveContent -> parseLiveContentChannels for url: $url")

    try {
        val request = Request.Builder()
            .url(url)
            .build()

        val response = OkHttpClient.Builder()
            .addInterceptor(UserAgentInterceptor.AuthInterceptorFactory.create(urlHelper.context))
            .build()
            .newCall(request).execute()

        // isSuccessful covers status codes 200 to 299, and anything else returns Failure without
        // reading the body.
        if (!response.isSuccessful) {
            Logger2.logger.warn("LiveContent -> parseLiveContentChannels response unsuccessful: $response")
            return@withContext RemoteResult.Failure(Exception("Response unsuccessful: $response"))
        }

        // A null body also yields Failure, with the response text in the message.
        val responseBody = response.body ?: return@withContext RemoteResult.Failure(Exception("Empty response body: $response"))

        // use closes the body after it is read into a string, even though the return happens from
        // inside the block.
        responseBody.use {
            val liveChannelObjectArray = LiveChannelParser().parse(it.string())

            Logger2.logger.debug("LiveContent -> parseLiveContentChannels ($url): $liveChannelObjectArray")
            return@withContext RemoteResult.Success(liveChannelObjectArray)
        }
    } catch (exception: Exception) {
        // Every exception, including parser errors, becomes a Failure that carries the original
        // exception.
        Logger2.logger.error(exception, "LiveContent -> parseLiveContentChannels ($url) error: ${exception.message}")
        return@withContext RemoteResult.Failure(exception)
    }
}

/** The live content channels of the url (UrlHelper.loadNewsTicker). */
internal suspend fun UrlHelper.fetchNewsTicker(url: String) = ParseLiveContentChannels(url, this)
