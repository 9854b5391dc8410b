package at.apa.quadano.data.remote

import config.AppConfiguration
import io.ktor.client.HttpClient
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.encodedPath
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import app.statistics3.StatisticsTracker

/**
 * Service for interacting with the Statistic Tracker API.
 * This service handles the communication with the API such as sending events and handling responses.
 * It also supports logging, error handling, and content negotiation as required.
 *
 * @property baseUrl The base URL for the Statistic Tracker API.
 * @param configuration The configuration providing the base URL and the API key.
 */
class StatisticApiService(configuration: AppConfiguration) {
    private val baseUrl: String = configuration.quadaNo.baseUrl
    private val httpClient: HttpClient = createHttpClient(configuration.quadaNo.baseUrl, configuration.quadaNo.apiKey)

    /**
     * Creates the HttpClient with configured headers, content negotiation, logging, and error handling.
     *
     * @param baseUrl The base URL for API requests.
     * @param apiKey The API key to be included in requests for authorization.
     * @return The configured HttpClient instance.
     */
    private fun createHttpClient(
        baseUrl: String,
        apiKey: String
    ): HttpClient = HttpClient {
        // Non-2xx responses throw: 4xx as ClientRequestException, mapped below, and 5xx as
        // ServerResponseException, which leaves the statistics stored for the next send.
        expectSuccess = true
        // Configure error handling to map HTTP errors to custom exceptions
        HttpResponseValidator {
            // Only ClientRequestException causes are mapped here; any other exception leaves this
            // handler and propagates unchanged.
            handleResponseException { cause ->
                if (cause is ClientRequestException) {
                    val errorCode = cause.response.status.value

                    // NotFound and Forbidden are singletons, so callers can match them by
                    // identity; any other client status becomes GeneralError.
                    when (errorCode) {
                        422 -> throw QuadaNoApiException.ValidationError(cause.message)
                        404 -> throw QuadaNoApiException.NotFound
                        403 -> throw QuadaNoApiException.Forbidden
                        else -> throw QuadaNoApiException.GeneralError(cause.message)
                    }
                }
            }
        }
        // Add the API key to the headers
        defaultRequest {
            // Sent on every request made through this client, so individual calls need not add the
            // key.
            header("x-api-key", apiKey)
        }
        // Configure JSON content negotiation for serialization and deserialization
        install(ContentNegotiation) {
            json(Json {
                // Lenient parsing accepts loosely formatted JSON, such as unquoted strings, in
                // response bodies.
                isLenient = true
            })

        }
        // Configure logging for HTTP requests and responses
        install(Logging) {
            logger = ApiLogger()
            // BODY level passes full request and response payloads to the StatisticsTracker info
            // log.
            level = LogLevel.BODY
        }
    }

    private fun HttpRequestBuilder.setJsonContentType() {
        contentType(ContentType.Application.Json)
    }

    // Appends the path to the already encoded path of the request URL
    private fun HttpRequestBuilder.appendPath(path: String) {
        url { encodedPath += path }
    }

    /**
     * Sends a collection of statistic events to the API.
     *
     * @param events The statistic events as JSON elements to be sent to the API.
     * @return The [HttpResponse] of the request.
     */
    suspend fun saveAll(events: List<JsonElement>): HttpResponse = httpClient.post(baseUrl) {
        appendPath("/api/events/saveAll")
        // The JSON content type lets ContentNegotiation pick its JSON converter for the body set
        // next, so the list is sent as a JSON array.
        setJsonContentType()
        setBody(events)
    }

    // LOGGER
    private class ApiLogger : Logger {
        override fun log(message: String) {
            StatisticsTracker.instance.logInfo("QuadaNoApiService", message)
        }
    }

    companion object
}
