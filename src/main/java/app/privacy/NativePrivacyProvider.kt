/*
 * Decides, on each check, whether the native privacy screen must be shown, and stores default
 * consent values on the way. For each analytics vendor the assets mark available and that has no
 * stored setting yet, it writes the asset default and notes whether the assets require consent.
 * Crashlytics gets the same treatment without an availability check. The screen is also requested
 * while the privacy dialog has never been marked shown. Because defaults are written as a side
 * effect, a vendor raises the flag only on the first check after it appears.
 */
package app.privacy

import android.content.Context
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import logging.Logger2
import app.support.logVerbose
import vendor.PrivacyProvider
import vendor.PrivacyType

/**
 * Privacy configuration provider.
 *
 * Decides from the asset configuration and the stored preferences whether the
 * native privacy screen has to be shown.
 */
class NativePrivacyProvider(
        private val assetsHelper: AssetsHelper,
        private val preferencesHelper: AppPreferences
) : PrivacyProvider() {

    override val privacyType: PrivacyType = PrivacyType.Native

    /**
     * Every block runs, since each is its own statement and Kotlin's Boolean or does not
     * short-circuit. Example: on a first launch with Firebase available (consent not required) and
     * Mapp available (consent required), both defaults are stored and the result is true; on the
     * next check both settings exist, so only an unset dialog flag can return true.
     */
    private fun shouldShowPrivacyScreen(): Boolean {
        // update privacy settings first
        var privacyUpdated = false

        if (assetsHelper.isFirebaseAvailable() && !preferencesHelper.hasFirebaseLoggingSetting()) {
            privacyUpdated = privacyUpdated or assetsHelper.isFirebaseConsentRequired()
            preferencesHelper.setFirebaseLoggingEnabled(assetsHelper.isFirebaseEnabledByDefault())
        }

        if (assetsHelper.isMappAvailable() && !preferencesHelper.hasMappLoggingSetting()) {
            privacyUpdated = privacyUpdated or assetsHelper.isMappConsentRequired()
            preferencesHelper.setMappLoggingEnabled(assetsHelper.isMappEnabledByDefault())
        }

        if (assetsHelper.isCxenseAvailable() && !preferencesHelper.hasCxenseLoggingSetting()) {
            privacyUpdated = privacyUpdated or assetsHelper.isCxenseConsentRequired()
            preferencesHelper.setCxenseLoggingEnabled(assetsHelper.isCxenseEnabledByDefault())
        }

        if (assetsHelper.isPianoAnalyticsAvailable() && !preferencesHelper.hasPianoAnalyticsLoggingSetting()) {
            privacyUpdated = privacyUpdated or assetsHelper.isPianoAnalyticsConsentRequired()
            preferencesHelper.setPianoAnalyticsLoggingEnabled(assetsHelper.isPianoAnalyticsEnabledByDefault())
        }

        if (assetsHelper.isOewaAvailable() && !preferencesHelper.hasOewaLoggingSetting()) {
            privacyUpdated = privacyUpdated or assetsHelper.isOewaConsentRequired()
            preferencesHelper.setOewaLoggingEnabled(assetsHelper.isOewaEnabledByDefault())
        }

        if (assetsHelper.isIvwAvailable() && !preferencesHelper.hasIvwLoggingSetting()) {
            privacyUpdated = privacyUpdated or assetsHelper.isIvwConsentRequired()
            preferencesHelper.setIvwLoggingEnabled(assetsHelper.isIvwEnabledByDefault())
        }

        if (assetsHelper.isMpsAnalyticsAvailable() && !preferencesHelper.hasMpsAnalyticsLoggingSetting()) {
            privacyUpdated = privacyUpdated or assetsHelper.isMpsAnalyticsConsentRequired()
            preferencesHelper.setMpsAnalyticsLoggingEnabled(assetsHelper.isMpsAnalyticsEnabledByDefault())
        }

        if (!preferencesHelper.hasCrashlyticsLoggingSetting()) {
            privacyUpdated = privacyUpdated or assetsHelper.isCrashlyticsConsentRequired()
            preferencesHelper.setCrashlyticsLoggingEnabled(assetsHelper.isCrashlyticsEnabledByDefault())
        }

        // if app update, but didn't see privacy information page
        // also officially update privacy settings then
        if (!preferencesHelper.isPrivacyDialogShown()) {
            // Forces the screen even when no vendor needed new consent, as long as the dialog flag
            // is still false.
            privacyUpdated = true
        }

        // if privacy has been updated and thus has never been seen by the user,
        // show the privacy screen activity
        logVerbose(Logger2.logger, "Privacy -> ${privacyType.name} -> shouldNativePrivacyScreenBeShown: $privacyUpdated")
        return privacyUpdated
    }

    /**
     * Works synchronously and reports only through onSuccess; onError is never called here.
     */
    override fun checkShowPrivacy(
            context: Context,
            onSuccess: (Boolean) -> Unit,
            onError: (Exception) -> Unit
    ) {
        onSuccess.invoke(shouldShowPrivacyScreen())
    }
}
