/*
 * Lazily builds and caches the OS release string and one device description made of six
 * comma-joined build fields, formatted with Locale.US so the device locale does not change it.
 */
package app.quavato

import java.util.Locale

class DeviceInfo {
    val deviceInfo: String by lazy {
        String.format(Locale.US, "%s,%s,%s,%s,%s,%s", android.os.Build.MANUFACTURER, android.os.Build.MODEL, android.os.Build.DEVICE, android.os.Build.BRAND, android.os.Build.HARDWARE, android.os.Build.PRODUCT)
    }

    val osVersion: String by lazy {
        android.os.Build.VERSION.RELEASE
    }
}
