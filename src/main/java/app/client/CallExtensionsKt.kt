/*
 * Wraps OkHttp's callback-based enqueue as a suspending call that resumes with the Response or
 * throws the IOException, and cancels the HTTP call if the coroutine is cancelled.
 */
package app.client

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun Call.await(): Response =
    suspendCancellableCoroutine { cont ->
        enqueue(object: Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (!cont.isCancelled) cont.resumeWithException(e)
            }
            override fun onResponse(call: Call, response: Response) {
                // If the coroutine was cancelled before resuming, the response is closed rather
                // than leaked.
                cont.resume(response) { response.close() }
            }
        })
        cont.invokeOnCancellation { this@await.cancel() }
    }
