/*
 * Builds the main backend Retrofit client with one interceptor that chooses the authorization for
 * each request by looking at its url. Device registration calls get Basic auth built from the app
 * key and secret held in the assets helper. Token calls are passed through without an added
 * header. All other calls get a Bearer token, which is read from preferences on every request.
 * Debuggable builds also get full body logging, and JSON parsing is lenient and ignores unknown
 * keys.
 */
package app.bookmarks

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Base64
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.support.logVerbose
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import logging.Logger2
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.concurrent.TimeUnit

class RetrofitHelper {
    fun buildRetrofit(context: Context, preferencesHelper: AppPreferences, assetsHelper: AssetsHelper): Retrofit {
        // Read and write timeouts are 30 seconds here, twice the device-log client's read limit,
        // and the cache has the same 10 MiB size.
        val httpClientBuilder = OkHttpClient().newBuilder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .cache(Cache(context.cacheDir, (10 * 1024 * 1024).toLong()))
        // The token is looked up each time a request runs, so a token saved after the client was
        // built is still used without rebuilding it.
        httpClientBuilder.addInterceptor { authIntercept(assetsHelper, preferencesHelper, it) }

        val isAppDebuggable = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        if (isAppDebuggable) {
            val logger = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }
            httpClientBuilder.addInterceptor(logger)
            APAWlApp.get(context).addDebugInterceptor(httpClientBuilder, "RetrofitHelper")
        }

        val client: OkHttpClient = httpClientBuilder.build()
        val mediaType = "application/json".toMediaType()

        val jsonCodec = Json { configureJson(this) }

        return Retrofit.Builder()
            .baseUrl(context.getString(R.string.backend_base_url))
            .client(client)
            .addConverterFactory(jsonCodec.asConverterFactory(mediaType))
            .build()
    }

    private fun authIntercept(assetsHelper: AssetsHelper, preferencesHelper: AppPreferences, chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.toString()

        // This is a substring test on the full url, query included. It runs before the token
        // check, so a url that contains both strings gets Basic auth.
        if (url.contains("registration/registerDevice")) {
            Logger2.logger.debug("RetrofitHelper -> credentials -> appKey: ${assetsHelper.getAppKey()}")
            val basicCredentials: String = "${assetsHelper.getAppKey()}:${assetsHelper.getAppSecret()}"
            val authenticatedRequest = request.newBuilder()
                .header("Authorization", "Basic " + Base64.encodeToString(basicCredentials.toByteArray(), Base64.NO_WRAP))
                .build()
            return chain.proceed(authenticatedRequest)
        }
        // A rebuilt copy of the request is sent unchanged, so no Authorization header is added to
        // token requests.
        if (url.contains("auth/token")) {
            val authenticatedRequest = request.newBuilder().build()
            return chain.proceed(authenticatedRequest)
        }

        val newRequest = request.newBuilder()
        val method = request.method
        // Sets the same method and body again, so the copy differs only in the header set below.
        newRequest.method(method, request.body)
        val token = preferencesHelper.backendAuthToken
        // With an empty token, the request still goes out but carries no Authorization header, and
        // only a warning is logged.
        if (token.isNotEmpty()) {
            logVerbose(Logger2.logger, "header token present")
            newRequest.header("Authorization", "Bearer $token")
        } else {
            Logger2.logger.warn("rest-call: no token present!")
        }
        val authenticatedRequest = newRequest.build()
        return chain.proceed(authenticatedRequest)
    }

    private fun configureJson(json: JsonBuilder) {
        json.ignoreUnknownKeys = true
        // Lenient mode also accepts input that strict JSON would reject, such as unquoted keys or
        // string values.
        json.isLenient = true
    }
}
