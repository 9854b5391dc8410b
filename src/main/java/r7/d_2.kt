/*
 * Presents the original request under the in-memory call. Every property reads through to origin
 * at access time, and only call differs, returning the c wrapper so request.call and response.call
 * agree.
 */
package r7

import io.ktor.client.request.HttpRequest
import io.ktor.http.Headers
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.content.OutgoingContent
import io.ktor.util.Attributes
import kotlin.coroutines.CoroutineContext

class d_2(
  override val call: c,
  private val origin: HttpRequest
) : HttpRequest {
  override val url: Url
    get() = origin.url
  override val method: HttpMethod
    get() = origin.method
  override val headers: Headers
    get() = origin.headers
  override val attributes: Attributes
    get() = origin.attributes
  override val content: OutgoingContent
    get() = origin.content
  override val coroutineContext: CoroutineContext
    get() = origin.coroutineContext
}
