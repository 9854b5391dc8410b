/*
 * Wraps an HTTP call whose body is already held in memory, swapping in request and response
 * wrappers that point at this call so the body can be received more than once.
 */
package r7

import io.ktor.client.HttpClient
import io.ktor.client.call.HttpClientCall
import io.ktor.client.request.HttpRequest
import io.ktor.client.statement.HttpResponse
import io.ktor.utils.io.ByteReadChannel

class c(
  client: HttpClient,
  request: HttpRequest,
  response: HttpResponse,
  private val responseBody: ByteArray
) : HttpClientCall(client) {

  init {
    this.request = d_2(this, request)
    this.response = e_2(this, responseBody, response)
  }

  override val allowDoubleReceive: Boolean = true

  override suspend fun getResponseContent(): ByteReadChannel {
    return ByteReadChannel(responseBody)
  }

}
