/*
 * Reads the device's secure ANDROID_ID setting once, on first access, and caches it; the value can
 * be null.
 */
package app.quavato

import android.content.Context
import android.provider.Settings

class DeviceIdProvider(private val context: Context) {
    val androidId: String? by lazy {
        Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID,
        )
    }
}
