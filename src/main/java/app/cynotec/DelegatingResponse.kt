/*
 * Response for an intercepted call that keeps the original's status, headers, protocol version and
 * timestamps but exposes a substitute body channel. Most properties are read from the original on
 * each access, while coroutineContext is captured once at construction.
 */
package app.cynotec

import io.ktor.client.call.HttpClientCall
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Headers
import io.ktor.http.HttpProtocolVersion
import io.ktor.http.HttpStatusCode
import io.ktor.util.InternalAPI
import io.ktor.util.date.GMTDate
import io.ktor.utils.io.ByteReadChannel
import kotlin.coroutines.CoroutineContext

@OptIn(InternalAPI::class)
class DelegatingResponse(
    override val call: HttpClientCall,
    override val content: ByteReadChannel,
    private val origin: HttpResponse
) : HttpResponse() {

    override val headers: Headers get() = origin.headers

    override val coroutineContext: CoroutineContext = origin.coroutineContext

    override val requestTime: GMTDate get() = origin.requestTime

    override val responseTime: GMTDate get() = origin.responseTime

    override val status: HttpStatusCode get() = origin.status

    override val version: HttpProtocolVersion get() = origin.version
}
