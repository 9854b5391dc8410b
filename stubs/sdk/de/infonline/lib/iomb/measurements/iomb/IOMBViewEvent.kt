// Stand-in for the INFOnline IOMb SDK, see de/infonline/lib/iomb/IOMb.kt.
package de.infonline.lib.iomb.measurements.iomb

data class IOMBViewEvent(val type: Type, val category: String? = null) {
    enum class Type { Appeared }
}
