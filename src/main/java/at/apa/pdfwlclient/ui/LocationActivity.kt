package at.apa.pdfwlclient.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.events.DashboardEventBus
import app.events.DashboardEvent
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.support.addActionButton
import app.support.createSnackbarFromResource
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.Priority
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import logging.Logger

/**
 * Base activity providing location services and permission handling functionality
 * for activities that need location access.
 *
 * This class handles:
 * - Location permission requests
 * - Google Play Services location settings validation and resolution
 * - Location updates with a fixed interval and priority
 * - Location data persistence and event broadcasting
 *
 * The preference and asset helpers are injected.
 */
open class LocationActivity
    : BaseActivity() {
    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var assetsHelper: AssetsHelper

    // Fixed at construction: one update per 24 hours (86,400,000 ms), and never more often than
    // every 4 hours (14,400,000 ms), even if other apps request location more frequently.
    private val locationRequest: LocationRequest = LocationRequest.Builder(
        Priority.PRIORITY_BALANCED_POWER_ACCURACY, TimeUnit.MINUTES.toMillis(24 * 60L)
    ).apply {
        setMinUpdateIntervalMillis(TimeUnit.MINUTES.toMillis(4 * 60L))
    }.build()

    /**
     * Ensures location access is properly configured and started.
     *
     * Does nothing unless the location feature is enabled in the assets configuration.
     * Otherwise starts location updates if permission is granted, or requests the
     * location permission if it is not.
     */
    fun ensureLocationAccess() {
        // Location is only used when assetsHelper.isIvwLoggingEnabled() is true. Otherwise this
        // method does nothing, including not asking for permission.
        if (assetsHelper.isIvwLoggingEnabled()) {
            if (!hasLocationPermission()) {
                // CASE 1: Request location permission
                requestLocationPermission()
                // Updates start only after the permission result arrives.
                // onRequestPermissionsResult calls startLocationUpdates when access is granted.
                return
            }
            // CASE 2: Request updates if permission is granted
            startLocationUpdates()
        }
    }

    private var locationCallback: LocationCallback? = null

    // Registered in a property initializer, so it exists before the activity reaches STARTED.
    // registerForActivityResult requires registration before then.
    private val resolutionLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            Logger.warn("Location -> onActivityResult (activityResultForLocationResolution) in LocationActivity: ${result.resultCode}, ${result.data}")
            // Only OK and CANCELED are handled. Any other result code is logged above and
            // otherwise ignored.
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    Logger.info("Location -> enabled by user.")
                    getAndSaveCurrentLocation()
                }

                Activity.RESULT_CANCELED -> {
                    Logger.info("Location -> not enabled, user cancelled.")
                }
            }
        }

    /**
     * Requests current location information and saves coordinates to preferences.
     *
     * Uses FusedLocationProviderClient to obtain location updates with the configured
     * balanced power accuracy settings. When location is successfully retrieved,
     * coordinates are persisted to preferences and a location status event is broadcast.
     *
     * Updates are only requested if location permission has been granted.
     * Location updates are requested with the locationRequest configuration
     * (24-hour intervals, 4-hour minimum update interval).
     */
    @SuppressLint("MissingPermission")
    fun getAndSaveCurrentLocation() {
        Logger.info("Location -> getAndSaveCurrentLocation: locationRequest=${locationRequest}")
        val callback = object : LocationCallback() {
            override fun onLocationAvailability(locationAvailability: LocationAvailability) {
                super.onLocationAvailability(locationAvailability)
                Logger.info("Location -> onLocationAvailability=${locationAvailability}")
            }

            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                // lastLocation is the newest fix in the batch. When it is null, nothing is saved
                // and no event is posted.
                val location = locationResult.lastLocation
                Logger.info("Location -> onLocationResult: googleLocation=$location")
                if (location != null) {
                    Logger.info("Location -> Received location: $location")
                    preferencesHelper.setLastLocationCoordinates(location.latitude, location.longitude)
                    DashboardEventBus.post(DashboardEvent.WebViewWidget(true))
                } else {
                    Logger.error("Location -> Failed receiving location, last location is null.")
                }
            }
        }

        // Checked again here because this method is public and the lint warning is suppressed.
        // Without permission, no request is made and no callback ever fires.
        if (hasLocationPermission()) {
            val fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
            locationCallback?.let { fusedLocationClient.removeLocationUpdates(it) }
            locationCallback = callback
            // Callbacks run on the calling thread's looper. Task success listeners and activity
            // results arrive on the main thread, so the callback does too.
            fusedLocationClient.requestLocationUpdates(locationRequest, callback, Looper.myLooper())
        }
    }

    private fun hasLocationPermission(): Boolean {
        val fineLocationGranted =
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val coarseLocationGranted =
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

        Logger.info("Location -> Fine location permission granted: $fineLocationGranted, Coarse location granted: $coarseLocationGranted")

        // Either permission is enough, because the request uses balanced power accuracy and does
        // not depend on a fine fix.
        return fineLocationGranted || coarseLocationGranted
    }

    private fun requestLocationPermission() {
        val shouldProvideRationale =
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)

        // True after the user has denied once without choosing never ask again. The system dialog
        // is then shown only after the user taps OK on the snackbar.
        if (shouldProvideRationale) {
            // CASE 1: Show additional context about why is permission needed.
            Logger.warn("Location -> Displaying permission rationale to provide additional context.")
            createSnackbarFromResource(this, R.string.permissions_location_rationale)
                .addActionButton(R.string.ok) {
                    ActivityCompat.requestPermissions(
                        this@LocationActivity,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                        REQUEST_CODE_LOCATION
                    )
                }
        } else {
            // CASE 2: Request the permission. The result will be received in onRequestPermissionResult().
            Logger.warn("Location -> Requesting permission")
            // This flag is set in onRequestPermissionsResult after a denial. While it is set, the
            // system dialog is not shown again unless a rationale is due.
            if (!preferencesHelper.isLocationPermissionDenied()) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                    REQUEST_CODE_LOCATION
                )
            } else {
                Logger.fatal("Location -> Requesting permission - Never ask user again")
            }
        }
    }

    fun startLocationUpdates() {
        Logger.info("Location -> startLocationUpdates")
        // Shadows the locationRequest property with identical values. The settings check and the
        // actual updates must stay in sync, so both places need changing together.
        val locationRequest = LocationRequest.Builder(
            Priority.PRIORITY_BALANCED_POWER_ACCURACY, TimeUnit.MINUTES.toMillis(24 * 60L)
        ).apply {
            setMinUpdateIntervalMillis(TimeUnit.MINUTES.toMillis(4 * 60L))
        }.build()

        // Despite its name, this is the settings request that the settings client checks against
        // the device's location configuration.
        val client = LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build()

        LocationServices.getSettingsClient(this).checkLocationSettings(client)
            .addOnSuccessListener { onSettingsSatisfied(it) }
            .addOnFailureListener { exception ->
                when (val statusCode = (exception as ApiException).statusCode) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        Logger.warn("Location -> onFailure - settings are not satisfied. Attempting to upgrade location settings.")

                        val lastLocationAccessTimestamp = preferencesHelper.getLastLocationAccessTimestamp()

                        // Do not show the resolution dialog on every location access: remember when it
                        // was last shown and skip it if that was within the last 24 hours.
                        if (lastLocationAccessTimestamp + TimeUnit.MINUTES.toMillis(24 * 60L) < System.currentTimeMillis()) {
                            // Stored before launching, so a cancelled dialog still counts toward
                            // the 24-hour suppression.
                            preferencesHelper.setLastLocationAccessTimestamp(System.currentTimeMillis())
                            (exception as ResolvableApiException).resolution.also {
                                resolutionLauncher.launch(IntentSenderRequest.Builder(it).build())
                            }
                        } else {
                            Logger.fatal("Location -> startResolutionForResult-Dialog was ignored, already shown in last 24 hours")
                        }
                    }

                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                        Logger.error("Location -> settings are inadequate, and cannot be fixed here. Fix in Settings.")
                    }
                }
            }
    }

    private fun onSettingsSatisfied(locationSettingsResponse: LocationSettingsResponse) {
        // The response is unused. Satisfied settings simply lead to requesting updates.
        getAndSaveCurrentLocation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The injected helpers are only usable after this line. ensureLocationAccess must not run
        // before onCreate.
        activityComponent.inject(this)
    }

    override fun onDestroy() {
        locationCallback?.let { LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(it) }
        locationCallback = null
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Logger.info("Location -> onRequestPermissionsResult() requestCode: $requestCode")

        if (requestCode == REQUEST_CODE_LOCATION) {
            when {
                grantResults.isEmpty() -> {
                    // If user interaction was interrupted, the permission request is cancelled and you
                    // receive an empty array.
                    Logger.warn("Location -> User interaction was cancelled.")
                }

                // The entries follow the requested array order: [0] is fine location and [1] is
                // coarse location. A grant of either one counts.
                grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED -> {
                    Logger.warn("Location -> Permission granted, updates requested, starting location updates.")
                    // Clears any earlier denial, so later calls to requestLocationPermission can
                    // ask again.
                    preferencesHelper.setLocationPermissionDenied(false)
                    startLocationUpdates()
                }

                else -> {
                    Logger.warn("Location -> Permission denied.")
                    // Persists the denial, so later calls skip the system dialog unless a
                    // rationale is shown.
                    preferencesHelper.setLocationPermissionDenied(true)
                    createSnackbarFromResource(this, R.string.permissions_denied_location)
                        .addActionButton(R.string.permissions_button_settings) {
                            openAppSettings(this, it)
                        }
                }
            }
        }
    }

    companion object {
        /**
         * Request code for location permission requests.
         */
        const val REQUEST_CODE_LOCATION = 3003

        /**
         * Opens the application settings page where the user can manually enable location permissions.
         *
         * Called when location permissions are denied to provide a path for the user
         * to enable them manually through the system settings.
         *
         * @param activity The activity to use for starting the settings intent
         * @param view The view that triggered this action (unused)
         */
        private fun openAppSettings(activity: Activity, view: View) {
            Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", "com.example.reader", null)
                // Opens the settings page as a new task, separate from this activity's back stack.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }.also(activity::startActivity)
        }
    }
}
