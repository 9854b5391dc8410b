@file:JvmName("b_2")

package r7

import io.ktor.client.call.HttpClientCall
import io.ktor.util.InternalAPI
import io.ktor.utils.io.core.readBytes

// Reads the whole response body into memory and wraps the call around it
@OptIn(InternalAPI::class)
suspend fun a(clientCall: HttpClientCall): c {
  // Consumes the original content channel; after this the body exists only in responseBody.
  val responseBody = clientCall.response.content.readRemaining().readBytes()

  return c(
    client = clientCall.client,
    request = clientCall.request,
    response = clientCall.response,
    responseBody = responseBody
  )
}
