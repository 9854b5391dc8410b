// Stand-in for the INFOnline IOMb SDK, see de/infonline/lib/iomb/IOMb.kt.
package de.infonline.lib.iomb.measurements

import de.infonline.lib.iomb.measurements.iomb.IOMBSetup
import de.infonline.lib.iomb.measurements.iomb.IOMBViewEvent

interface Measurement {
    val setup: IOMBSetup
    val events: List<IOMBViewEvent>
    fun logEvent(event: IOMBViewEvent)
    fun release()
}
