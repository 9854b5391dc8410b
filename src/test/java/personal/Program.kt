/*
 * Shared helpers for the personal tests: the Robolectric application cast to APAWlApp, a polling
 * wait that advances the main looper, and a bridge that runs the program's suspend functions off
 * the main thread while that looper keeps running.
 */
package personal

import android.os.Looper
import at.apa.pdfwlclient.APAWlApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The running program's application, and its main looper run until a condition holds. */
object Program {

    val app: APAWlApp get() = RuntimeEnvironment.getApplication() as APAWlApp

    /** Runs the main looper (and lets the program's own threads run) until the condition holds. */
    fun idleUntil(what: String, seconds: Int = 30, condition: () -> Boolean) {
        // Each pass idles the looper for 50 ms of shadow time and sleeps 20 ms of real time. The
        // deadline counts real time, so the default 30 seconds allows at most about 30000 / 20 =
        // 1500 passes.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** A suspend call of the program, off the main thread, while the main looper runs. */
    fun <T> call(block: suspend CoroutineScope.() -> T): T {
        // Dispatchers.IO runs the block on another thread. Work that the block posts to the main
        // thread is therefore run by the idleUntil below, and the two do not block each other.
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        idleUntil("a call of the program") { result.isCompleted }
        // The deferred has already completed, so runBlocking returns at once; if the block failed,
        // await rethrows its exception here.
        return runBlocking { result.await() }
    }
}
