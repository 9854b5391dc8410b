/*
 * Small coroutine helpers: reading the current coroutine's name, running a repeating background
 * job, and running a block under an optional name.
 */
package app.support

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun currentCoroutineName(): String = currentCoroutineContext()[CoroutineName]?.name ?: "undefined"

/**
 * The returned Job is the only handle to the loop, because the scope is not kept; cancelling the
 * Job stops the loop at its next delay or isActive check.
 */
fun launchPeriodic(initialDelay: Long, period: Long, block: suspend () -> Unit) =
    CoroutineScope(Dispatchers.Default).launch {
        delay(initialDelay)
        while (isActive) {
            block()
            delay(period)
        }
    }
suspend fun <T> withOptionalName(name: String?, block: suspend CoroutineScope.() -> T): T =
    withContext(name?.let { CoroutineName(it) } ?: currentCoroutineContext()) {
        coroutineScope(block)
    }
