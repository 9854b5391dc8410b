/*
 * Rewraps this call around a different body channel, keeping its client.
 */
package app.cynotec

import io.ktor.client.call.HttpClientCall
import io.ktor.utils.io.ByteReadChannel

fun HttpClientCall.wrap(content: ByteReadChannel): HttpClientCall {
    return InterceptedCall(client, content, this)
}
