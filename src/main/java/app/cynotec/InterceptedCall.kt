package app.cynotec

import io.ktor.utils.io.f_2
import app.http.call.a_2

class InterceptedCall(
    client: q7.a_2,
    content: f_2,
    originCall: a_2
) : a_2(client) {

    /**
     * Request and response both point back at this call and reuse the original call's parts, but
     * the body is content.
     */
    init {
        i(DelegatingCall(this, originCall.e()))
        j(DelegatingResponse(this, content, originCall.f()))
    }
}
