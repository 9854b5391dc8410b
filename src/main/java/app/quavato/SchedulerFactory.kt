/*
 * Wraps a fixed-size thread pool as an RxJava Scheduler; with a name the pool uses a
 * NamedThreadFactory, and with a null name the executor's default thread factory.
 */
package app.quavato

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.Executors

object SchedulerFactory {
    fun createExecutorScheduler(poolSize: Int, name: String?): Scheduler = (name?.let {
        Executors.newFixedThreadPool(poolSize, NamedThreadFactory(name))
    } ?: Executors.newFixedThreadPool(poolSize))
        .let {
            Schedulers.from(it)
        }
}
