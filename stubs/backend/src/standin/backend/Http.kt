/*
 * Stand-in for the publisher's backend (compiled with the tests, not part of the app): requests, answers and
 * the routing of paths to handlers, over the JDK's com.sun.net.httpserver.
 */
package standin.backend

import com.sun.net.httpserver.HttpExchange
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.net.URLDecoder
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64

class Request(val exchange: HttpExchange) {
    val method: String = exchange.requestMethod.uppercase()
    val segments: List<String> = exchange.requestURI.rawPath.split('/').filter { it.isNotEmpty() }.map { decodePath(it) }
    val path: String = segments.joinToString("/")
    val query: Map<String, String> = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
        val i = it.indexOf('=')
        if (i < 0) decode(it) to "" else decode(it.substring(0, i)) to decode(it.substring(i + 1))
    }
    val body: ByteArray = exchange.requestBody.readBytes()

    /** The address the client used to reach the stand-in, for the URLs in the answers. */
    val base: String = (if (exchange is com.sun.net.httpserver.HttpsExchange) "https://" else "http://") +
        (exchange.requestHeaders.getFirst("Host") ?: "localhost:${exchange.localAddress.port}") + "/"

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    fun json(): JsonElement? = body.takeIf { it.isNotEmpty() }?.let {
        try { Json.parseToJsonElement(String(it, Charsets.UTF_8)) } catch (e: Exception) { null }
    }

    fun form(): Map<String, String> = String(body, Charsets.UTF_8).split('&').filter { it.isNotEmpty() }.associate {
        val i = it.indexOf('=')
        if (i < 0) decode(it) to "" else decode(it.substring(0, i)) to decode(it.substring(i + 1))
    }

    /** The user and password of a Basic Authorization header. */
    fun basic(): Pair<String, String>? {
        val value = header("Authorization") ?: return null
        if (!value.startsWith("Basic ", ignoreCase = true)) return null
        val decoded = try { String(Base64.getDecoder().decode(value.substring(6).trim()), Charsets.UTF_8) } catch (e: IllegalArgumentException) { return null }
        val i = decoded.indexOf(':')
        return if (i < 0) null else decoded.substring(0, i) to decoded.substring(i + 1)
    }

    fun bearer(): String? = header("Authorization")?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()

    private fun decode(s: String): String = URLDecoder.decode(s, Charsets.UTF_8)
    private fun decodePath(s: String): String = URLDecoder.decode(s.replace("+", "%2B"), Charsets.UTF_8)
}

class Answer(val status: Int, val type: String?, val body: ByteArray, val headers: Map<String, String> = emptyMap()) {
    companion object {
        fun json(element: JsonElement, status: Int = 200) =
            Answer(status, "application/json; charset=utf-8", element.toString().toByteArray(Charsets.UTF_8))

        fun string(value: String) = json(JsonPrimitive(value))
        fun empty(status: Int = 204) = Answer(status, null, ByteArray(0))
        fun text(status: Int, type: String, text: String) = Answer(status, "$type; charset=utf-8", text.toByteArray(Charsets.UTF_8))
        fun xml(text: String) = text(200, "application/xml", text)
        fun html(text: String, status: Int = 200) = text(status, "text/html", text)
        fun bytes(type: String, bytes: ByteArray) = Answer(200, type, bytes, mapOf("Last-Modified" to lastModified))

        /** The JSON error body the app reads (error key, message, details). */
        fun error(status: Int, error: String, message: String = error, details: List<Pair<String, String>> = emptyList(), extra: JsonObject? = null) =
            json(buildJsonObject {
                put("error", error)
                put("message", message)
                if (details.isNotEmpty()) put("details", JsonArray(details.map { (k, m) -> buildJsonObject { put("key", k); put("message", m) } }))
                extra?.forEach { (k, v) -> put(k, v) }
            }, status)

        /** Files don't change during a start: they carry the start time as their last change. */
        val lastModified: String = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC).withNano(0))
    }
}

/** Routes "METHOD path/{param}/..." patterns to handlers; HEAD is served as GET without a body. */
class Router {
    private class Route(val method: String, val parts: List<String>, val handler: (Request, Map<String, String>) -> Answer)

    private val routes = mutableListOf<Route>()

    fun on(method: String, pattern: String, handler: (Request, Map<String, String>) -> Answer) {
        routes += Route(method, pattern.split('/').filter { it.isNotEmpty() }, handler)
    }

    fun route(request: Request): Answer {
        val method = if (request.method == "HEAD") "GET" else request.method
        var pathFound = false
        for (route in routes) {
            val params = match(route.parts, request.segments) ?: continue
            pathFound = true
            if (route.method == method) return route.handler(request, params)
        }
        return if (pathFound) Answer.error(405, "method_not_allowed", "${request.method} not allowed on /${request.path}")
        else Answer.error(404, "not_found", "No such resource: /${request.path}")
    }

    private fun match(parts: List<String>, segments: List<String>): Map<String, String>? {
        if (parts.size != segments.size) return null
        val params = mutableMapOf<String, String>()
        for ((part, segment) in parts.zip(segments)) {
            when {
                part.startsWith("{") && part.endsWith("}") -> params[part.substring(1, part.length - 1)] = segment
                part.contains("{") -> {
                    // a pattern such as "{id}.png": literal prefix and suffix around one parameter
                    val open = part.indexOf('{')
                    val close = part.indexOf('}')
                    val prefix = part.substring(0, open)
                    val suffix = part.substring(close + 1)
                    if (!segment.startsWith(prefix) || !segment.endsWith(suffix) || segment.length <= prefix.length + suffix.length) return null
                    params[part.substring(open + 1, close)] = segment.substring(prefix.length, segment.length - suffix.length)
                }
                part != segment -> return null
            }
        }
        return params
    }
}
