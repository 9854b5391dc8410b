package start

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.os.Environment
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowWebView

/**
 * The phone the program runs on, as far as Robolectric leaves it out: external storage mounted (with free space), a WebView
 * installed, Google Play services present, notifications allowed, and a network that the system reports
 * to the callbacks the program registers (Robolectric never calls them on its own).
 * Tests and the start runner that use it carry [SimulatedDevice.CONFIG_SHADOWS] and [SimulatedDevice.GMS].
 */
object SimulatedDevice {

    const val GMS = "com.google.android.gms.common"

    private val notified = mutableSetOf<ConnectivityManager.NetworkCallback>()

    /** Before the Application's first activity starts. */
    fun prepare(app: Application) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // 4 GB of 8 GB free (Robolectric's file systems report no space)
        app.getExternalFilesDir(null)?.let { ShadowStatFs.registerStats(it, 2_000_000, 1_000_000, 1_000_000) }
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply {
            packageName = "com.google.android.webview"
            versionName = "120.0"
        })
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        notified.clear()
    }

    /**
     * Tells each network callback registered since the last call that the device's network is up (as the
     * system does right after registration when a network is connected).
     */
    fun deliverNetwork(context: Context) {
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
        val network = connectivityManager.activeNetwork ?: return
        for (callback in shadowOf(connectivityManager).networkCallbacks.toList()) {
            if (notified.add(callback)) callback.onAvailable(network)
        }
    }

    /** Google Play services are installed and up to date. */
    @Implements(GoogleApiAvailability::class)
    class ShadowGoogleApiAvailability {
        @Implementation
        fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS

        @Implementation
        fun isGooglePlayServicesAvailable(context: Context, minApkVersion: Int): Int = ConnectionResult.SUCCESS
    }
}
