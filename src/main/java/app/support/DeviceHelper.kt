/*
 * Answers questions about the running device: a display model name, an identifier, the locale, the
 * OS version, the screen class, the orientation and the accessibility state. Values are read fresh
 * on each call from Build, the context's resources and configuration, Settings.Secure and the
 * injected AppPreferences, so results follow configuration changes. Several members are aliases of
 * others, such as isPhone for isSmartPhone and isAdmin for the preference flag.
 */
package app.support

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import android.view.accessibility.AccessibilityManager
import at.apa.pdfwlclient.whitelabel.R as Rs
import app.prefs.AppPreferences
import com.google.firebase.crashlytics.internal.common.CommonUtils
import logging.Logger
import java.util.Locale

class DeviceHelper(private val context: Context, private val preferencesHelper: AppPreferences) {

    @SuppressLint("HardwareIds")
    private fun getAndroidId(): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        Logger.logger.logDebugInfo("DeviceHelper -> created androidId: $androidId")
        return androidId!!
    }

    fun getDeviceModel(): String {
        // Capitalize model if needed
        val manufacturer = Build.MANUFACTURER
        var model = Build.MODEL
        // The manufacturer is prefixed only when the model does not already start with it.
        // Manufacturer "acme" with model "x1" gives "Acme x1", while model "acme x1" gives "Acme
        // x1" by capitalising alone.
        if (model.startsWith(manufacturer)) {
            model = model.replaceFirstChar { it.uppercase(Locale.ROOT) }
        } else {
            model = manufacturer.replaceFirstChar { it.uppercase(Locale.ROOT) } + " " + model
        }
        return model
    }

    fun getDeviceId(): String {
        // get deviceId from SharedPreferences
        val deviceId = preferencesHelper.getDeviceId()
        // A stored ID wins; a null or empty one falls back to the Android ID, which is returned
        // but not saved here.
        if(deviceId.isNullOrEmpty()) {
            return getAndroidId()
        } else {
            Logger.logger.verbose("DeviceHelper -> deviceId exists in sharedPreferences: $deviceId")
            return deviceId
        }
    }

    fun getLocale(): String {
        return Locale.getDefault().toString()
    }

    fun getDeviceType(): String {
        val screenLayout = context.resources.configuration.screenLayout
        val screenSize = screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        // Small and normal screens map to "AndroidNormal"; large, extra-large and undefined sizes
        // all map to "AndroidLarge".
        val deviceType = when(screenSize) {
            Configuration.SCREENLAYOUT_SIZE_SMALL -> "AndroidNormal"
            Configuration.SCREENLAYOUT_SIZE_NORMAL -> "AndroidNormal"
            else -> "AndroidLarge"
        }
        Logger.logger.logDebugInfo("DeviceHelper -> deviceType=$deviceType, isSmartPhone=${this.isSmartPhone()}")
        return deviceType
    }

    fun getOsVersion(): String {
        // Release "13" on a device that the Crashlytics root check flags gives "Android 13
        // (root)".
        return if (CommonUtils.isRooted()) {
            "Android " + Build.VERSION.RELEASE + " (root)"
        } else {
            "Android " + Build.VERSION.RELEASE
        }
    }

    fun hasPreferenceFlag(): Boolean {
        return preferencesHelper.isDeviceAdmin()
    }

    fun isLandscape(): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    fun isPortrait(): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    fun isSmartPhone(): Boolean {
        // Phone versus tablet comes from a boolean resource, so it follows resource qualifiers
        // rather than the screen-size bucket that getDeviceType reads.
        return !(context.resources.getBoolean(Rs.bool.isTablet))
    }

    fun isTablet(): Boolean = !isSmartPhone()

    /** The forms some callers use: the given context's layout class, the phone layout, the admin flag. */
    fun isTablet(context: Context): Boolean = context.resources.getBoolean(Rs.bool.isTablet)

    fun isPhone(): Boolean = isSmartPhone()

    fun isAdmin(): Boolean = hasPreferenceFlag()

    fun isScreenReaderActive(context: Context): Boolean {
        val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // Touch exploration being enabled is taken to mean that a screen reader is active.
        return am.isTouchExplorationEnabled
    }
}
