package app.util

import java.util.concurrent.CancellationException

/**
 * Returns the first cause that is not a cancellation. If there is none, or a cancellation is its
 * own cause, it returns the receiver.
 */
fun Throwable.unwrapCancellation(): Throwable {
    var e: Throwable? = this
    while (e is CancellationException) {
        // a cancellation that is its own cause would never end the loop
        if (e == e.cause) {
            return this
        }
        e = e.cause
    }
    return e ?: this
}
