// Stand-in for the INFOnline IOMb measurement SDK (de.infonline.lib.iomb), which no package registry here
// serves. Only what IvwStatsWorker calls: create a measurement from its setup, log view events, release it.
// Nothing is transmitted: a measurement keeps the events it was given (events) until it is released.
package de.infonline.lib.iomb

import de.infonline.lib.iomb.measurements.Measurement
import de.infonline.lib.iomb.measurements.iomb.IOMBSetup
import de.infonline.lib.iomb.measurements.iomb.IOMBViewEvent

object IOMb {
    fun create(setup: IOMBSetup): Measurement = StandInMeasurement(setup)

    private class StandInMeasurement(override val setup: IOMBSetup) : Measurement {
        override val events = mutableListOf<IOMBViewEvent>()
        private var released = false

        override fun logEvent(event: IOMBViewEvent) {
            if (!released) events += event
        }

        override fun release() {
            released = true
            events.clear()
        }
    }
}
