/*
 * Reports the platform for statistics events, and current() always returns ANDROID.
 */
package platform

import at.apa.quadano.data.model.Platform

/** The platform the statistics events are sent from. */
object PlatformProvider {
    fun current(): Platform = Platform.ANDROID
}
