/*
 * Keeps the app's settings, login data, timestamps and reader state as key-value pairs in one
 * private SharedPreferences file named after the package, plus one value, the statistics tracker
 * API key, in an EncryptedSharedPreferences file. Most members are a getter and setter around a
 * single string key, and many extra methods are aliases that read or write the same key under
 * another name, so changing one alias changes all of them. Writes use apply(), which updates the
 * in-memory map at once and saves to disk later, so a read right after a write already sees the
 * new value. The encrypted store is built by a background coroutine that the constructor starts,
 * and only removeKey, clearAll and statisticsTrackerApiKey depend on it having finished. The key
 * strings are the stored format: renaming one, including the keys that contain a space, leaves
 * values saved under the old text unreadable.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import android.util.Pair

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

import java.io.IOException
import java.security.GeneralSecurityException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import logging.Logger2

/**
 * Building an instance starts the encrypted-store coroutine right away.
 * Context.getSharedPreferences returns the same underlying object for the same file name within a
 * process, so several AppPreferences instances see each other's plain writes immediately.
 */
class AppPreferences(context: Context) {

    /**
     * The file name is the package name plus a fixed suffix, and MODE_PRIVATE keeps the file
     * readable only by this app's own user id.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(
        context.packageName + ".shared_prefs",
        Context.MODE_PRIVATE
    )
    @Volatile
    private var securePrefs: SharedPreferences? = null

    companion object {}

    init {
        // The encrypted store is built off the main thread, so securePrefs stays null until this
        // coroutine finishes. Until then statisticsTrackerApiKey reads null, and setting it,
        // removeKey and clearAll skip the encrypted store without any error.
        CoroutineScope(Dispatchers.IO).launch {
            // This is the only place that assigns the field; the variable of the same name inside
            // createEncryptedPrefs is a separate local.
            securePrefs = createEncryptedPrefs(context)
        }
    }

    /**
     * Deletes the key from the plain store and, if it has been built, from the encrypted store.
     * Each contains check avoids opening an editor when the key is absent. Its two callers pass
     * keys that this class writes only to the plain store.
     */
    private fun removeKey(key: String) {
        if (prefs.contains(key)) {
            prefs.edit()
                .remove(key)
                .apply()
        }
        if (securePrefs?.contains(key) == true) {
            securePrefs?.edit()?.remove(key)?.apply()
        }
    }

    /**
     * Returns the encrypted store, or null after logging when key or file setup throws
     * GeneralSecurityException or IOException. Exceptions of any other type are not caught here
     * and leave the coroutine.
     */
    private fun createEncryptedPrefs(context: Context): SharedPreferences? {
        // This local shadows the field; the result reaches the field only through the assignment
        // in init.
        var securePrefs: SharedPreferences? = null
        try {
            // getOrCreate reuses the AES-256-GCM master key kept in the Android Keystore under a
            // fixed alias, creating it on the first run, so later starts decrypt the same file
            // with the same key.
            val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            // Key names are encrypted with deterministic AES256_SIV so that the same name always
            // maps to the same stored entry and lookups work; values use randomized AES256_GCM.
            securePrefs = EncryptedSharedPreferences.create(
                context.packageName + ".secure_shared_prefs",
                masterKey,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: GeneralSecurityException) {
            Logger2.logger.e(e, "Creating secure shared preferences failed")
        } catch (e: IOException) {
            Logger2.logger.e(e, "Creating secure shared preferences failed")
        }
        return securePrefs
    }

    /**
     * Wipes every plain entry, including tokens and account data. The encrypted entries are wiped
     * only if that store already exists when this runs.
     */
    fun clearAll() {
        prefs.edit().clear().apply()
        securePrefs?.edit()?.clear()?.apply()
    }
    /**
     * Has exactly the same effect as clearAll.
     */
    fun resetAll() = clearAll()

    /**
     * Per the SharedPreferences contract, putString with null removes the key, so setting null
     * makes the getter return null again.
     */
    var deviceId: String? set(deviceId) {
        prefs.edit()
            .putString("DEVICE_ID", deviceId)
            .apply()
    }

    get() {
        return prefs.getString("DEVICE_ID", null)
    }
    @JvmName("getDeviceIdFun") fun getDeviceId(): String? = deviceId
    @JvmName("setDeviceIdFun") fun setDeviceId(deviceId: String?) { this.deviceId = deviceId }

    fun setArticleReaderDarkMode(value: Boolean) {
        prefs.edit()
            .putBoolean("ARTICLEREADER_DARKMODE", value)
            .apply()
    }

    fun isArticleReaderDarkMode(): Boolean {
        return prefs.getBoolean("ARTICLEREADER_DARKMODE", false)
    }
    /**
     * The function isArticleReaderDarkMode() already takes the JVM name this property's getter
     * would get, so the getter is renamed instead.
     */
    @get:JvmName("isArticleReaderDarkModeProperty") val isArticleReaderDarkMode: Boolean get() = isArticleReaderDarkMode()

    var tokenSso: String set(tokenSso) {
        prefs.edit()
            .putString("TOKEN_SSO", tokenSso)
            .apply()
    }

    get() {
        // The elvis fallback only narrows the type to non-null String; when the key is absent
        // getString already returns the "" default.
        return prefs.getString("TOKEN_SSO", "") ?: ""
    }

    var pushToken: String set(pushToken) {
        prefs.edit()
            .putString("PUSH_TOKEN", pushToken)
            .apply()
    }

    get() {
        return prefs.getString("PUSH_TOKEN", "") ?: ""
    }

    var oauth2AccessToken: String set(oauth2AccessToken) {
        prefs.edit()
            .putString("OAUTH2_ACCESS_TOKEN", oauth2AccessToken)
            .apply()
    }

    get() {
        return prefs.getString("OAUTH2_ACCESS_TOKEN", "") ?: ""
    }

    /**
     * Reads 0 while nothing has been stored.
     */
    var oauth2AccessTokenExpirationDateInMillis: Long set(tokenExpirationDateInMillis) {
        prefs.edit()
            .putLong(
                "OAUTH2_ACCESS_TOKEN_EXPIRATION_DATE_IN_MILLIS",
                tokenExpirationDateInMillis
            )
            .apply()
    }

    get() {
        return prefs.getLong("OAUTH2_ACCESS_TOKEN_EXPIRATION_DATE_IN_MILLIS", 0L)
    }

    /**
     * The type is nullable, but a null write removes the key and the getter then returns "", so
     * callers see empty text rather than null.
     */
    var oauth2RefreshToken: String? set(oauth2RefreshToken) {
        prefs.edit()
            .putString("OAUTH2_REFRESH_TOKEN", oauth2RefreshToken)
            .apply()
    }

    get() {
        return prefs.getString("OAUTH2_REFRESH_TOKEN", "")
    }

    /**
     * Uses its own REFRESH_TOKEN key, separate from the OAUTH2_REFRESH_TOKEN value above.
     */
    var refreshToken: String set(refreshToken) {
        prefs.edit()
            .putString("REFRESH_TOKEN", refreshToken)
            .apply()
    }

    get() {
        return prefs.getString("REFRESH_TOKEN", "") ?: ""
    }

    fun setBookmarksListId(bookmarksListId: String) {
        prefs.edit()
            .putString("BOOKMARKS_LIST_ID", bookmarksListId)
            .apply()
    }

    val bookmarksListId: String get() {
        return prefs.getString("BOOKMARKS_LIST_ID", "") ?: ""
    }

    fun setBookmarksSyncEnabledByUser(bookmarksSyncEnabledByUser: Boolean) {
        prefs.edit()
            .putBoolean("BOOKMARKS_SYNC_ENABLED_BY_USER", bookmarksSyncEnabledByUser)
            .apply()
    }

    /**
     * Defaults to true, so sync counts as enabled until false is stored.
     */
    val isBookmarksSyncEnabledByUser: Boolean get() {
        return prefs.getBoolean("BOOKMARKS_SYNC_ENABLED_BY_USER", true)
    }
    /**
     * Both aliases use the BOOKMARKS_SYNC_ENABLED_BY_USER key.
     */
    fun isBookmarkSyncEnabled(): Boolean = isBookmarksSyncEnabledByUser
    fun setBookmarkSyncEnabled(enabled: Boolean) = setBookmarksSyncEnabledByUser(enabled)

    var bookmarksLocalChangeTime: String set(bookmarksLocalChangeTime) {
        prefs.edit()
            .putString("BOOKMARKS_LOCAL_CHANGETIME", bookmarksLocalChangeTime)
            .apply()
    }

    get() {
        val bookmarksLocalChangeTime =
            prefs.getString("BOOKMARKS_LOCAL_CHANGETIME", "") ?: ""
        // Each read of this property writes a debug log line, as does the server change time
        // getter.
        Logger2.logger.d("BookmarkSync -> getBookmarksLocalChangeTime sharedPreference==$bookmarksLocalChangeTime")
        return bookmarksLocalChangeTime
    }

    fun setBookmarksServerChangeTime(bookmarksServerChangeTime: String) {
        prefs.edit()
            .putString("BOOKMARKS_SERVER_CHANGETIME", bookmarksServerChangeTime)
            .apply()
    }

    val bookmarksServerChangeTime: String get() {
        val bookmarksServerChangeTimeSharedPreference =
            prefs.getString("BOOKMARKS_SERVER_CHANGETIME", "") ?: ""
        Logger2.logger.d("BookmarkSync -> getBookmarksServerChangeTime sharedPreference=$bookmarksServerChangeTimeSharedPreference")
        return bookmarksServerChangeTimeSharedPreference
    }

    /**
     * The setter stores the text as given; only the getter trims it.
     */
    var aboNumber: String set(aboNumber) {
        prefs.edit()
            .putString("KEY_SETTINGS_ABONUMMER", aboNumber)
            .apply()
    }

    get() {
        // trim with the predicate it <= ' ' strips leading and trailing spaces and control
        // characters, so a stored "  4711\n" reads as "4711", while inner characters stay.
        return prefs.getString("KEY_SETTINGS_ABONUMMER", "")?.trim { it <= ' ' } ?: ""
    }
    @JvmName("getAboNumberFun") fun getAboNumber(): String = aboNumber
    /**
     * getUsername returns the trimmed KEY_SETTINGS_ABONUMMER value, the same as aboNumber.
     */
    fun getUsername(): String = aboNumber

    /**
     * Like oauth2RefreshToken, a null write removes the key and the getter then returns "".
     */
    var aboPassword: String? set(aboPassword) {
        prefs.edit()
            .putString("ABO_PASSWORD", aboPassword)
            .apply()
    }

    get() {
        return prefs.getString("ABO_PASSWORD", "")
    }

    /**
     * Unlike most string getters here, this returns null rather than "" when nothing is stored.
     */
    var aboRoot: String? set(value) {
        prefs.edit()
            .putString("KEY_SETTINGS_ABO_ROOT", value)
            .apply()
    }

    get() {
        return prefs.getString("KEY_SETTINGS_ABO_ROOT", null)
    }
    @JvmName("getAboRootFun") fun getAboRoot(): String? = aboRoot

    /**
     * The getter delegates to isAboAccountValid, so both read the same key and default.
     */
    var aboAccountIsValid: Boolean get() = isAboAccountValid()
    set(isValid) {
        prefs.edit()
            .putBoolean("ABO_ACCOUNT_IS_VALID", isValid)
            .apply()
    }

    fun isAboAccountValid(): Boolean {
        // Defaults to true, so the account counts as valid until false has been stored.
        return prefs.getBoolean("ABO_ACCOUNT_IS_VALID", true)
    }

    var aboUserId: String? set(aboUserId) {
        prefs.edit()
            .putString("ABO_USER_ID", aboUserId)
            .apply()
    }

    get() {
        return prefs.getString("ABO_USER_ID", null)
    }
    @JvmName("getAboUserIdFun") fun getAboUserId(): String? = aboUserId
    /**
     * getUserId is a plain alias of aboUserId and returns null while nothing is stored.
     */
    fun getUserId(): String? = aboUserId

    var aboUserDisplayName: String? set(aboUserDisplayName) {
        prefs.edit()
            .putString("ABO_USER_DISPLAY_NAME", aboUserDisplayName)
            .apply()
    }

    get() {
        return prefs.getString("ABO_USER_DISPLAY_NAME", null)
    }
    @JvmName("getAboUserDisplayNameFun") fun getAboUserDisplayName(): String? = aboUserDisplayName
    /**
     * getDisplayName reads the same ABO_USER_DISPLAY_NAME key.
     */
    fun getDisplayName(): String? = aboUserDisplayName

    /**
     * The value is kept as text; any numeric parsing is left to the caller.
     */
    var aboUserFreeDays: String? set(aboUserFreeDays) {
        prefs.edit()
            .putString("ABO_USER_FREE_DAYS", aboUserFreeDays)
            .apply()
    }

    get() {
        return prefs.getString("ABO_USER_FREE_DAYS", null)
    }

    var backendAuthToken: String set(backendAuthToken) {
        prefs.edit()
            .putString("BACKEND_AUTH_TOKEN", backendAuthToken)
            .apply()
    }

    get() {
        return prefs.getString("BACKEND_AUTH_TOKEN", "") ?: ""
    }

    var backendAuthTokenExpirationDate: Long set(backendAuthTokenExpirationDate) {
        prefs.edit()
            .putLong(
                "BACKEND_AUTH_TOKEN_EXPIRATION_DATE",
                backendAuthTokenExpirationDate
            )
            .apply()
    }

    get() {
        // Reads 0 while nothing has been stored.
        return prefs.getLong("BACKEND_AUTH_TOKEN_EXPIRATION_DATE", 0)
    }

    fun setDeviceIsAdmin(deviceIsAdmin: Boolean) {
        prefs.edit()
            .putBoolean("DEVICE_IS_ADMIN", deviceIsAdmin)
            .apply()
    }

    fun isDeviceAdmin(): Boolean {
        // Defaults to false until setDeviceIsAdmin stores a value.
        return prefs.getBoolean("DEVICE_IS_ADMIN", false)
    }

    fun setHtmlReaderCurrentTextSize(htmlReaderCurrentTextSize: Int) {
        prefs.edit()
            .putInt("HTMLREADER_CURRENT_TEXT_SIZE", htmlReaderCurrentTextSize)
            .apply()
    }

    fun getHtmlReaderCurrentTextSize(): Int {
        // Returns 100 while no size has been stored.
        return prefs.getInt("HTMLREADER_CURRENT_TEXT_SIZE", 100)
    }
    @get:JvmName("getHtmlReaderCurrentTextSizeProperty") val htmlReaderCurrentTextSize: Int get() = getHtmlReaderCurrentTextSize()

    fun setLockHtmlOpening(isLockHtmlOpening: Boolean) {
        prefs.edit()
            .putBoolean("LOCK_HTML_OPENING", isLockHtmlOpening)
            .apply()
    }

    val isLockHtmlOpening: Boolean get() {
        return prefs.getBoolean("LOCK_HTML_OPENING", false)
    }
    /**
     * isLockArticleReader, setLockArticleReader and isArticleReaderTooltipDisabled all use the
     * LOCK_HTML_OPENING key, so writing through any of them changes what the other two report.
     */
    fun isLockArticleReader(): Boolean = isLockHtmlOpening
    fun setLockArticleReader(lockArticleReader: Boolean) = setLockHtmlOpening(lockArticleReader)
    fun isArticleReaderTooltipDisabled(): Boolean = isLockHtmlOpening

    /**
     * Returns 7 while no limit has been stored.
     */
    val automaticDeletionNumber: Int
        get() = prefs.getInt("SETTINGS_AUTOMATIC_DELETION_NUMBER", 7)

    fun setAutomaticDeletionNumber(limit: Int) {
        prefs.edit()
            .putInt("SETTINGS_AUTOMATIC_DELETION_NUMBER", limit)
            .apply()
    }
    /**
     * Both aliases use the SETTINGS_AUTOMATIC_DELETION_NUMBER key.
     */
    fun getAutomaticDeletionIssueCount(): Int = automaticDeletionNumber
    fun setAutomaticDeletionIssueCount(count: Int) = setAutomaticDeletionNumber(count)

    val isAutomaticDeletionEnabled: Boolean
        get() = prefs.getBoolean("SETTINGS_AUTOMATIC_DELETION_ENABELD", false)

    fun setAutomaticDeletionEnabled(automaticDeletionEnabled: Boolean) {
        prefs.edit()
            .putBoolean("SETTINGS_AUTOMATIC_DELETION_ENABELD", automaticDeletionEnabled)
            .apply()
    }
    @JvmName("isAutomaticDeletionEnabledFun") fun isAutomaticDeletionEnabled(): Boolean = isAutomaticDeletionEnabled

    /**
     * After the removal, getAutomaticDeletionLastGate returns whatever default its caller passes.
     */
    fun clearAutomaticDeletionLastGate() {
        prefs.edit().remove("AUTOMATICDELETION_LAST_GATE").apply()
    }
    /**
     * applyAutomaticDeletion only removes the last-gate key; it deletes nothing else.
     */
    fun applyAutomaticDeletion() = clearAutomaticDeletionLastGate()

    fun setAutomaticDeletionLastGate(lastGate: Long) {
        prefs.edit().putLong("AUTOMATICDELETION_LAST_GATE", lastGate).apply()
    }

    /**
     * The argument is only the fallback: after clearAutomaticDeletionLastGate,
     * getAutomaticDeletionLastGate(0) returns 0, and after setAutomaticDeletionLastGate(5000) it
     * returns 5000 whatever is passed.
     */
    fun getAutomaticDeletionLastGate(lastGate: Long): Long {
        return prefs.getLong("AUTOMATICDELETION_LAST_GATE", lastGate)
    }

    /**
     * When setPdfAsdDefault is false, the PDF viewer type is written first, and because apply
     * updates memory at once the read below returns it. When true, the stored type is returned, or
     * the PDF type if none has been stored.
     */
    fun getPreferredViewerType(setPdfAsdDefault: Boolean): String? {
        if (!setPdfAsdDefault) {
            setPreferredViewerType("PREFERRED_VIEWER_TYPE_PDF")
        }
        return prefs.getString("PREFERRED_VIEWER_TYPE", "PREFERRED_VIEWER_TYPE_PDF")
    }

    /**
     * Passing null removes the key, after which getPreferredViewerType(true) reads the PDF
     * default.
     */
    fun setPreferredViewerType(viewerType: String?) {
        prefs.edit()
            .putString("PREFERRED_VIEWER_TYPE", viewerType)
            .apply()
    }

    val isPrivacyDialogShown: Boolean
        get() = prefs.getBoolean("PRIVACY_DIALOG_SHOWN", false)

    fun setPrivacyDialogShown(value: Boolean) {
        prefs.edit()
            .putBoolean("PRIVACY_DIALOG_SHOWN", value)
            .apply()
    }
    @JvmName("isPrivacyDialogShownFun") fun isPrivacyDialogShown(): Boolean = isPrivacyDialogShown

    /**
     * Like every logging flag in this class, reads false both when false was stored and when
     * nothing was stored.
     */
    var isMpsAnalyticsLoggingEnabled: Boolean
        get() = prefs.getBoolean("SETTINGS_MPS_ANALYTICS_LOGGING_ENABELD", false)
        set(mpsAnalyticsLoggingEnabled) {
            prefs.edit()
                .putBoolean("SETTINGS_MPS_ANALYTICS_LOGGING_ENABELD", mpsAnalyticsLoggingEnabled)
                .apply()
        }

    /**
     * contains tells an explicit false apart from a value that was never set, which the getter
     * alone cannot do. The other has...LoggingSetting methods make the same check for their own
     * keys.
     */
    fun hasMpsAnalyticsLoggingSetting(): Boolean {
        return prefs.contains("SETTINGS_MPS_ANALYTICS_LOGGING_ENABELD")
    }
    @JvmName("isMpsAnalyticsLoggingEnabledFun") fun isMpsAnalyticsLoggingEnabled(): Boolean = isMpsAnalyticsLoggingEnabled
    @JvmName("setMpsAnalyticsLoggingEnabledFun") fun setMpsAnalyticsLoggingEnabled(enabled: Boolean) { isMpsAnalyticsLoggingEnabled = enabled }
    /**
     * Despite its name, isMpsAnalyticsLoggingSetting returns the flag's value, not whether it was
     * set; hasMpsAnalyticsLoggingSetting answers the latter.
     */
    val isMpsAnalyticsLoggingSetting: Boolean get() = isMpsAnalyticsLoggingEnabled

    var isIvwLoggingEnabled: Boolean
        get() = prefs.getBoolean("SETTINGS_STATISTICS_IVW_LOGGING_ENABLED", false)
        set(ivwLoggingEnabled) {
            prefs.edit()
                .putBoolean("SETTINGS_STATISTICS_IVW_LOGGING_ENABLED", ivwLoggingEnabled)
                .apply()
        }

    fun hasIvwLoggingSetting(): Boolean {
        return prefs.contains("SETTINGS_STATISTICS_IVW_LOGGING_ENABLED")
    }
    @JvmName("isIvwLoggingEnabledFun") fun isIvwLoggingEnabled(): Boolean = isIvwLoggingEnabled
    @JvmName("setIvwLoggingEnabledFun") fun setIvwLoggingEnabled(enabled: Boolean) { isIvwLoggingEnabled = enabled }

    var isCxenseLoggingEnabled: Boolean
        get() = prefs.getBoolean("SETTINGS_STATISTICS_CXENSE_LOGGING_ENABLED", false)
        set(cxenseLoggingEnabled) {
            prefs.edit()
                .putBoolean("SETTINGS_STATISTICS_CXENSE_LOGGING_ENABLED", cxenseLoggingEnabled)
                .apply()
        }

    fun hasCxenseLoggingSetting(): Boolean {
        return prefs.contains("SETTINGS_STATISTICS_CXENSE_LOGGING_ENABLED")
    }
    @JvmName("isCxenseLoggingEnabledFun") fun isCxenseLoggingEnabled(): Boolean = isCxenseLoggingEnabled
    @JvmName("setCxenseLoggingEnabledFun") fun setCxenseLoggingEnabled(enabled: Boolean) { isCxenseLoggingEnabled = enabled }

    var isFirebaseLoggingEnabled: Boolean
        get() = prefs.getBoolean("SETTINGS_STATISTICS_FIREBASE_LOGGING_ENABLED", false)
        set(firebaseLoggingEnabled) {
            prefs.edit()
                .putBoolean("SETTINGS_STATISTICS_FIREBASE_LOGGING_ENABLED",
                    firebaseLoggingEnabled)
                .apply()
        }

    fun hasFirebaseLoggingSetting(): Boolean {
        return prefs.contains("SETTINGS_STATISTICS_FIREBASE_LOGGING_ENABLED")
    }
    @JvmName("isFirebaseLoggingEnabledFun") fun isFirebaseLoggingEnabled(): Boolean = isFirebaseLoggingEnabled
    @JvmName("setFirebaseLoggingEnabledFun") fun setFirebaseLoggingEnabled(enabled: Boolean) { isFirebaseLoggingEnabled = enabled }

    var isCrashlyticsLoggingEnabled: Boolean
        get() = prefs.getBoolean("SETTINGS_CRASHLYTICS_LOGGING_ENABELD", false)
        set(crashlyticsLoggingEnabled) {
            prefs.edit()
                .putBoolean("SETTINGS_CRASHLYTICS_LOGGING_ENABELD", crashlyticsLoggingEnabled)
                .apply()
        }

    fun hasCrashlyticsLoggingSetting(): Boolean {
        return prefs.contains("SETTINGS_CRASHLYTICS_LOGGING_ENABELD")
    }
    @JvmName("isCrashlyticsLoggingEnabledFun") fun isCrashlyticsLoggingEnabled(): Boolean = isCrashlyticsLoggingEnabled
    @JvmName("setCrashlyticsLoggingEnabledFun") fun setCrashlyticsLoggingEnabled(enabled: Boolean) { isCrashlyticsLoggingEnabled = enabled }

    var isOewaLoggingEnabled: Boolean
        get() = prefs.getBoolean("SETTINGS_STATISTICS_OEWA_LOGGING_ENABLED", false)
        set(oewaLoggingEnabled) {
            prefs.edit()
                .putBoolean("SETTINGS_STATISTICS_OEWA_LOGGING_ENABLED", oewaLoggingEnabled)
                .apply()
        }

    fun hasOewaLoggingSetting(): Boolean {
        return prefs.contains("SETTINGS_STATISTICS_OEWA_LOGGING_ENABLED")
    }
    @JvmName("isOewaLoggingEnabledFun") fun isOewaLoggingEnabled(): Boolean = isOewaLoggingEnabled
    @JvmName("setOewaLoggingEnabledFun") fun setOewaLoggingEnabled(enabled: Boolean) { isOewaLoggingEnabled = enabled }

    var isMappLoggingEnabled: Boolean
        get() = prefs.getBoolean("SETTINGS_STATISTICS_MAPP_LOGGING_ENABLED", false)
        set(mappLoggingEnabled) {
            prefs.edit()
                .putBoolean("SETTINGS_STATISTICS_MAPP_LOGGING_ENABLED", mappLoggingEnabled)
                .apply()
        }

    fun hasMappLoggingSetting(): Boolean {
        return prefs.contains("SETTINGS_STATISTICS_MAPP_LOGGING_ENABLED")
    }
    @JvmName("isMappLoggingEnabledFun") fun isMappLoggingEnabled(): Boolean = isMappLoggingEnabled
    @JvmName("setMappLoggingEnabledFun") fun setMappLoggingEnabled(enabled: Boolean) { isMappLoggingEnabled = enabled }

    var isPianoAnalyticsLoggingEnabled: Boolean
        get() = prefs.getBoolean(
            "SETTINGS_STATISTICS_PIANO_ANALYTICS_LOGGING_ENABLED", false
        )
        set(pianoAnalyticsLoggingEnabled) {
            prefs.edit()
                .putBoolean("SETTINGS_STATISTICS_PIANO_ANALYTICS_LOGGING_ENABLED",
                    pianoAnalyticsLoggingEnabled)
                .apply()
        }

    fun hasPianoAnalyticsLoggingSetting(): Boolean {
        return prefs.contains("SETTINGS_STATISTICS_PIANO_ANALYTICS_LOGGING_ENABLED")
    }
    @JvmName("isPianoAnalyticsLoggingEnabledFun") fun isPianoAnalyticsLoggingEnabled(): Boolean = isPianoAnalyticsLoggingEnabled
    @JvmName("setPianoAnalyticsLoggingEnabledFun") fun setPianoAnalyticsLoggingEnabled(enabled: Boolean) { isPianoAnalyticsLoggingEnabled = enabled }

    /**
     * Returns null while nothing is stored; setting null removes the key.
     */
    var statisticsUuid: String?
        get() = prefs.getString("APA_STATISTICS_UUID", null)

    set(uuidString) {
        prefs.edit()
            .putString("APA_STATISTICS_UUID", uuidString)
            .apply()
    }
    @JvmName("getStatisticsUuidFun") fun getStatisticsUuid(): String? = statisticsUuid

    fun clearStatisticsUuid() {
        // Going through removeKey also checks the encrypted store for the same key.
        removeKey("APA_STATISTICS_UUID")
    }

    /**
     * The base URL lives in the plain store, while the matching API key below lives in the
     * encrypted one.
     */
    var statisticsTrackerBaseUrl: String?
        get() = prefs.getString("APA_STATISTICS_TRACKER_BASE_URL", null)

    set(baseUrl) {
        prefs.edit()
            .putString("APA_STATISTICS_TRACKER_BASE_URL", baseUrl)
            .apply()
    }

    /**
     * This is the only value read from or written to the encrypted store. If creating that store
     * failed, reads stay null and writes are dropped for this object's whole life, without any
     * error.
     */
    var statisticsTrackerApiKey: String?
        get() = securePrefs?.getString("APA_STATISTICS_TRACKER_API_KEY", null)

    set(apiKey) {
        securePrefs?.edit()
            ?.putString("APA_STATISTICS_TRACKER_API_KEY", apiKey)
            ?.apply()
    }

    /**
     * Defaults to false until setDisableScreenLockInReader stores a value.
     */
    val isDisableScreenLockInReader: Boolean
        get() = prefs.getBoolean("DISABLE_SCREENLOCK_IN_READER", false)

    fun setDisableScreenLockInReader(disableScreenLockInReader: Boolean) {
        prefs.edit()
            .putBoolean("DISABLE_SCREENLOCK_IN_READER", disableScreenLockInReader)
            .apply()
    }
    @JvmName("isDisableScreenLockInReaderFun") fun isDisableScreenLockInReader(): Boolean = isDisableScreenLockInReader
    /**
     * isKeepScreenOnEnabled reads the DISABLE_SCREENLOCK_IN_READER key.
     */
    fun isKeepScreenOnEnabled(): Boolean = isDisableScreenLockInReader

    /**
     * Returns 0 while no access has been recorded.
     */
    fun getLastLocationAccessTimestamp(): Long {
        return prefs.getLong("LAST_LOCATION_ACCESS_TIMESTAMP", 0)
    }

    fun setLastLocationAccessTimestamp(lastLocationAccessTimestamp: Long) {
        prefs.edit()
            .putLong(
                "LAST_LOCATION_ACCESS_TIMESTAMP",
                lastLocationAccessTimestamp
            )
            .apply()
    }

    /**
     * Returns null when nothing is stored; otherwise it splits the text written by
     * setLastLocationCoordinates at the comma, so "48.2,16.37" becomes Pair(48.2, 16.37). The Pair
     * is android.util.Pair, with fields first and second.
     */
    val lastLocationCoordinates: Pair<Double, Double>? get() {
        val lastLocationCoordinatesString =
            prefs.getString("LAST_LOCATION_COORDINATES", null) ?: return null
        // dropLastWhile removes trailing empty parts left by split.
        val lastLocationCoordinates = lastLocationCoordinatesString.split(",".toRegex())
            .dropLastWhile { it.isEmpty() }.toTypedArray()
        return Pair(
            lastLocationCoordinates[0].toDouble(),
            lastLocationCoordinates[1].toDouble()
        )
    }

    fun setLastLocationCoordinates(lat: Double, lon: Double) {
        // A Double in a string template uses Double.toString, which always writes a dot as the
        // decimal mark whatever the locale, so the comma never appears inside a number.
        prefs.edit()
            .putString("LAST_LOCATION_COORDINATES", "$lat,$lon")
            .apply()
    }

    fun isLocationPermissionDenied(): Boolean {
        return prefs.getBoolean("LOCATION_PERMISSION_DENIED", false)
    }

    fun setLocationPermissionDenied(isDenied: Boolean) {
        prefs.edit()
            .putBoolean("LOCATION_PERMISSION_DENIED", isDenied)
            .apply()
    }

    /**
     * A null voice removes the key, and the getter then returns "" rather than null.
     */
    fun setAudioTtsCurrentVoice(voice: String?) {
        prefs.edit()
            .putString("AUDIO_TTS_CURRENT_VOICE", voice)
            .apply()
    }

    val audioTtsCurrentVoice: String? get() {
        return prefs.getString("AUDIO_TTS_CURRENT_VOICE", "")
    }

    fun setAudioTtsCurrentSpeechRate(speechRate: Float) {
        prefs.edit()
            .putFloat("AUDIO_TTS_CURRENT_SPEECHRATE", speechRate)
            .apply()
    }

    val audioTtsCurrentSpeechRate: Float get() {
        // Returns -1 while no rate has been stored.
        return prefs.getFloat("AUDIO_TTS_CURRENT_SPEECHRATE", -1f)
    }

    fun setAudioTtsAutoplayNextItem(autoplayNextItem: Boolean) {
        prefs.edit()
            .putBoolean("AUDIO_TTS_AUTOPLAY_NEXT_ITEM", autoplayNextItem)
            .apply()
    }

    fun isAudioTtsAutoplayNextItem(): Boolean {
        // Defaults to true until false is stored.
        return prefs.getBoolean("AUDIO_TTS_AUTOPLAY_NEXT_ITEM", true)
    }

    var isDeviceLogActivated: Boolean get() {
        // Defaults to false until a value is stored.
        return prefs.getBoolean("DEVICE_LOG_ACTIVATED", false)
    }

    set(deviceLogActivated) {
        prefs.edit()
            .putBoolean("DEVICE_LOG_ACTIVATED", deviceLogActivated)
            .apply()
    }

    var currentlyOpenIssueId: String set(currentlyOpenIssueId) {
        prefs.edit()
            .putString("CURRENTLY_OPEN_ISSUE_ID", currentlyOpenIssueId)
            .apply()
    }

    get() {
        // Returns "" while no issue id has been stored.
        return prefs.getString("CURRENTLY_OPEN_ISSUE_ID", "") ?: ""
    }
    @JvmName("setCurrentlyOpenIssueIdFun") fun setCurrentlyOpenIssueId(currentlyOpenIssueId: String) { this.currentlyOpenIssueId = currentlyOpenIssueId }

    /**
     * Defaults to false until setAccessibilityModeActive stores a value.
     */
    fun isAccessibilityModeActive(): Boolean
        = prefs.getBoolean("ACCESSIBILITY_MODE_ACTIVE", false)

    fun setAccessibilityModeActive(value: Boolean) {
        prefs.edit()
            .putBoolean("ACCESSIBILITY_MODE_ACTIVE", value)
            .apply()
    }
    fun isAccessibilityModeEnabled(): Boolean = isAccessibilityModeActive()
    fun setAccessibilityModeEnabled(value: Boolean) = setAccessibilityModeActive(value)
    /**
     * isAutoOpenAfterDownloadEnabled reads the ACCESSIBILITY_MODE_ACTIVE key, so
     * setAccessibilityModeActive and setAccessibilityModeEnabled also change what it returns.
     */
    fun isAutoOpenAfterDownloadEnabled(): Boolean = isAccessibilityModeActive()

    val isAccessibilityModeUseNever: Boolean
        get() = prefs.getBoolean("ACCESSIBILITY_MODE_USE_NEVER", false)

    fun setAccessibilityModeUseNever(value: Boolean) {
        prefs.edit()
            .putBoolean("ACCESSIBILITY_MODE_USE_NEVER", value)
            .apply()
    }
    /**
     * Both aliases use the ACCESSIBILITY_MODE_USE_NEVER key.
     */
    fun shouldAccessibilityModeNeverBeUsed(): Boolean = isAccessibilityModeUseNever
    fun setAccessibilityNeverBeUsed(value: Boolean) = setAccessibilityModeUseNever(value)

    fun isAccessibilityModeDialogShowAgain(): Boolean
        = prefs.getBoolean("ACCESSIBILITY_MODE_DIALOG_SHOWAGAIN", true)

    fun setAccessibilityModeDialogShowAgain(value: Boolean) {
        prefs.edit()
            .putBoolean("ACCESSIBILITY_MODE_DIALOG_SHOWAGAIN", value)
            .apply()
    }
    fun shouldShowAccessibilityDialog(): Boolean = isAccessibilityModeDialogShowAgain()
    /**
     * setAccessibilityModeOnlyNow writes the ACCESSIBILITY_MODE_DIALOG_SHOWAGAIN flag, the same
     * one setAccessibilityModeDialogShowAgain writes.
     */
    fun setAccessibilityModeOnlyNow(value: Boolean) = setAccessibilityModeDialogShowAgain(value)

    /**
     * Kept in the same persistent file as the other settings, so a stored true survives app
     * restarts until false is written.
     */
    val isAccessibilityDialogSessionFlag: Boolean
        get() = prefs.getBoolean("ACCESSIBILITY_DIALOG_SESSION_FLAG", false)

    fun setAccessibilityDialogSessionFlag(value: Boolean) {
        prefs.edit()
            .putBoolean("ACCESSIBILITY_DIALOG_SESSION_FLAG", value)
            .apply()
    }
    /**
     * isAccessibilityDialogDismissed and setAccessibilityDialogDisplayed read and write the same
     * ACCESSIBILITY_DIALOG_SESSION_FLAG value.
     */
    fun isAccessibilityDialogDismissed(): Boolean = isAccessibilityDialogSessionFlag
    fun setAccessibilityDialogDisplayed(value: Boolean) = setAccessibilityDialogSessionFlag(value)

    /**
     * Returns 0 while no timestamp has been stored.
     */
    var shelfShowRatingDialogLastTimestamp: Long get() {
        return prefs.getLong(
            "SHELF_SHOW_RATING_DIALOG_LAST_TIMESTAMP",
            0
        )
    }

    set(
        shelfShowRatingDialogLastTimestamp: Long
    ) {
        prefs.edit()
            .putLong(
                "SHELF_SHOW_RATING_DIALOG_LAST_TIMESTAMP",
                shelfShowRatingDialogLastTimestamp
            )
            .apply()
    }

    /**
     * Returns 0 while nothing has been counted.
     */
    val ratingDialogDownloadedIssuesCount: Int get() {
        return prefs.getInt(
            "RATINGDIALOG_DOWNLOADED_ISSUES_COUNT",
            0
        )
    }

    /**
     * Reads the current count, then writes that count plus one, so a stored 2 becomes 3 and a
     * missing key becomes 1. The read and the write are two separate steps.
     */
    fun incrementRatingDialogDownloadedIssuesCount() {
        prefs.edit()
            .putInt(
                "RATINGDIALOG_DOWNLOADED_ISSUES_COUNT",
                ratingDialogDownloadedIssuesCount + 1
            )
            .apply()
    }

    fun getMaintenanceEmergencyUrl(): String {
        // The key contains a space, and the setter must use exactly the same text.
        return prefs.getString("MAINTENANCE_EMERGENCY_URL MODE", "") ?: ""
    }

    fun setMaintenanceEmergencyUrl(maintenanceUrl: String) {
        prefs.edit()
            .putString("MAINTENANCE_EMERGENCY_URL MODE", maintenanceUrl)
            .apply()
    }
    @get:JvmName("getMaintenanceEmergencyUrlProperty") val maintenanceEmergencyUrl: String get() = getMaintenanceEmergencyUrl()

    val lastMaintenanceCheckTimestamp: Long get() {
        // The key contains a space, like the maintenance URL key, and must match the setter
        // exactly.
        return prefs.getLong("LAST_MAINTENANCE_CHECK_TIMESTAMP MODE", 0)
    }

    fun setLastMaintenanceCheckTimestamp(lastMaintenanceCheckTimestamp: Long) {
        prefs.edit()
            .putLong(
                "LAST_MAINTENANCE_CHECK_TIMESTAMP MODE",
                lastMaintenanceCheckTimestamp
            )
            .apply()
    }

    fun getLastCheckRestGridshelf(): Long {
        // This check timestamp and the others below it read 0 while nothing has been stored.
        return prefs.getLong("LAST_CHECK_REST_GRIDSHELF", 0)
    }

    fun setLastCheckRestGridshelf(lastCheckRestGridshelf: Long) {
        prefs.edit()
            .putLong("LAST_CHECK_REST_GRIDSHELF", lastCheckRestGridshelf)
            .apply()
    }

    var lastCheckRestCalvitra: Long get() {
        return prefs.getLong("LAST_CHECK_REST_CALVITRA", 0)
    }

    set(lastCheckRestCalvitra) {
        prefs.edit()
            .putLong("LAST_CHECK_REST_CALVITRA", lastCheckRestCalvitra)
            .apply()
    }

    fun getLastCheckRestDashboard(): Long {
        return prefs.getLong("LAST_CHECK_REST_DASHBOARD", 0)
    }

    fun setLastCheckRestDashboard(lastCheckRestDashboard: Long) {
        prefs.edit()
            .putLong("LAST_CHECK_REST_DASHBOARD", lastCheckRestDashboard)
            .apply()
    }

    fun getLastCheckLiveContentXml(): Long {
        return prefs.getLong("LAST_CHECK_LIVECONTENT_XML", 0)
    }

    fun setLastCheckLiveContentXml(lastCheckLiveContentXml: Long) {
        prefs.edit()
            .putLong(
                "LAST_CHECK_LIVECONTENT_XML",
                lastCheckLiveContentXml
            )
            .apply()
    }

    fun getLastCheckTopArticlesWidget(): Long {
        return prefs.getLong(
            "LAST_CHECK_TOP_ARTICLES_WIDGET",
            0
        )
    }

    fun setLastCheckTopArticlesWidget(lastCheckTopArticlesWidget: Long) {
        prefs.edit()
            .putLong(
                "LAST_CHECK_TOP_ARTICLES_WIDGET",
                lastCheckTopArticlesWidget
            )
            .apply()
    }

    /**
     * Returns 0 while no call time has been stored.
     */
    var lastPremiumContentTypesCall: Long get() {
        return prefs.getLong("LAST_PREMIUM_CONTENT_TYPES_CALL", 0)
    }

    set(lastPremiumContentTypesCall) {
        prefs.edit()
            .putLong(
                "LAST_PREMIUM_CONTENT_TYPES_CALL",
                lastPremiumContentTypesCall
            )
            .apply()
    }

    /**
     * A null set removes the key, and getPremiumContentTypes then returns null.
     */
    fun setPremiumContentTypes(premiumContentTypes: Set<String>?) {
        prefs.edit()
            .putStringSet("PREMIUM_CONTENT_TYPES", premiumContentTypes)
            .apply()
    }

    fun getPremiumContentTypes(): Set<String>? {
        // Returns null while nothing is stored. The returned set belongs to SharedPreferences and
        // must not be changed in place.
        return prefs.getStringSet("PREMIUM_CONTENT_TYPES", null)
    }
    @get:JvmName("getPremiumContentTypesProperty") val premiumContentTypes: Set<String>? get() = getPremiumContentTypes()

    fun clearPremiumContentTypes() {
        // Going through removeKey also checks the encrypted store for the key.
        removeKey("PREMIUM_CONTENT_TYPES")
    }

    fun getLastNewsTickerFetchTimestamp(): Long {
        return prefs.getLong("LAST_NEWSTICKER_FETCH_TIMESTAMP", 0)
    }

    fun setLastNewsTickerFetchTimestamp(timestampInMillis: Long) {
        prefs.edit()
            .putLong("LAST_NEWSTICKER_FETCH_TIMESTAMP", timestampInMillis)
            .apply()
    }

    fun isReshowRegionsScreen(): Boolean {
        // Defaults to false until a value is stored.
        return prefs.getBoolean("RESHOW_REGIONS_SCREEN", false)
    }

    fun setReshowRegionsScreen(value: Boolean) {
        prefs.edit()
            .putBoolean("RESHOW_REGIONS_SCREEN", value)
            .apply()
    }
    /**
     * isRegionSelectionRequired and setRegionSelectionRequired use the RESHOW_REGIONS_SCREEN key.
     */
    fun isRegionSelectionRequired(): Boolean = isReshowRegionsScreen()
    fun setRegionSelectionRequired(value: Boolean) = setReshowRegionsScreen(value)

    fun getReplaceCalvitraWithGridshelf(): Int {
        // Returns -1 while nothing has been stored.
        return prefs.getInt("REPLACE_CALVITRA_WITH_GRIDSHELF", -1)
    }

    fun setReplaceCalvitraWithGridshelf(enable: Int) {
        prefs.edit()
            .putInt("REPLACE_CALVITRA_WITH_GRIDSHELF", enable)
            .apply()
    }
    /**
     * getGridShelfId returns the REPLACE_CALVITRA_WITH_GRIDSHELF value, -1 included.
     */
    fun getGridShelfId(): Int = getReplaceCalvitraWithGridshelf()

    /**
     * @return number of last clicked PDF articles minus number of last clicked HTML articles
     */
    fun getArticleTypeBalance(): Int {
        // Entries come from saveLastClickedArticle as type#issue#id text. {"PDF#1#a", "PDF#2#b",
        // "HTML#3#c"} gives 2 - 1 = 1, and entries of any other type count toward neither side.
        val lastClickedArticleSet = prefs.getStringSet(
            "LAST_CLICKED_ARTICLE_SET",
            HashSet()
        )
        var htmlCount = 0
        var pdfCount = 0
        // The !! cannot fail on a missing key, because getStringSet then returns the non-null
        // empty default.
        for (ids in lastClickedArticleSet!!) {
            if (ids.startsWith("HTML")) {
                htmlCount++
            } else if (ids.startsWith("PDF")) {
                pdfCount++
            }
        }

        val balance = pdfCount - htmlCount
        return balance
    }
    /**
     * getPdfHtmlOpeningDifference returns the same balance.
     */
    fun getPdfHtmlOpeningDifference(): Int = getArticleTypeBalance()

    fun getUserGuidanceShowArchiveDatepicker(): Boolean {
        // Defaults to true until false is stored, as do the other user-guidance flags below.
        return prefs.getBoolean(
            "USERGUIDANCE_SHOW_ARCHIVE_DATEPICKER",
            true
        )
    }

    fun setUserGuidanceShowArchiveDatepicker(value: Boolean) {
        prefs.edit()
            .putBoolean("USERGUIDANCE_SHOW_ARCHIVE_DATEPICKER", value)
            .apply()
    }
    fun isUserGuidanceShowArchiveDatepicker(): Boolean = getUserGuidanceShowArchiveDatepicker()
    /**
     * setShowOverviewGuidance writes the USERGUIDANCE_SHOW_ARCHIVE_DATEPICKER key.
     */
    fun setShowOverviewGuidance(value: Boolean) = setUserGuidanceShowArchiveDatepicker(value)

    fun getUserGuidanceShowHtmlReaderIcons(): Boolean {
        return prefs.getBoolean(
            "USERGUIDANCE_SHOW_HTMLREADER_ICONS",
            true
        )
    }

    fun setUserGuidanceShowHtmlReaderIcons(value: Boolean) {
        prefs.edit()
            .putBoolean("USERGUIDANCE_SHOW_HTMLREADER_ICONS", value)
            .apply()
    }
    fun isUserGuidanceShowHtmlReaderIcons(): Boolean = getUserGuidanceShowHtmlReaderIcons()
    /**
     * setShowArticleGuidance writes the USERGUIDANCE_SHOW_HTMLREADER_ICONS key.
     */
    fun setShowArticleGuidance(value: Boolean) = setUserGuidanceShowHtmlReaderIcons(value)

    fun getUserGuidanceShowHtmlReaderLastTimestamp(): Long {
        // Returns 0 while no time has been stored.
        return prefs.getLong(
            "USERGUIDANCE_SHOW_HTMLREADER_LAST_TIMESTAMP",
            0
        )
    }

    fun setUserGuidanceShowHtmlReaderLastTimestamp(millis: Long) {
        prefs.edit()
            .putLong(
                "USERGUIDANCE_SHOW_HTMLREADER_LAST_TIMESTAMP",
                millis
            )
            .apply()
    }
    /**
     * All three aliases read or write the USERGUIDANCE_SHOW_HTMLREADER_LAST_TIMESTAMP key.
     */
    fun getLastArticleReaderTooltipTime(): Long = getUserGuidanceShowHtmlReaderLastTimestamp()
    fun setLastArticleReaderTooltipTime(millis: Long) = setUserGuidanceShowHtmlReaderLastTimestamp(millis)
    fun setLastGuidanceTimestamp(millis: Long) = setUserGuidanceShowHtmlReaderLastTimestamp(millis)

    fun getUserGuidanceShowPdfReaderGestures(): Boolean {
        return prefs.getBoolean(
            "USERGUIDANCE_SHOW_PDFREADER_GESTURES",
            true
        )
    }

    fun setUserGuidanceShowPdfReaderGestures(value: Boolean) {
        prefs.edit()
            .putBoolean("USERGUIDANCE_SHOW_PDFREADER_GESTURES", value)
            .apply()
    }
    /**
     * shouldShowPdfGestureGuidance, setShowPdfGestureGuidance and setShowReaderGuidance all use
     * the USERGUIDANCE_SHOW_PDFREADER_GESTURES key.
     */
    fun shouldShowPdfGestureGuidance(): Boolean = getUserGuidanceShowPdfReaderGestures()
    fun setShowPdfGestureGuidance(value: Boolean) = setUserGuidanceShowPdfReaderGestures(value)
    fun setShowReaderGuidance(value: Boolean) = setUserGuidanceShowPdfReaderGestures(value)

    /**
     * The value is stored as a Long, so it must be read with getLong. The caller supplies the
     * default that is returned while nothing is stored.
     */
    fun getDownloadSize(defaultValue: Long): Long {
        return prefs.getLong(
            "KEY_SETTINGS_DOWNLOAD_SIZE",
            defaultValue
        )
    }

    /**
     * The Int is widened before storing, so setDownloadSize(50) stores 50L and
     * getDownloadSize(anything) then returns 50.
     */
    fun setDownloadSize(downloadSize: Int) {
        prefs.edit()
            .putLong(
                "KEY_SETTINGS_DOWNLOAD_SIZE",
                downloadSize.toLong()
            )
            .apply()
    }
    /**
     * These aliases use the same KEY_SETTINGS_DOWNLOAD_SIZE key.
     */
    fun getDownloadWarningSize(defaultValue: Long): Long = getDownloadSize(defaultValue)
    fun setDownloadWarningSize(downloadSize: Int) = setDownloadSize(downloadSize)

    /**
     * Defaults to true until false is stored.
     */
    fun isDownloadSizeOption(): Boolean
        = prefs.getBoolean(
            "KEY_SETTINGS_DOWNLOAD_SIZE_OPTION",
            true
        )

    fun setDownloadSizeOption(downloadSizeOption: Boolean) {
        prefs.edit()
            .putBoolean(
                "KEY_SETTINGS_DOWNLOAD_SIZE_OPTION",
                downloadSizeOption
            )
            .apply()
    }
    /**
     * isDownloadWarningEnabled and setDownloadWarningEnabled use the
     * KEY_SETTINGS_DOWNLOAD_SIZE_OPTION key.
     */
    fun isDownloadWarningEnabled(): Boolean = isDownloadSizeOption()
    fun setDownloadWarningEnabled(enabled: Boolean) = setDownloadSizeOption(enabled)

    // Falls back to defaultValue only while nothing has been stored yet
    fun getEpaperLandscapeScaleToWidth(defaultValue: Boolean): Boolean {
        return if (prefs.contains("EPAPER_LANDSCAPE_SCALE_TO_WIDTH")) {
            // The false default is never returned here, because the contains check has just
            // confirmed that the key exists.
            prefs.getBoolean("EPAPER_LANDSCAPE_SCALE_TO_WIDTH", false)
        } else {
            defaultValue
        }
    }

    fun setEpaperLandscapeScaleToWidth(scaleToWidth: Boolean) {
        prefs.edit()
            .putBoolean("EPAPER_LANDSCAPE_SCALE_TO_WIDTH", scaleToWidth)
            .apply()
    }
    fun isWidthOptimizedEnabled(defaultValue: Boolean): Boolean = getEpaperLandscapeScaleToWidth(defaultValue)
    /**
     * The height-optimized view is stored as the inverse of scale-to-width. With nothing stored,
     * isViewerHeightOptimized(true) calls the getter with false and returns !false = true; after
     * setViewerHeightOptimized(true) stores false, it returns true whatever default is passed.
     */
    fun isViewerHeightOptimized(defaultValue: Boolean): Boolean = !getEpaperLandscapeScaleToWidth(!defaultValue)
    /**
     * Stores the negated value, so true writes false to EPAPER_LANDSCAPE_SCALE_TO_WIDTH.
     */
    fun setViewerHeightOptimized(heightOptimized: Boolean) = setEpaperLandscapeScaleToWidth(!heightOptimized)

    fun setViewModeInitialized(viewModeInitialized: Boolean) {
        prefs.edit()
            .putBoolean("VIEW_MODE_INITIALIZED", viewModeInitialized)
            .apply()
    }

    /**
     * isAccessibilityMode reads this key negated, so setUseTabletLayout(true) makes it return
     * false.
     */
    fun setUseTabletLayout(useTabletLayout: Boolean) {
        prefs.edit()
            .putBoolean("USE_TABLET_LAYOUT", useTabletLayout)
            .apply()
    }

    /**
     * The settings switch stores its inverse in the tablet-layout flag, so it reads as on while no
     * tablet layout is stored.
     */
    fun isAccessibilityMode(): Boolean {
        return !prefs.getBoolean("USE_TABLET_LAYOUT", false)
    }

    /**
     * Defaults to false until setShowBlocksOnEreader stores a value.
     */
    val shouldShowBlocksOnEreader: Boolean
        get() = prefs.getBoolean(
            "SETTINGS_SHOW_BLOCKS_ON_EREADER",
            false
        )

    fun setShowBlocksOnEreader(showTextBlocksOnEreader: Boolean) {
        prefs.edit()
            .putBoolean(
                "SETTINGS_SHOW_BLOCKS_ON_EREADER",
                showTextBlocksOnEreader
            )
            .apply()
    }
    /**
     * isShowBlocksOnEreader and setShowBlocks use the SETTINGS_SHOW_BLOCKS_ON_EREADER key.
     */
    val isShowBlocksOnEreader: Boolean get() = shouldShowBlocksOnEreader
    fun setShowBlocks(showBlocks: Boolean) = setShowBlocksOnEreader(showBlocks)

    fun isDeveloperMode(): Boolean {
        // The key contains a space, and the setter must use exactly the same text.
        return prefs.getBoolean("DEVELOPER MODE", false)
    }

    fun setDeveloperMode(developerMode: Boolean) {
        prefs.edit()
            .putBoolean("DEVELOPER MODE", developerMode)
            .apply()
    }
    /**
     * The property and both aliases below all return the stored "DEVELOPER MODE" flag.
     */
    @get:JvmName("isDeveloperModeProperty") val isDeveloperMode: Boolean get() = isDeveloperMode()
    fun isDebugModeEnabled(): Boolean = isDeveloperMode()
    fun isDevModeEnabled(): Boolean = isDeveloperMode()

    var hasLoginBeenShownFirstAppStart: Boolean
        get() = prefs.getBoolean(
            "HAS_LOGIN_BEEN_SHOWN_FIRST_APP_START",
            false
        )
        set(hasLoginBeenShownFirstAppStart) {
            prefs.edit()
                .putBoolean(
                    "HAS_LOGIN_BEEN_SHOWN_FIRST_APP_START",
                    hasLoginBeenShownFirstAppStart
                )
                .apply()
        }
    /**
     * isInitialLoginShown and setInitialLoginShown use the HAS_LOGIN_BEEN_SHOWN_FIRST_APP_START
     * key.
     */
    fun isInitialLoginShown(): Boolean = hasLoginBeenShownFirstAppStart
    fun setInitialLoginShown(shown: Boolean) { hasLoginBeenShownFirstAppStart = shown }

    var isInitialAppStartCompleted: Boolean
        get() = prefs.getBoolean("INITIAL_APP_START_COMPLETED", false)
        set(isInitialAppStartCompleted) {
            prefs.edit()
                .putBoolean(
                    "INITIAL_APP_START_COMPLETED",
                    isInitialAppStartCompleted
                )
                .apply()
        }
    @JvmName("isInitialAppStartCompletedFun") fun isInitialAppStartCompleted(): Boolean = isInitialAppStartCompleted

    var lastStartApp: Long
        get() = prefs.getLong("LAST_START_APP", 0)
        set(lastStartApp) {
            prefs.edit()
                .putLong("LAST_START_APP", lastStartApp)
                .apply()
        }
    @JvmName("setLastStartAppFun") fun setLastStartApp(lastStartApp: Long) { this.lastStartApp = lastStartApp }

    var lastImprintDownload: Long set(timestamp) {
        prefs.edit()
            .putLong("LAST_IMPRINT_DOWNLOAD", timestamp)
            .apply()
    }

    get() {
        // Returns 0 while nothing has been stored.
        return prefs.getLong("LAST_IMPRINT_DOWNLOAD", 0)
    }

    /**
     * Keeps one entry per article type and issue. If the set holds "PDF#7#3" and "HTML#7#9",
     * saving ("PDF", "7", "5") copies "HTML#7#9", drops "PDF#7#3" and adds "PDF#7#5". The trailing
     * '#' in the prefix keeps issue "7" from also matching "PDF#70#...". String concatenation
     * turns a null articleId into the text "null".
     */
    fun saveLastClickedArticle(articleType: String, issueId: String, articleId: String?) {
        val prefix = articleType + "#" + issueId + "#"
        // A new set is built because the set from getStringSet must not be changed in place.
        val newLastClickedArticleSet: MutableSet<String?> = HashSet()
        val lastClickedArticleSet = prefs.getStringSet(
            "LAST_CLICKED_ARTICLE_SET",
            HashSet()
        )
        // The elvis fallback only narrows the type, since the empty default already covers a
        // missing key.
        val cleanedSet = lastClickedArticleSet ?: HashSet()
        for (ids in cleanedSet) { // just copy the other articles
            if (!ids.startsWith(prefix)) {
                newLastClickedArticleSet.add(ids)
            }
        }
        newLastClickedArticleSet.add(prefix + articleId)

        // Only the log text depends on the type: any type other than HTML is logged with the PDF
        // label, and the stored data is the same either way.
        if ("HTML" == articleType) {
            Logger2.logger.d("ArticleReader ($issueId) -> setLastClickedArticleId($articleType, $issueId, $articleId)")
        } else {
            Logger2.logger.d("PDF ($issueId) -> setLastClickedArticleId($articleType, $issueId, $articleId)")
        }

        prefs.edit()
            .putStringSet("LAST_CLICKED_ARTICLE_SET", newLastClickedArticleSet)
            .apply()
    }
    fun setLastClickedArticle(articleType: String, issueId: String, articleId: String?) = saveLastClickedArticle(articleType, issueId, articleId)
    /**
     * saveLastReadPage puts a page id into the same set, so it replaces the last clicked article
     * saved for that type and issue.
     */
    fun saveLastReadPage(articleType: String, issueId: String, pageId: String?) = saveLastClickedArticle(articleType, issueId, pageId)

    /**
     * Returns the third '#'-separated part of the first entry with the matching prefix, so
     * "PDF#7#5" gives "5". An entry "PDF#7#" splits to ["PDF", "7"] once the trailing empty part
     * is dropped, so getOrNull(2) gives null, and a stored "null" text is returned as "null".
     * saveLastClickedArticle leaves only one entry per prefix.
     */
    fun getLastClickedArticleId(articleType: String, issueId: String): String? {
        val prefixToFind = articleType + "#" +
                issueId + "#"
        val lastClickedArticleSet = prefs.getStringSet(
            "LAST_CLICKED_ARTICLE_SET",
            HashSet()
        )
        val cleanedSet = lastClickedArticleSet ?: HashSet()
        for (articleTypeIdAndArticleId in cleanedSet) {
            if (articleTypeIdAndArticleId.startsWith(prefixToFind)) {
                val keyValue = articleTypeIdAndArticleId.split("#".toRegex())
                    .dropLastWhile { it.isEmpty() }.toTypedArray()
                val result = keyValue.getOrNull(2)
                Logger2.logger.d("getLastClickedArticleId(" + articleType + ", " + issueId + ") returns " + result)
                return result
            }
        }
        Logger2.logger.d("getLastClickedArticleId(" + articleType + ", " + issueId + ") returns null")
        return null
    }

    /**
     * Returns 0 while nothing has been stored.
     */
    var lastVerifyLoginCall: Long
    get() = prefs.getLong("LAST_VERIFY_LOGIN_CALL", 0)
    set(lastVerifyLoginCall) {
        prefs.edit()
            .putLong("LAST_VERIFY_LOGIN_CALL", lastVerifyLoginCall)
            .apply()
    }
}
