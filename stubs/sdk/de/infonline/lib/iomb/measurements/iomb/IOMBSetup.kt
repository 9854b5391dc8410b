// Stand-in for the INFOnline IOMb SDK, see de/infonline/lib/iomb/IOMb.kt.
package de.infonline.lib.iomb.measurements.iomb

data class IOMBSetup(val baseUrl: String, val offerIdentifier: String, val debug: Boolean = false)
