/*
 * Looks up the measurement of type IOMB_AT and, only when one is found, passes it with the WebView
 * to the inherited b; d returns "IOMbOEWAHybridBridge".
 */
package app.quavato

import android.webkit.WebView
import de.infonline.lib.iomb.c0_2
import de.infonline.lib.iomb.e_2
import de.infonline.lib.iomb.measurements.Measurement
import de.infonline.lib.iomb.x_2

class OewaHybridBridge : c0_2() {
    override fun d(): String = "IOMbOEWAHybridBridge"

    fun attach(webView: WebView) {
        // With no such measurement the call does nothing, and the cast throws if the instance is
        // not an x_2.
        val measurement = e_2.g(Measurement.Type.IOMB_AT)
        if (measurement != null) {
            b(webView, measurement as x_2)
        }
    }
}
