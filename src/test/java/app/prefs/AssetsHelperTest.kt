/*
 * Checks how AssetsHelper answers from its JSON configuration, read either from the app's branding
 * file or from a text passed in. For trackers, the available flag gates every other answer, while
 * the crashlytics entry answers without one. Keys absent from the configuration read as false,
 * zero or an empty string, and a null or unparsable text leaves the helper unloaded with every
 * feature off. The device id is looked up anew on each read, so an id stored later through
 * AppPreferences wins.
 */
package app.prefs

import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AssetsHelperTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun readsTheBrandingFileOfTheApp() {
        // The one-argument constructor reads the packaged branding file. The expected ping URL is
        // therefore built from the backend_base_url string resource with ping appended.
        val assetsHelper = AssetsHelper(context)

        assertTrue(assetsHelper.isAssetsLoaded())
        assertEquals(context.getString(at.apa.pdfwlclient.whitelabel.R.string.backend_base_url) + "ping", assetsHelper.pingUrl)
        assertEquals("", assetsHelper.pdfLicenseSerial)
    }

    @Test
    fun aTrackerTheBuildDoesNotOfferNeedsNoConsentAndStaysOff() {
        // mapp sets every flag to true except available, and all five of its answers come back
        // false, so unavailability overrides the rest. oewa is available and returns its flags
        // exactly as written.
        val assetsHelper = AssetsHelper(context, """{"trackers": {
            "mapp": {"available": false, "consentRequired": true, "enabledByDefault": true, "loggingSetting": true},
            "oewa": {"available": true, "consentRequired": true, "enabledByDefault": false, "loggingSetting": true}}}""")

        assertFalse(assetsHelper.isMappAvailable())
        assertFalse(assetsHelper.isMappConsentRequired())
        assertFalse(assetsHelper.isMappEnabledByDefault())
        assertFalse(assetsHelper.hasMappLoggingSetting())
        assertFalse(assetsHelper.isMappLoggingSetting())

        assertTrue(assetsHelper.isOewaAvailable())
        assertTrue(assetsHelper.isOewaConsentRequired())
        assertFalse(assetsHelper.isOewaEnabledByDefault())
        assertTrue(assetsHelper.hasOewaLoggingSetting())
        assertTrue(assetsHelper.isOewaLoggingSetting())

        // not named in the configuration at all
        assertFalse(assetsHelper.isIvwAvailable())
        assertFalse(assetsHelper.isIvwConsentRequired())
    }

    @Test
    fun crashlyticsAnswersWithoutAnAvailability() {
        // There is no available key here at all, yet consentRequired and enabledByDefault are
        // returned as written.
        val assetsHelper = AssetsHelper(context, """{"trackers": {
            "crashlytics": {"consentRequired": true, "enabledByDefault": true, "loggingSetting": false}}}""")

        assertTrue(assetsHelper.isCrashlyticsConsentRequired())
        assertTrue(assetsHelper.isCrashlyticsEnabledByDefault())
        assertFalse(assetsHelper.hasCrashlyticsLoggingSetting())
    }

    @Test
    fun anUnreadableConfigurationTurnsEveryFeatureOff() {
        // A null text and a text that is not JSON end in the same unloaded state: booleans false,
        // strings empty, numbers 0.
        for (text in listOf(null, "{ not json")) {
            val assetsHelper = AssetsHelper(context, text)

            assertFalse(assetsHelper.isAssetsLoaded())
            assertFalse(assetsHelper.isAboMode())
            assertFalse(assetsHelper.isHtmlViewerEnabled())
            assertEquals("", assetsHelper.clientVersion)
            assertEquals(0, assetsHelper.slideshowThreshold)
        }
    }

    @Test
    fun keysTheConfigurationLacksReadAsOff() {
        // Only two keys are given. Every other getter falls back to its default: false, 0 or an
        // empty string.
        val assetsHelper = AssetsHelper(context, """{"freeDaysEnabled": true, "ratingIntervalMonths": 6}""")

        assertTrue(assetsHelper.isAssetsLoaded())
        assertTrue(assetsHelper.isFreeDaysEnabled())
        // hasFreeDays reports true when only freeDaysEnabled is set.
        assertTrue(assetsHelper.hasFreeDays())
        assertEquals(6, assetsHelper.ratingIntervalMonths)
        assertEquals(0, assetsHelper.ratingMinDownloadedIssues)
        assertFalse(assetsHelper.isSearchEnabled())
        assertEquals("", assetsHelper.forgotPasswordUrl())
    }

    @Test
    fun theDeviceIdTheBackendRegisteredWinsOverTheAndroidId() {
        // The helper is created before the id is stored. It still returns the new id afterwards,
        // so deviceId is read on each access rather than fixed at construction.
        val assetsHelper = AssetsHelper(context, "{}")
        val androidId = assetsHelper.deviceId

        AppPreferences(context).setDeviceId("registered-42")

        assertEquals("registered-42", assetsHelper.deviceId)
        assertTrue(androidId != "registered-42")
    }
}
