/*
 * Supplies a long-lived scope and a helper that repeats a suspend action on it. The returned Job
 * is the only handle that stops the repetition.
 */
package background

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration

/**
 * The scope the statistics tracker runs its work in, off the main thread. A failing job doesn't
 * cancel the others.
 */
class BackgroundDispatcher : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Default
}

/** Runs action after initialDelay and then again delay after each run ends, until cancelled. */
fun launchPeriodic(
    dispatcher: BackgroundDispatcher,
    delay: Duration,
    initialDelay: Duration,
    action: suspend () -> Unit
): Job = dispatcher.launch {
    delay(initialDelay)
    // A throwing action ends this loop's job; SupervisorJob keeps the scope's other jobs running.
    while (isActive) {
        action()
        // The wait counts from the end of each run. With a 60 s delay and a 5 s action, runs start
        // 65 s apart.
        delay(delay)
    }
}
