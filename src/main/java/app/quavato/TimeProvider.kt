/*
 * Returns the current instant from the system clock, read anew on each call.
 */
package app.quavato

import java.time.Instant

class TimeProvider {
    fun now(): Instant {
        return Instant.now()
    }
}
