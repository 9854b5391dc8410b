/*
 * Builds shared infrastructure: a Moshi instance with instant, measurement, hashing and UUID
 * adapters, the process-wide lifecycle owner, and a core scheduler on two threads named
 * "IOL:Core". createMoshi and createCoreScheduler build a new object, and for the scheduler a new
 * thread pool, on every call.
 */
package app.quavato

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.squareup.moshi.Moshi
import de.infonline.lib.iomb.measurements.Measurement
import de.infonline.lib.iomb.util.serialization.HashingTypeAdapter
import de.infonline.lib.iomb.util.serialization.InstantAdapter
import de.infonline.lib.iomb.util.serialization.UUIDAdapter

class AppModule {
    fun createMoshi(): Moshi = Moshi.Builder()
        .add(InstantAdapter.a)
        .add(Measurement.a_2.a.a())
        .add(HashingTypeAdapter.a)
        .add(UUIDAdapter.a)
        .build()

    fun getProcessLifecycleOwner(): LifecycleOwner = ProcessLifecycleOwner.get()

    fun createCoreScheduler() = SchedulerFactory.createExecutorScheduler(2, "IOL:Core")
}
