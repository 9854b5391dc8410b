/*
 * Sets up the default Firebase app from string resources and keeps Crashlytics custom keys in line
 * with app state. Every method that sets or resets keys first checks two things: that the
 * Crashlytics preference is on and that some FirebaseApp exists. So calls made before initialize,
 * or with logging off, do nothing. updateCrashlyticsCollection turns collection on or off from
 * that preference. When on, it fills the default keys in the background; when off, it blanks them.
 * Article and PDF reader keys each have a set method and a reset method. The reset method writes
 * empty strings or false to the same keys.
 */
package app.support

import android.content.Context
import android.util.Log
import android.webkit.WebSettings
import app.db.DataManager
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.prefs.LoginManager
import at.apa.pdfwlclient.whitelabel.R
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger

/**
 * helper class for FirebaseCrashlytics
 */
class CrashReporter(
    private val context: Context,
    private val dataManager: DataManager,
    private val deviceHelper: DeviceHelper,
    private val preferencesHelper: AppPreferences,
    private val assetsHelper: AssetsHelper,
    private val loginHelper: LoginManager
) {

    /**
     * Stored as the Region key when the database has no selected region.
     */
    private val notSetValue = "not set"

    /**
     * An IllegalArgumentException from reading the resources or building the options is only
     * logged. In that case the default app is never created, so isFirebaseAvailable stays false
     * unless some other FirebaseApp exists.
     */
    fun initialize() {
        val clientName = context.packageName
        try {
            val projectId = context.getString(R.string.project_id)
            val googleAppId = context.getString(R.string.google_app_id)
            val senderId = context.getString(R.string.gcm_defaultSenderId)
            val apiKey = context.getString(R.string.google_api_key)
            Log.d(
                "Firebase",
                "Firebase -> init for $clientName with projectId $projectId, googleAppId $googleAppId, " +
                        "gcmSenderId $senderId"
            )

            val options = FirebaseOptions.Builder()
                .setProjectId(projectId)
                .setApplicationId(googleAppId)
                .setGcmSenderId(senderId)
                .setApiKey(apiKey)
                .build()
            // Only the default app name is checked. A second call to initialize therefore skips
            // initializeApp, which would throw for a name that already exists.
            val defaultAppAllreadyInitialized = FirebaseApp.getApps(context).any { it.name == FirebaseApp.DEFAULT_APP_NAME }
            if (!defaultAppAllreadyInitialized)
                FirebaseApp.initializeApp(context, options)

        } catch (e: IllegalArgumentException) {
            Log.e("Firebase", "Firebase -> (Push, Analytics) not set in branding-flavors.gradle: $e")
        }
    }

    /**
     * True when any FirebaseApp is registered, whatever its name. The class always passes its own
     * context here.
     */
    fun isFirebaseAvailable(context: Context): Boolean =
        FirebaseApp.getApps(context).isNotEmpty()


    /**
     * Writes empty or false values to every key that setDefaultCustomKeys fills. This keeps
     * device, login and region values from an earlier state out of later reports.
     */
    private fun resetDefaultCustomKeys() {
        if (preferencesHelper.isCrashlyticsLoggingEnabled() && isFirebaseAvailable(context)) {
            Logger.log("Firebase -> Crashlytics -> resetDefaultCustomKeys")
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("DeviceId", "")
            crashlytics.setCustomKey("isLoggedIn", false)
            crashlytics.setCustomKey("ClientVersion", "")
            crashlytics.setCustomKey("Region", "")
            crashlytics.setCustomKey("MPSVersion", "")
            crashlytics.setCustomKey("SvnRevision", "")
            crashlytics.setCustomKey("BuildDate", "")
            crashlytics.setCustomKey("Local issues", "")
            crashlytics.setCustomKey("App-Standby-Bucket", "")
            crashlytics.setCustomKey("WebView-UserAgent", "")

            // The tracker key is cleared only under the same analytics preference that governs
            // setting it.
            if (preferencesHelper.isMpsAnalyticsLoggingEnabled()) {
                crashlytics.setCustomKey("apaStatisticsTrackerUuid", "")
            }
        }
    }

    /**
     * Blanks the same five HTML_ keys that setArticleReaderCustomKeys writes. The download flag
     * goes back to false rather than an empty string.
     */
    fun resetArticleReaderCustomKeys() {
        if (preferencesHelper.isCrashlyticsLoggingEnabled() && isFirebaseAvailable(context)) {
            Logger.log("Firebase -> Crashlytics -> resetArticleReaderCustomKeys")
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("HTML_issueId", "")
            crashlytics.setCustomKey("HTML_issueFullyDownloaded", false)
            crashlytics.setCustomKey("HTML_newsItemId", "")
            crashlytics.setCustomKey("HTML_currentPosition", "")
            crashlytics.setCustomKey("HTML_oldPositionOfViewpager", "")
        }
    }

    /**
     * Blanks the ten PDF_ keys that setPdfReaderCustomKeys writes. The three download flags become
     * false and every other key becomes an empty string.
     */
    fun resetPDFReaderCustomKeys() {
        if (preferencesHelper.isCrashlyticsLoggingEnabled() && isFirebaseAvailable(context)) {
            Logger.log("Firebase -> Crashlytics -> resetPDFReaderCustomKeys")
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("PDF_issueId", "")
            crashlytics.setCustomKey("PDF_issueFullyDownloaded", false)
            crashlytics.setCustomKey("PDF_pageIdLeft", "")
            crashlytics.setCustomKey("PDF_pageNumberLeft", "")
            crashlytics.setCustomKey("PDF_pageLeftFullyDownloaded", false)
            crashlytics.setCustomKey("PDF_pageIdRight", "")
            crashlytics.setCustomKey("PDF_pageNumberRight", "")
            crashlytics.setCustomKey("PDF_pageRightFullyDownloaded", false)
            crashlytics.setCustomKey("PDF_currentIndex", "")
            crashlytics.setCustomKey("PDF_numberOfPages", "")
        }
    }

    /**
     * Overwrites the HTML_ keys, so the most recent call wins in any later crash report. Position
     * values are stored as ints, not strings.
     */
    fun setArticleReaderCustomKeys(
        issueId: String,
        isFullyDownloaded: Boolean,
        currentNewsItemId: String,
        currentPosition: Int,
        oldPositionOfViewpager: Int
    ) {
        if (preferencesHelper.isCrashlyticsLoggingEnabled() && isFirebaseAvailable(context)) {
            Logger.log(
                "Firebase -> Crashlytics -> setArticleReaderCustomKeys " +
                        " issueId: $issueId" +
                        ", isFullyDownloaded: $isFullyDownloaded" +
                        ", currentNewsItemId: $currentNewsItemId" +
                        ", currentPosition: $currentPosition" +
                        ", oldPositionOfViewpager: $oldPositionOfViewpager"
            )
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("HTML_issueId", issueId)
            crashlytics.setCustomKey("HTML_issueFullyDownloaded", isFullyDownloaded)
            crashlytics.setCustomKey("HTML_newsItemId", currentNewsItemId)
            crashlytics.setCustomKey("HTML_currentPosition", currentPosition)
            crashlytics.setCustomKey("HTML_oldPositionOfViewpager", oldPositionOfViewpager)
        }
    }

    /**
     * This is a suspend function, so callers need a coroutine. updateCrashlyticsCollection
     * launches it on Dispatchers.IO because it reads the database for the region and the local
     * issue count.
     */
    suspend fun setDefaultCustomKeys() {
        if (preferencesHelper.isCrashlyticsLoggingEnabled() && isFirebaseAvailable(context)) {
            Logger.log("Firebase -> Crashlytics -> setDefaultCustomKeys")
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("DeviceId", deviceHelper.getDeviceId())
            crashlytics.setCustomKey("isLoggedIn", loginHelper.isLoggedIn())
            crashlytics.setCustomKey("ClientVersion", assetsHelper.getClientVersion())
            // If no region is selected, the key gets notSetValue instead of being left unset.
            val selectedRegionName = dataManager.getDatabaseHelper().getSelectedRegion()?.name ?: notSetValue
            crashlytics.setCustomKey("Region", selectedRegionName)
            // These three build-information values are fixed strings in the code, not read at
            // runtime.
            crashlytics.setCustomKey("MPSVersion", "7.4.2.0")
            crashlytics.setCustomKey("SvnRevision", "87306b5df")
            crashlytics.setCustomKey("BuildDate", "2025-04-11-1234")
            crashlytics.setCustomKey("Local issues", dataManager.getDatabaseHelper().getLocalIssuesCount())
            crashlytics.setCustomKey("App-Standby-Bucket", AppUtils.getAppStandbyBucketName(context))
            // This queries the system WebView for its default user agent string.
            crashlytics.setCustomKey("WebView-UserAgent", WebSettings.getDefaultUserAgent(context))

            if (preferencesHelper.isMpsAnalyticsLoggingEnabled()) {
                val uuid = preferencesHelper.getStatisticsUuid()
                // A null UUID leaves any earlier value of this key in place.
                uuid?.let {
                    crashlytics.setCustomKey("apaStatisticsTrackerUuid", it)
                }
            }
        }
    }

    /**
     * Page numbers are passed and stored as strings. currentIndex and numberOfPages are stored as
     * ints.
     */
    fun setPdfReaderCustomKeys(
        issueId: String,
        isFullyDownloaded: Boolean,
        numberOfPages: Int,
        pageIdLeft: String,
        pageNumberLeft: String,
        pageLeftFullyDownloaded: Boolean,
        pageIdRight: String,
        pageNumberRight: String,
        pageRightFullyDownloaded: Boolean,
        currentIndex: Int
    ) {
        // The log line lists the parameters in a different order from the signature, with
        // numberOfPages last.
        if (preferencesHelper.isCrashlyticsLoggingEnabled() && isFirebaseAvailable(context)) {
            Logger.log(
                "Firebase -> Crashlytics -> setPDFReaderCustomKeys " +
                        " issueId: $issueId" +
                        ", isFullyDownloaded=$isFullyDownloaded" +
                        ", pageIdLeft: $pageIdLeft" +
                        ", pageNumberLeft: $pageNumberLeft" +
                        ", pageLeftFullyDownloaded: $pageLeftFullyDownloaded" +
                        ", pageIdRight: $pageIdRight" +
                        ", pageNumberRight: $pageNumberRight" +
                        ", pageRightFullyDownloaded: $pageRightFullyDownloaded" +
                        ", currentIndex: $currentIndex" +
                        ", numberOfPages: $numberOfPages"
            )
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("PDF_issueId", issueId)
            crashlytics.setCustomKey("PDF_issueFullyDownloaded", isFullyDownloaded)
            crashlytics.setCustomKey("PDF_pageIdLeft", pageIdLeft)
            crashlytics.setCustomKey("PDF_pageNumberLeft", pageNumberLeft)
            crashlytics.setCustomKey("PDF_pageLeftFullyDownloaded", pageLeftFullyDownloaded)
            crashlytics.setCustomKey("PDF_pageIdRight", pageIdRight)
            crashlytics.setCustomKey("PDF_pageNumberRight", pageNumberRight)
            crashlytics.setCustomKey("PDF_pageRightFullyDownloaded", pageRightFullyDownloaded)
            crashlytics.setCustomKey("PDF_currentIndex", currentIndex)
            crashlytics.setCustomKey("PDF_numberOfPages", numberOfPages)
        }
    }

    /**
     * Does nothing when no FirebaseApp exists, so initialize has to run first for the preference
     * to take effect.
     */
    fun updateCrashlyticsCollection() {
        if (isFirebaseAvailable(context)) {
            if (preferencesHelper.isCrashlyticsLoggingEnabled()) {
                // send the collected reports to Firebase Crashlytics
                Logger.log("Firebase -> Crashlytics -> setCrashlyticsCollectionEnabled to true")
                // Collection is switched on before the default keys are written. The launch
                // happens in a fresh scope that nothing keeps, so the keys may arrive after this
                // method returns, and nothing cancels that work.
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
                CoroutineScope(Dispatchers.IO).launch { setDefaultCustomKeys() }
            } else {
                // stop sending reports and clear the default keys
                Logger.log("Firebase -> Crashlytics -> setCrashlyticsCollectionEnabled to false")
                // resetDefaultCustomKeys checks the same preference again on its own before
                // writing anything.
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
                resetDefaultCustomKeys()
            }
        }
    }
}
