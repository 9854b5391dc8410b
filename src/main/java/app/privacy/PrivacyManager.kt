/*
 * Applies privacy consent decisions to the app's analytics and crash reporting. applyVendorStates
 * sends each VendorState to a per-vendor handler that stores the choice in AppPreferences and
 * reports it to StatsManager under a fixed key. Most handlers skip vendors the assets mark
 * unavailable; Crashlytics is always stored and also refreshes the crash reporter's collection
 * setting. initialize picks a PrivacyProvider and asks it whether the privacy screen is needed,
 * and onPrivacyFragmentShown marks the screen as seen and starts statistics tracking.
 */
package app.privacy

import android.content.Context
import app.helpers.PrivacyHelper
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.prefs.LoginManager
import app.stats.StatsManager
import dagger.Lazy
import logging.Logger2
import app.support.CrashReporter
import app.support.logVerbose
import vendor.PrivacyProvider
import vendor.Vendor
import vendor.VendorState

/**
 * Set consent states
 */
class PrivacyManager(
    private val context: Context,
    private val preferences: AppPreferences,
    private val assets: AssetsHelper,
    private val statsManager: StatsManager,
    private val firebaseUtil: CrashReporter,
    private val loginHelper: LoginManager,
    private val cmpFramework: Lazy<*>
) {
    /**
     * The provider chosen by initialize; null before that call, or when neither source yields one.
     */
    private var nativeProvider: PrivacyProvider? = null

    /**
     * Does nothing unless the assets mark Cxense available, so neither the preference nor the
     * stats consent state changes for an unavailable vendor.
     */
    private fun changeCxenseStatus(enable: Boolean) {
        if (assets.isCxenseAvailable()) {
            Logger2.logger.info("Privacy -> changeCXenseStatus(enable=$enable)")
            preferences.setCxenseLoggingEnabled(enable)
            statsManager.setConsentState("statistics_cxense_enabled", enable)
        }
    }

    /**
     * Has no availability check; the crash reporter update runs after the new value is stored, and
     * the consent state is reported last.
     */
    private fun changeCrashlyticsStatus2(enable: Boolean) {
        Logger2.logger.info("Privacy -> changeCrashlyticsStatus(enable=$enable)")
        preferences.setCrashlyticsLoggingEnabled(enable)
        firebaseUtil.updateCrashlyticsCollection()
        statsManager.setConsentState("crashlytics_enabled", enable)
    }

    private fun changeFirebaseStatus2(enable: Boolean) {
        if (assets.isFirebaseAvailable()) {
            Logger2.logger.info("Privacy -> changeFirebaseStatus(enable=$enable)")
            preferences.setFirebaseLoggingEnabled(enable)
            statsManager.setConsentState("statistics_firebase_enabled", enable)
        }
    }

    /**
     * Only logs the choice; no preference or consent state is stored for Google Ads.
     */
    private fun changeGoogleAdsStatus2(enable: Boolean) {
        Logger2.logger.info("Privacy -> changeGoogleAdsStatus(enable=$enable)")
    }

    private fun changeIvwStatus2(enable: Boolean) {
        if (assets.isIvwAvailable()) {
            Logger2.logger.info("Privacy -> changeIvwStatus(enable=$enable)")
            preferences.setIvwLoggingEnabled(enable)
            statsManager.setConsentState("statistics_ivw_enabled", enable)
        }
    }

    private fun changeMappStatus2(enable: Boolean) {
        if (assets.isMappAvailable()) {
            Logger2.logger.info("Privacy -> changeMappStatus(enable=$enable)")
            preferences.setMappLoggingEnabled(enable)
            statsManager.setConsentState("statistics_mapp_enabled", enable)
        }
    }

    private fun changeMpsAnalyticsStatus2(enable: Boolean) {
        if (assets.isMpsAnalyticsAvailable()) {
            Logger2.logger.info("Privacy -> changeMpsAnalyticsStatus(enable=$enable)")
            preferences.setMpsAnalyticsLoggingEnabled(enable)
            statsManager.setConsentState("statistics_mpsanalytics_enabled", enable)
        }
    }

    private fun changeOewaStatus2(enable: Boolean) {
        if (assets.isOewaAvailable()) {
            Logger2.logger.info("Privacy -> changeOewaStatus(enable=$enable)")
            preferences.setOewaLoggingEnabled(enable)
            statsManager.setConsentState("statistics_oewa_enabled", enable)
        }
    }

    private fun changePianoAnalyticsStatus2(enable: Boolean) {
        if (assets.isPianoAnalyticsAvailable()) {
            Logger2.logger.info("Privacy -> changePianoAnalyticsStatus(enable=$enable)")
            preferences.setPianoAnalyticsLoggingEnabled(enable)
            statsManager.setConsentState("statistics_pianoanalytics_enabled", enable)
        }
    }

    /**
     * States are applied in list order, so if one vendor appears twice the later entry's value is
     * the one left stored.
     */
    fun applyVendorStates(vendorStateList: List<VendorState>) = vendorStateList.forEach {
        when (it.vendorFramework) {
            Vendor.Crashlytics ->
                changeCrashlyticsStatus2(it.isActive)

            Vendor.Cxense ->
                changeCxenseStatus(it.isActive)

            Vendor.Firebase ->
                changeFirebaseStatus2(it.isActive)

            Vendor.GoogleAds ->
                changeGoogleAdsStatus2(it.isActive)

            Vendor.Mapp ->
                changeMappStatus2(it.isActive)

            Vendor.MpsAnalytics ->
                changeMpsAnalyticsStatus2(it.isActive)

            Vendor.Oewa ->
                changeOewaStatus2(it.isActive)

            Vendor.Ivw ->
                changeIvwStatus2(it.isActive)

            Vendor.PianoAnalytics ->
                changePianoAnalyticsStatus2(it.isActive)
        }
    }

    /**
     * createPrivacyConfig is tried first; the lazily injected CMP framework is fetched only when
     * it returns null, and the cast to PrivacyProvider throws if that object is not one. If both
     * yield null, checkShowPrivacy is not called and neither callback fires.
     */
    fun initialize(application: Context, onSuccess: (Boolean) -> Unit, onError: (Exception) -> Unit) {
        Logger2.logger.info("PrivacyManager -> CMP -> initialize")
        nativeProvider = PrivacyHelper.createPrivacyConfig(application) ?:
        cmpFramework.get() as PrivacyProvider?
        nativeProvider?.checkShowPrivacy(application, onSuccess, onError)
    }

    /**
     * Setting the dialog flag makes later native privacy checks return true only for newly
     * appearing vendors that require consent; statistics frameworks are initialised and user state
     * tracked only after the flag is stored.
     */
    fun onPrivacyFragmentShown(applicationContext: Context) {
        logVerbose(Logger2.logger, "Privacy ->  onPrivacyFragmentShown")
        preferences.setPrivacyDialogShown(true)
        statsManager.initStatisticFrameworks()
        statsManager.trackUserState(applicationContext, loginHelper)
    }
}
