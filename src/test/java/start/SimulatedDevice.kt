/*
 * Fills in the device features Robolectric lacks, so the program can start as it would on a phone.
 * prepare sets up storage, WebView, notifications and the bind for Firebase Sessions, and empties
 * the set of notified callbacks. deliverNetwork is then called again and again, as ProgramStart's
 * loop does after each looper step, and tells each newly registered network callback about a
 * validated Wi-Fi network. The notified set links the two, so prepare must run before the first
 * deliverNetwork of a run.
 */
package start

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities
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

    /**
     * The callbacks already told about the network. It keeps any callback from getting onAvailable
     * twice, and only prepare clears it.
     */
    private val notified = mutableSetOf<ConnectivityManager.NetworkCallback>()

    /** Before the Application's first activity starts. */
    fun prepare(app: Application) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // 4 GB of 8 GB free (Robolectric's file systems report no space)
        app.getExternalFilesDir(null)?.let { ShadowStatFs.registerStats(it, 2_000_000, 1_000_000, 1_000_000) }
        // Gives the WebView provider a package with a name and a version, so code that asks for
        // the current WebView package gets one.
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply {
            packageName = "com.google.android.webview"
            versionName = "120.0"
        })
        // POST_NOTIFICATIONS is granted up front, so no permission request stands between the
        // program and its notifications.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Clearing the set here lets a new run notify callbacks again, even a callback object that
        // was told in an earlier run.
        notified.clear()
        // Firebase Sessions binds its lifecycle service (in the app's process on a phone); Robolectric answers a bind
        // with no binder, and the first message to it then fails on a Firebase thread, which ends the process.
        // Its messages go to a handler that takes them without answering.
        val sessions = Intent().setClassName(app, "com.google.firebase.sessions.SessionLifecycleService")
            .setAction(android.os.Process.myPid().toString()).setPackage(app.packageName)
        // Only an intent with this class, this package and the process id as its action matches
        // this bind.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(sessions, sessions.component,
            android.os.Messenger(android.os.Handler(android.os.Looper.getMainLooper()) { true }).binder)
    }

    /**
     * Tells each network callback registered since the last call that the device's network is up (as the
     * system does right after registration when a network is connected).
     */
    fun deliverNetwork(context: Context) {
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
        // Without an active network there is nothing to report, and the callbacks stay unnotified
        // until a later call finds one.
        val network = connectivityManager.activeNetwork ?: return
        val shadow = shadowOf(connectivityManager)
        // The capabilities are replaced only while the network is not yet validated, so later
        // calls keep what an earlier call or a test has set.
        if (connectivityManager.getNetworkCapabilities(network)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) != true) {
            // a validated Wi-Fi network, as a phone at home has (Robolectric's default network has no capabilities)
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            for (capability in NETWORK_CAPABILITIES) shadowOf(capabilities).addCapability(capability)
            shadow.setNetworkCapabilities(network, capabilities)
        }
        // toList copies the registrations, so a callback that registers or unregisters another
        // while it is called does not disturb the loop.
        for (callback in shadow.networkCallbacks.toList()) {
            // add returns false for a callback already told, so each one hears onAvailable and
            // then onCapabilitiesChanged exactly once.
            if (notified.add(callback)) {
                callback.onAvailable(network)
                // The !! holds because the capabilities were set above whenever the network was
                // not already validated.
                callback.onCapabilitiesChanged(network, connectivityManager.getNetworkCapabilities(network)!!)
            }
        }
    }

    /**
     * Declared after deliverNetwork, but as a property of the object it is set before any of the
     * object's functions runs.
     */
    private val NETWORK_CAPABILITIES = listOf(
        NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED,
        NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED, NetworkCapabilities.NET_CAPABILITY_TRUSTED,
        NetworkCapabilities.NET_CAPABILITY_NOT_VPN, NetworkCapabilities.NET_CAPABILITY_NOT_METERED,
        NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING, NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED,
        NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED,
    )

    /** Google Play services are installed and up to date. */
    @Implements(GoogleApiAvailability::class)
    class ShadowGoogleApiAvailability {
        // Both overloads report success, so whichever one the program calls finds Play services
        // usable.
        @Implementation
        fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS

        @Implementation
        fun isGooglePlayServicesAvailable(context: Context, minApkVersion: Int): Int = ConnectionResult.SUCCESS
    }
}
