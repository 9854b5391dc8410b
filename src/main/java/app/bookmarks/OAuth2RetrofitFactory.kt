/*
 * Builds a Retrofit instance for OAuth2 calls. Its OkHttp client uses 10-second timeouts, a 10 MiB
 * cache in the context cache directory and JSON conversion that ignores unknown keys. Unlike the
 * maintenance factory, it adds no authentication interceptor and is not suspending.
 */
package app.bookmarks

import android.content.Context
import android.content.pm.ApplicationInfo
import at.apa.pdfwlclient.APAWlApp
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import okhttp3.Cache
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

class OAuth2RetrofitFactory {

    private fun configureJson(json: JsonBuilder) {
        json.ignoreUnknownKeys = true
    }

    fun createOAuth2Retrofit(context: Context): Retrofit {
        val client = OkHttpClient().newBuilder()
            .readTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .cache(Cache(
                directory = context.cacheDir,
                maxSize = 10L * 1024L * 1024L // 10 MiB
            ))

        // Only debuggable installs get body logging and the app debug interceptor.
        val debug = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        if (debug) {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            client.addInterceptor(logging) // add HttpLoggingInterceptor
            APAWlApp.getInstance(context)
                .addDebugInterceptor(client, "OAuth2TokenApiRetrofitHelper")
        }

        // Every call builds a new client and a new cache instance over the same cache directory.
        return  Retrofit.Builder()
            .client(client.build())
            .baseUrl("http://localhost/")
            .addConverterFactory(Json { configureJson(this) }.asConverterFactory("application/json".toMediaType()))
            .build()
    }

}
