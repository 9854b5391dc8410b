/*
 * Client call pairing the original request and response data with a new body channel; init
 * attaches delegating request and response objects that point back to this call.
 */
package app.cynotec

import io.ktor.client.HttpClient
import io.ktor.client.call.HttpClientCall
import io.ktor.utils.io.ByteReadChannel

class InterceptedCall(
    client: HttpClient,
    content: ByteReadChannel,
    originCall: HttpClientCall
) : HttpClientCall(client) {

    init {
        request = DelegatingCall(this, originCall.request)
        response = DelegatingResponse(this, content, originCall.response)
    }
}
