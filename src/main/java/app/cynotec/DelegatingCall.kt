/*
 * Request attached to an intercepted call. Every property except call is read through from the
 * original request on each access, so the wrapped call reports the same method, URL, headers,
 * attributes, content and coroutine context.
 */
package app.cynotec

import io.ktor.client.call.HttpClientCall
import io.ktor.client.request.HttpRequest
import io.ktor.http.Headers
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.content.OutgoingContent
import io.ktor.util.Attributes
import kotlin.coroutines.CoroutineContext

class DelegatingCall(
    override val call: HttpClientCall,
    private val origin: HttpRequest
) : HttpRequest {

    override val method: HttpMethod get() = origin.method

    override val attributes: Attributes get() = origin.attributes

    override val headers: Headers get() = origin.headers

    override val coroutineContext: CoroutineContext
        get() = origin.coroutineContext

    override val url: Url get() = origin.url

    override val content: OutgoingContent get() = origin.content
}
