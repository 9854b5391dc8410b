/*
 * Drives the real safeApiCall through a Retrofit ApiService whose OkHttp client never reaches a
 * network. An interceptor supplied per test answers every request itself, either with a built
 * Response of a chosen status and body or by throwing. failureOf builds such a service for one
 * status and body, runs getIssueById and returns the RetrofitException from the failure, so the
 * HTTP tests only check status codes and parsed error bodies. The network and success tests build
 * their own interceptors and call registerDevice instead.
 */
package at.apa.pdfwlclient.data.remote

import at.apa.pdfwlclient.data.model.api.RegisterDeviceRequest
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.net.UnknownHostException

/**
 * Backend failures as the callers see them: a RemoteResult.Failure (an Error) holding a
 * RetrofitException with the kind, status and error body they branch on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RemoteFailureMappingTest {

    /**
     * An application interceptor that returns a Response without calling chain.proceed ends the
     * call there, so the base URL's host is never resolved. The Json converter ignores unknown
     * keys, so response fields the models lack do not fail decoding.
     */
    private fun serviceAnswering(answer: Interceptor): ApiService {
        val client = OkHttpClient.Builder().addInterceptor(answer).build()
        return Retrofit.Builder()
            .baseUrl("https://api.publisher.example")
            .client(client)
            .addConverterFactory(Json { ignoreUnknownKeys = true }.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(ApiService::class.java)
    }

    private fun failureOf(status: Int, body: String): RetrofitException {
        val service = serviceAnswering { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(status).message("Error")
                .body(body.toResponseBody("application/json".toMediaType())).build()
        }
        // runBlocking is needed because safeApiCall and the service methods suspend. The issue id
        // does not matter, since the interceptor answers every request path the same way.
        val result = runBlocking { safeApiCall { service.getIssueById("4711") } }
        assertTrue(result is RemoteResult.Error)
        val exception = (result as RemoteResult.Failure).exception as RetrofitException
        assertEquals(RetrofitException.ErrorKind.HTTP, exception.kind)
        return exception
    }

    @Test
    fun forbiddenDeviceLimitIsA403WithItsErrorKey() {
        val e = failureOf(403, """{"error":"forbidden_devicelimit","message":"Too many devices"}""")
        assertEquals(403, e.response?.code())
        assertEquals("forbidden_devicelimit", e.getErrorResponse()?.error)
        assertEquals("Too many devices", e.parseErrorBody()?.message)
    }

    @Test
    fun notFoundIsA404() {
        // An empty body still yields an HTTP failure; only the status is checked here, and no
        // error body is parsed.
        assertEquals(404, failureOf(404, "").response?.code())
    }

    @Test
    fun unprocessableCarriesTheFirstDetailMessage() {
        val e = failureOf(422, """{"error":"invalid","details":[{"key":"issueId","message":"Issue not available"}]}""")
        assertEquals(422, e.response?.code())
        assertEquals("Issue not available", e.getErrorResponse()?.details?.firstOrNull()?.message)
    }

    @Test
    fun noConnectionIsANetworkFailureCausedByTheUnknownHost() {
        // Throwing from the interceptor reproduces a failed host lookup before any response
        // exists, which is why the exception has a cause and no response.
        val service = serviceAnswering { throw UnknownHostException("api.publisher.example") }
        val result = runBlocking {
            safeApiCall { service.registerDevice(RegisterDeviceRequest("AndroidNormal", "device", "1.0")) }
        }
        val e = (result as RemoteResult.Failure).exception as RetrofitException
        assertEquals(RetrofitException.Kind.NETWORK, e.kind)
        assertTrue(e.cause is UnknownHostException)
        assertEquals(null, e.response)
    }

    @Test
    fun aSuccessfulCallCarriesTheDecodedBody() {
        val service = serviceAnswering { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("""{"deviceId":"abc"}""".toResponseBody("application/json".toMediaType())).build()
        }
        val result = runBlocking {
            safeApiCall { service.registerDevice(RegisterDeviceRequest("AndroidNormal", "device", "1.0")) }
        }
        assertEquals("abc", (result as RemoteResult.Success).value.deviceId)
    }
}
