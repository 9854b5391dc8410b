/*
 * Copies the original response's version, status, times and headers at construction and serves the
 * stored body.
 */
package r7

import io.ktor.client.statement.HttpResponse
import io.ktor.http.Headers
import io.ktor.http.HttpProtocolVersion
import io.ktor.http.HttpStatusCode
import io.ktor.util.InternalAPI
import io.ktor.util.date.GMTDate
import io.ktor.utils.io.ByteReadChannel
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

@OptIn(InternalAPI::class)
internal class e_2(
  override val call: c,
  body: ByteArray,
  origin: HttpResponse,
) : HttpResponse() {

  private val job = Job()
  override val version: HttpProtocolVersion = origin.version
  override val status: HttpStatusCode = origin.status
  override val requestTime: GMTDate = origin.requestTime
  override val responseTime: GMTDate = origin.responseTime
  override val headers: Headers = origin.headers

  /**
   * The new parentless Job replaces origin's Job in the context, giving this response its own
   * lifetime.
   */
  override val coroutineContext: CoroutineContext = origin.coroutineContext + job

  /**
   * This channel is built once, so reading it consumes it, whereas c.getResponseContent makes a
   * new channel on each call.
   */
  override val content: ByteReadChannel = ByteReadChannel(body)
}
