/*
 * Builds a Retrofit instance whose OkHttp client adds HTTP Basic authentication, using the
 * emergency-status credentials read from the application settings. The client uses short timeouts,
 * a 10 MiB response cache in the app cache directory and JSON conversion that ignores unknown
 * keys. The credentials are read once, when the instance is built, so later changes to the
 * settings need a new instance. Debuggable builds also log full bodies with Authorization redacted
 * and attach the app's debug interceptor.
 */
package app.bookmarks

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Base64
import at.apa.pdfwlclient.APAWlApp
import app.db.RoomLocalRepository
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

class MaintenanceRetrofitFactory {

    /**
     * Encodes "user:pass" in Base64 with NO_WRAP so that no newline ends up in the header. For
     * example, "a:b" gives "Basic YTpi". header() replaces any Authorization header that is
     * already present.
     */
    private fun basicAuthInterceptor(credentials: String, chain: Interceptor.Chain): Response {
        val request: Request = chain.request()

        val authHeader =
            "Basic " + Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP)

        // Add the Authorization header to the request
        val authenticatedRequest: Request = request.newBuilder()
            .header("Authorization", authHeader)
            .build()

        return chain.proceed(authenticatedRequest)
    }

    private fun configureJson(json: JsonBuilder) {
        // Lets responses carry fields the models lack without failing deserialization.
        json.ignoreUnknownKeys = true
    }

    suspend fun createRetrofit(applicationContext: Context, roomLocalRepository: RoomLocalRepository): Retrofit {
        // Connect and write time out after 3 seconds and reads after 10.
        val client = OkHttpClient().newBuilder()
            .readTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(3, TimeUnit.SECONDS)
            .writeTimeout(3, TimeUnit.SECONDS)
            .cache(Cache(
                directory = applicationContext.cacheDir,
                maxSize = 10L * 1024L * 1024L // 10 MiB
            ))

        val username = roomLocalRepository.getApplicationSettings()?.emergencyStatusUsername
        val password = roomLocalRepository.getApplicationSettings()?.emergencyStatusPassword
        val credentials = "$username:$password"
        // The lambda captures the credentials string, so every request sends the values read
        // above.
        client.addInterceptor { chain -> basicAuthInterceptor(credentials, chain) }

        // The logging branch depends on FLAG_DEBUGGABLE in the installed app, not on a build
        // constant.
        val debug = (applicationContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        if (debug) {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            // The auth interceptor is added first, so the logger sees the Authorization header.
            // Redacting it keeps the credentials out of logs.
            logging.redactHeader("Authorization")
            client.addInterceptor(logging) // add HttpLoggingInterceptor
            APAWlApp.getInstance(applicationContext)
                .addDebugInterceptor(client, "MaintenanceRetrofitHelper")
        }

        return  Retrofit.Builder()
            .client(client.build())
            .baseUrl("http://localhost/")
            .addConverterFactory(Json { configureJson(this) }.asConverterFactory("application/json".toMediaType()))
            .build()
    }

}
