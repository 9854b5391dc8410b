/*
 * Invokes the suspending call in the current coroutine and returns its result unchanged.
 */
package app.db

import kotlinx.coroutines.CoroutineScope

suspend fun <T> CoroutineScope.RunInScope(call: suspend () -> T): T {
    return call()
}
