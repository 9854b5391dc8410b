package app.cynotec

import io.ktor.utils.io.f_2
import app.http.call.a_2

/**
 * Returns a new call on the same client that reports content as its response body.
 */
fun a_2.wrap(content: f_2): a_2 {
    return InterceptedCall(d(), content, this)
}
