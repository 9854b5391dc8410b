/*
 * Builds a Retrofit client for device-log calls whose credentials and optional target url come
 * from the locally stored application settings. buildRetrofit reads those settings once and
 * captures them in an interceptor, so later changes to the settings do not reach a client that was
 * already built. The interceptor adds a Basic Authorization header to each request and, when a url
 * is configured, swaps the backend base url prefix in the request url for it. Debuggable builds
 * also get full body logging. JSON is handled by kotlinx serialization and ignores unknown keys.
 * Because buildRetrofit is a suspend function, it must be called from a coroutine.
 */
package app.bookmarks

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Base64
import app.db.RoomLocalRepository
import app.support.logVerbose
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import logging.Logger2
import okhttp3.Cache
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.concurrent.TimeUnit

class DeviceLogRetrofitHelper {
    suspend fun buildRetrofit(context: Context, repository: RoomLocalRepository): Retrofit {
        // The cache holds 10 * 1024 * 1024 = 10,485,760 bytes in the app's cache directory.
        val httpClientBuilder = OkHttpClient().newBuilder()
            .readTimeout(15, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .cache(Cache(context.cacheDir, (10 * 1024 * 1024).toLong()))

        val user = repository.getApplicationSettings()?.deviceLogUsername
        val pass = repository.getApplicationSettings()?.deviceLogPassword
        // A null settings object or a null field prints as "null" in the template, so missing
        // settings give the credentials "null:null".
        val basicCredentials = "$user:$pass"
        val url = repository.getApplicationSettings()?.deviceLogUrl

        // Trailing slashes are removed so that the replacement keeps the request's own separator:
        // with base "B/" and request "B/log", the prefix "B" is replaced and the result is url +
        // "/log".
        val backendUrl = context.getString(R.string.backend_base_url).trimEnd('/')
        // This interceptor is added before the logging interceptor, and application interceptors
        // run in the order they were added, so the logger sees the rewritten url and the
        // Authorization header.
        httpClientBuilder.addInterceptor { basicAuthIntercept(basicCredentials, url, backendUrl, it) }

        // The infix "and" binds tighter than "!=", so this tests only the debuggable flag bit.
        val isAppDebuggable = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        if (isAppDebuggable) {
            val logger = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }
            httpClientBuilder.addInterceptor(logger)
            APAWlApp.getInstance(context).addDebugInterceptor(httpClientBuilder, "RemoteLogRetrofitHelper")
        }

        val client: OkHttpClient = httpClientBuilder.build()
        val mediaType = "application/json".toMediaType()

        val jsonCodec = Json { configureJson(this) }
        // The untrimmed resource value is passed here because Retrofit rejects a base url whose
        // path does not end in "/".
        return Retrofit.Builder()
            .baseUrl(context.getString(R.string.backend_base_url))
            .client(client)
            .addConverterFactory(jsonCodec.asConverterFactory(mediaType))
            .build()
    }


    /**
     * Every request gets Basic auth. NO_WRAP keeps the encoded value on one line, because a line
     * break is not allowed in a header value. When url is null or empty, the request keeps its own url.
     */
    private fun basicAuthIntercept(basicCredentials: String, url: String?, backendUrl: String, chain: Interceptor.Chain): Response {
        val request = chain.request()
        // With no configured url, the request keeps its original url and only the Basic header is
        // added.
        if (url.isNullOrEmpty()) {
            val authenticatedRequest = request.newBuilder()
                .header("Authorization", "Basic " + Base64.encodeToString(basicCredentials.toByteArray(), Base64.NO_WRAP))
                .build()
            return chain.proceed(authenticatedRequest)
        }

        // Redirects the request from the default backend host to the configured device log url
        val url2 = request.url.toString().replace(backendUrl, url!!)

        // The header is added the same way as in the unconfigured branch.
        val authenticatedRequest = request.newBuilder()
            .header("Authorization", "Basic " + Base64.encodeToString(basicCredentials.toByteArray(), Base64.NO_WRAP))
            .build()


        logVerbose(Logger2.logger, "url: '$url2'  - redirect: ${url != ""}")
        // If the replaced string is not a valid http or https url, toHttpUrl throws
        // IllegalArgumentException and the call fails. When the request url does not contain
        // backendUrl, the url stays unchanged.
        val authenticatedRequest2 = authenticatedRequest.newBuilder()
            .url(url2.toHttpUrl())
            .build()

        return chain.proceed(authenticatedRequest2)
    }

    private fun configureJson(json: JsonBuilder) {
        json.ignoreUnknownKeys = true
    }
}
