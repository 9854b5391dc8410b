/*
 * Gives each measurement setup its own two-thread scheduler, its threads named by the setup's
 * measurementKey.
 */
package app.quavato

import de.infonline.lib.iomb.measurements.Measurement
import io.reactivex.rxjava3.core.Scheduler

class MeasurementScheduling {
    fun createScheduler(setup: Measurement.a_2): Scheduler = SchedulerFactory.createExecutorScheduler(2, setup.measurementKey)
}
