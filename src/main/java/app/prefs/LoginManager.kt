/*
 * Signs a subscriber in or out and keeps the stored login state, the analytics user properties and
 * the dashboard widgets in step with that state. A verify call builds AboCredentials, which carry
 * a password, a refresh token or OAuth tokens, and sends them through DataManager. The result code
 * then decides between a local login, a local logout or a device limit dialog. Each caller's
 * LoginCallback is held in one shared field until a final result is delivered, so a retry after
 * the device limit dialog can still reach it. Logout clears the same preference keys that login
 * writes, and both paths end by posting auth and dashboard events.
 */
package app.prefs

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import app.bookmarks.BookmarkSync
import app.db.DataManager
import app.events.AnalyticsTracker
import app.events.AuthEvent
import app.events.DashboardEventBus
import app.events.DashboardEvent
import app.stats.StatsWrapperDefault
import app.stats.StatsManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.AboCredentials
import at.apa.pdfwlclient.data.model.api.AboUserInfo
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.exceptions.InvalidUrlActionException
import at.apa.pdfwlclient.ui.authentification.appauth.AuthStateStore
import at.apa.pdfwlclient.whitelabel.R
import android.content.DialogInterface
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationService
import net.openid.appauth.EndSessionRequest
import app.support.logInfo
import app.support.logVerbose
import app.support.stripCdata

class LoginManager(
    private val context: Context,
    private val dataManager: DataManager,
    private val statsManager: StatsManager,
    private val preferenceHelper: AppPreferences,
    private val assetsHelper: AssetsHelper,
    private val bookmarkSyncHelper: BookmarkSync
) {

    /**
     * The pending caller, shared by the verify, retry and dialog paths; setCallbackIfEmpty fills
     * it and clearCallback empties it once onLoginResult or onNoResult has been delivered.
     */
    private var callback: LoginCallback? = null

    /**
     * Receives the outcome of a verify call: onNoResult on success, onLoginResult with a code and
     * message on denial or error.
     */
    interface LoginCallback {

        /**
         * Supplies the context the device limit dialog is built on; when it returns null, no
         * dialog is shown and the callback stays pending.
         */
        fun getContext(): Context?

        fun onLoginResult(resultCode: String?, customerErrorMessage: String?, customerErrorCode: String?)

        /**
         * Called after a successful verify once the local login has been stored; it carries no
         * code or message.
         */
        fun onNoResult()
    }

    /**
     * Only reached when the result code is ALLOW and the response carries user info; it overwrites
     * the display name, user id and free-days end in preferences.
     */
    private fun saveAboUserInfo2(aboUserInfo: AboUserInfo) {
        Logger2.logger.debug("Login -> saveAboUserInfo() - Inserting abo user info into preferences: $aboUserInfo")
        preferenceHelper.aboUserDisplayName = aboUserInfo.displayName
        preferenceHelper.aboUserId = aboUserInfo.userId
        preferenceHelper.aboUserFreeDays = aboUserInfo.freedaysEnd
    }

    /**
     * The auth event depends on the flags: login posts LoggedIn, a logout with sendLogoutMessage
     * posts LoggedOut, and any other logout posts SilentLogout. The same six widget refresh events
     * are posted in every case.
     */
    private fun sendMessagesAfterLoginChanged(
        login: Boolean,
        sendLogoutMessage: Boolean
    ) {
        Logger2.logger.debug("Login -> sendMessagesAfterLoginChanged, login=$login, sendLogoutMessage=$sendLogoutMessage")

        if (login) {
            AnalyticsTracker.post(AuthEvent.LoggedIn)
        } else if (sendLogoutMessage) {
            AnalyticsTracker.post(AuthEvent.LoggedOut)
        } else {
            AnalyticsTracker.post(AuthEvent.SilentLogout)
        }

        DashboardEventBus.post(
            listOf(
                DashboardEvent.WebViewWidget(),
                DashboardEvent.ActionWidget,
                DashboardEvent.IssueWidget,
                DashboardEvent.PodcastWidget,
                DashboardEvent.RssWidget,
                DashboardEvent.VideoCastWidget
            )
        )
    }

    /**
     * Shown for DENY_DEVICE_LIMIT; unlike the other result codes, this branch leaves the callback
     * set, because the OK button retries verification and that retry delivers the final result.
     */
    private fun showDeviceLimitDialog(
        aboCredentials: AboCredentials,
        resultCode: String?,
        customMessage: String?,
        errorCode: String?
    ) {
        Logger2.logger.debug("Login -> showDeviceLimitDialog")
        // The builder uses the callback's context, while the message string comes from the
        // manager's own context; without a callback or context the method does nothing.
        callback?.getContext()?.apply {
            AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setMessage(context.getString(R.string.error_subscriptionusedontoomanydevices))
                .setCancelable(false)
                .setPositiveButton(
                    R.string.ok
                ) { dialog: DialogInterface, _: Int ->
                    CoroutineScope(Dispatchers.IO).launch {
                        // Launched in a new IO scope, so the dialog is dismissed at once without
                        // waiting for the network call.
                        ensureAboDeviceLimit(aboCredentials)
                    }
                    dialog.dismiss()
                }
                .setNegativeButton(
                    R.string.no
                ) { dialog: DialogInterface, which: Int ->
                    logoutUserLocally2(false, false)
                    // The negative button ends the attempt as a silent logout with no statistics
                    // event, then reports the original denial code and message to the caller.
                    callback?.onLoginResult(resultCode, customMessage, errorCode)
                    clearCallback()
                    dialog.dismiss()
                }
                .create().show()
        }
    }

    /**
     * Resets the pending callback so that the next verify call can install its own.
     */
    private fun clearCallback() {
        if (callback != null) {
            callback = null
        }
    }

    /**
     * Asks the backend to enforce the device limit; on success it repeats the full verification
     * with the stored callback and credentials, so a new result code can again lead to login,
     * denial or the dialog.
     */
    private suspend fun ensureAboDeviceLimit(
        aboCredentials: AboCredentials
    ) {
        dataManager.ensureAboDeviceLimit().apply {
            if (this is RemoteResult.Success) {
                Logger2.logger.debug("Login -> ensureAboDeviceLimit - onComplete")
                Logger2.logger.debug("Login -> callback from method: $callback")
                callback?.also { callCorrectVerifyUserMethod(it, aboCredentials) }
            }
            if (this is RemoteResult.Failure) {
                Logger2.logger.error(exception, "Login -> ensureAboDeviceLimit: There was an error")
                // A failed limit request ends the attempt with ERROR and a generic localized
                // message; the customer error code is null.
                callback?.onLoginResult(
                    "ERROR",
                    context.getString(R.string.error_verify_login_error),
                    null
                )
                clearCallback()
            }
        }
    }

    /**
     * Password login path: it stores the password and the refresh token, writing an empty string
     * when the token is null, before the shared login steps.
     */
    private suspend fun loginUserLocallyDefault(
        aboNumber: String?,
        aboPassword: String?,
        aboRefreshToken: String?,
        aboAccountIsValid: Boolean
    ) {
        Logger2.logger.debug("Login -> loginUserLocallyDefault")
        preferenceHelper.aboPassword = aboPassword
        // An empty refresh token makes createAboCredentialsFromPreferences fall back to the stored
        // password.
        preferenceHelper.refreshToken = aboRefreshToken ?: ""

        loginUserLocallyLoginMethodIndependent(aboNumber, aboAccountIsValid)
    }

    /**
     * OAuth path: it stores both tokens and the expiry time in milliseconds, and a null access
     * token is stored as empty, before the shared login steps.
     */
    private suspend fun loginUserLocallyFromOAuth(
        aboNumber: String?,
        aboCredentials: AboCredentials,
        aboAccountIsValid: Boolean
    ) {
        Logger2.logger.debug("Login -> loginUserLocallyFromOAuth")

        preferenceHelper.oauth2RefreshToken = aboCredentials.refreshToken
        preferenceHelper.oauth2AccessToken = aboCredentials.accessToken ?: ""
        preferenceHelper.oauth2AccessTokenExpirationDateInMillis =
            aboCredentials.oauth2AccessTokenExpirationDateInMillis

        loginUserLocallyLoginMethodIndependent(aboNumber, aboAccountIsValid)
    }

    /**
     * Shared login steps: store the account number and its root, register bookmarks, set analytics
     * properties, then fetch premium content types with the credentials just written to
     * preferences.
     */
    private suspend fun loginUserLocallyLoginMethodIndependent(
        aboNumber: String?,
        aboAccountIsValid: Boolean
    ) {

        Logger2.logger.debug("Login -> loginUserLocallyLoginMethodIndependent")

        // The root is the text before the first pipe, so "123|45" gives "123". A number without a
        // pipe, or a null one, gives an empty root.
        val aboRoot = if (aboNumber != null && aboNumber.contains("|")) {
            aboNumber.substringBefore("|")
        } else {
            ""
        }

        preferenceHelper.aboRoot = aboRoot
        preferenceHelper.aboNumber = aboNumber ?: ""
        if (aboAccountIsValid) {
            preferenceHelper.aboAccountIsValid = true
            // Bookmark registration runs in its own IO scope and does not hold up the login; a
            // null account number skips it.
            CoroutineScope(Dispatchers.IO).launch {
                aboNumber?.also {
                    bookmarkSyncHelper.registerBookmarkDevice(it) {
                        AnalyticsTracker.post(AuthEvent.OpenedEvent)
                    }
                }
            }
        }

        // Analytics - Login
        statsManager.setUserProperty3("aboNumber", preferenceHelper.aboNumber)
        statsManager.setUserProperty3("userLoggedIn", "true")
        statsManager.logEvent(StatsWrapperDefault(StatsEvent.UserLogin))

        // Built after the preferences above were written, so the fetch uses the credentials of
        // this login.
        val aboCredentials = createAboCredentialsFromPreferences()
        // Both outcomes post the login messages, so the widgets refresh even when premium content
        // types could not be fetched.
        dataManager.fetchAndSavePremiumContentTypes(aboCredentials, this).apply {
            if (this is RemoteResult.Success) {
                Logger2.logger.logVerbose(
                    "Login -> loginUserLocallyLoginMethodIndependent -> fetchAndSafePremiumContentTypes: ${data}"
                )
                sendMessagesAfterLoginChanged(true, false)
            }
            if (this is RemoteResult.Failure) {
                Logger2.logger.error(
                    exception,
                    "Login -> loginUserLocallyLoginMethodIndependent -> Error during fetchAndSafePremiumContentTypes"
                )
                sendMessagesAfterLoginChanged(true, false)
            }
        }
    }

    /**
     * The first callback wins: while an earlier attempt is still pending, for example behind the
     * device limit dialog, a new caller's callback is ignored.
     */
    private fun setCallbackIfEmpty(callback: LoginCallback?) {
        if (this.callback == null) {
            this.callback = callback
        }
    }

    /**
     * Ends the AppAuth session when the stored state is authorized. When the configuration has an
     * end-session endpoint, it first runs the given runnable, then launches the browser
     * end-session request through the result launcher. In either case the stored state is replaced
     * afterwards.
     */
    suspend fun signOutFromAppAuth(
        activity: Activity,
        runnable: Runnable,
        resultLauncher: ActivityResultLauncher<Intent>
    ) {
        Logger2.logger.verbose("Login -> OAuth -> signOutFromAppAuth")

        val authStateStore = AuthStateStore.getInstance(context)
        val authState = authStateStore.state

        // An unauthorized state returns here, so the stored AuthState is left unchanged.
        if (!authState.isAuthorized) {
            Logger2.logger.verbose("Login -> OAuth -> signOutFromAppAuth - no need, current state is not authorized")
            return
        }

        val endSessionEndpoint = authState.authorizationServiceConfiguration?.endSessionEndpoint
        if (endSessionEndpoint != null) {
            runnable.run()

            val isAuthorized = authState.isAuthorized
            Logger2.logger.logInfo("Login -> OAuth -> signOutFromAppAuth - signOutFromAppAuthChromeSession endSessionEndpoint=$endSessionEndpoint, authState=$authState, isAuthorized=$isAuthorized")
            val endSessionRequest = EndSessionRequest.Builder(
                authState.authorizationServiceConfiguration!!
            )
                .setIdTokenHint(authState.idToken)
            // The post-logout redirect is set only when the stored abo settings have a redirect
            // URL; otherwise the request is built without one.
            val redirectUrl = dataManager.localRepository.getAboSettings()?.redirectUrl
            redirectUrl?.let { endSessionRequest.setPostLogoutRedirectUri(Uri.parse(it)) }
            val endSessionRequest2 = endSessionRequest.build()
            val appAuthService = AuthorizationService(activity)
            val endSessionIntent = appAuthService.getEndSessionRequestIntent(endSessionRequest2)
            resultLauncher.launch(endSessionIntent)
            // The service is disposed right after the intent is handed to the launcher; the
            // end-session flow itself continues in the launched activity.
            appAuthService.dispose()
        }

        Logger2.logger.verbose("Login -> OAuth -> signOutFromAppAuth - clearAppAuthLocalState")
        // A fresh AuthState drops the tokens but keeps the last registration response, so the
        // client registration survives the sign-out and the new state reports not authorized.
        val clearAuthState = AuthState()
        authState.lastRegistrationResponse?.let { clearAuthState.update(it) }
        authStateStore.replaceState(clearAuthState)

        val clearAuthStateIsAuthorized = clearAuthState.isAuthorized
        Logger2.logger.logInfo("Login -> OAuth -> signOutFromAppAuth - clearAppAuthLocalState authState=$clearAuthState, isAuthorized=$clearAuthStateIsAuthorized")
    }

    // region SSO
    fun saveSsoToken(tokenSSO: String) {
        preferenceHelper.tokenSso = tokenSSO
    }
    // endregion


    // region Login
    suspend fun verifyUserOnBackend(
        callback: LoginCallback?,
        aboNumber: String?,
        aboPassword: String?,
        aboRefreshToken: String?
    ) {
        // The whole verification runs on the main thread, so callbacks and the dialog run there;
        // only the network call below moves to IO.
        withContext(Dispatchers.Main) {
            Logger2.logger.debug("Login -> verifyUserOnBackend -> from method: $callback")
            val aboNumberTrimmed = aboNumber?.trim()
            // A non-empty refresh token takes precedence: the credentials then carry the refresh
            // token and no password, otherwise the password is used.
            val credentials = AboCredentials(
                username = aboNumberTrimmed,
                deviceId = assetsHelper.deviceId
            ).run {
                when {
                    !aboRefreshToken.isNullOrEmpty() -> copy(refreshToken = aboRefreshToken)
                    else -> copy(password = aboPassword)
                }
            }

            setCallbackIfEmpty(callback)

            // The backend call runs on IO, and its RemoteResult is handled back on the main
            // thread.
            withContext(Dispatchers.IO) {
                dataManager.updateAboCredentials(credentials, this@LoginManager)
            }.apply {
                if (this is RemoteResult.Success) {
                    // get ABO Info
                    val mps = data
                    mps.aboUserInfo?.let {
                        if (mps.aboResultCode == "ALLOW") saveAboUserInfo2(it)
                    }

                    // always handle the result
                    Logger2.logger.debug("Login -> verifyUserOnBackend - Response: $mps")
                    // The time of the last verify call is stored for success and failure alike,
                    // but not for any exception thrown by the call itself.
                    preferenceHelper.lastVerifyLoginCall = System.currentTimeMillis()

                    val customMessage = mps.customerErrorMessage?.stripCdata()
                    Logger2.logger.info("Login -> handleAboResult customerErrorMessage=$customMessage")
                    Logger2.logger.info("Login -> handleAboResult RESULT_CODE=${mps.aboResultCode}")

                    // OK, OK_NOT_SUPPORTED and ALLOW log in; the four denial or error codes log
                    // out and report the code; DENY_DEVICE_LIMIT opens the dialog. Any other code
                    // matches no branch, so the callback is neither called nor cleared.
                    when (mps.aboResultCode) {
                        "OK", "OK_NOT_SUPPORTED", "ALLOW" -> {
                            // When the trimmed number is null, nothing is stored locally, yet
                            // onNoResult is still called.
                            aboNumberTrimmed?.also {
                                loginUserLocallyDefault(it, aboPassword, aboRefreshToken, true)
                            }
                            this@LoginManager.callback?.onNoResult()
                            clearCallback()
                        }
                        "DENY", "DENY_OR_AUTH_ERROR", "AUTH_ERROR", "ERROR" -> {
                            // A denial first clears any stored login silently, then passes the
                            // backend code, stripped message and customer error code to the
                            // caller.
                            logoutUserLocally2(false, false)
                            this@LoginManager.callback?.onLoginResult(
                                mps.aboResultCode,
                                customMessage,
                                mps.customerErrorCode
                            )
                            clearCallback()
                        }
                        "DENY_DEVICE_LIMIT" -> {
                            showDeviceLimitDialog(
                                credentials,
                                mps.aboResultCode,
                                customMessage,
                                mps.customerErrorCode
                            )
                        }
                    }
                }
                // A transport or backend failure is treated like a denial, using the code ERROR
                // and a generic localized message.
                if (this is RemoteResult.Failure) {
                    Logger2.logger.error(exception, "Login -> verifyUserOnBackend: There was an error")
                    preferenceHelper.lastVerifyLoginCall = System.currentTimeMillis()
                    logoutUserLocally2(false, false)
                    this@LoginManager.callback?.onLoginResult(
                        "ERROR",
                        context.getString(R.string.error_verify_login_error),
                        null
                    )
                    clearCallback()
                }
            }
        }
    }

    /**
     * Same flow as verifyUserOnBackend, but the credentials carry the OAuth access and refresh
     * tokens together with their expiry, and a successful login stores them through
     * loginUserLocallyFromOAuth.
     */
    suspend fun verifyUserOnBackendOAuth(
        callback: LoginCallback?,
        aboNumber: String?,
        accessToken: String?,
        refreshToken: String?,
        oauth2AccessTokenExpirationDateInMillis: Long
    ) {
        withContext(Dispatchers.Main) {
        Logger2.logger.debug("Login -> OAuth -> verifyUserOnBackendOAuth -> callback from method: $callback, callback from class: ${this@LoginManager.callback}")
        val aboNumberTrimmed = aboNumber?.trim()
        val aboCredentials = AboCredentials(
            username = aboNumberTrimmed,
            refreshToken = refreshToken,
            accessToken = accessToken,
            deviceId = assetsHelper.deviceId,
            oauth2AccessTokenExpirationDateInMillis = oauth2AccessTokenExpirationDateInMillis,
        )

        setCallbackIfEmpty(callback)

        withContext(Dispatchers.IO) {
            dataManager.updateAboCredentials(aboCredentials, this@LoginManager)
        }.apply {
            if (this is RemoteResult.Success) {
                // get ABO Info
                val mps2 = data
                mps2.aboUserInfo?.let {
                    if (mps2.aboResultCode == "ALLOW") saveAboUserInfo2(it)
                }

                // always handle the result
                Logger2.logger.debug("Login -> OAuth -> verifyUserOnBackendOAuth - Response: $mps2")
                preferenceHelper.lastVerifyLoginCall = System.currentTimeMillis()

                // A username from the response is used only when no account number was passed in.
                // For example, a null number and a response username of "u1" give "u1". Otherwise
                // the untrimmed input is kept.
                val aboNumberOrOfficalName = if (aboNumberTrimmed == null && mps2.aboUserInfo != null && mps2.aboUserInfo.username.isNotEmpty()) {
                    mps2.aboUserInfo.username
                } else {
                    aboNumber
                }
                val customMessage = mps2.customerErrorMessage?.stripCdata()
                Logger2.logger.info("Login -> handleAboResult customerErrorMessage=$customMessage")
                Logger2.logger.info("Login -> handleAboResult RESULT_CODE=${mps2.aboResultCode}")

                when (mps2.aboResultCode) {
                    "OK", "OK_NOT_SUPPORTED", "ALLOW" -> {
                        loginUserLocallyFromOAuth(aboNumberOrOfficalName, aboCredentials, true)
                        this@LoginManager.callback?.onNoResult()
                        clearCallback()
                    }
                    "DENY", "DENY_OR_AUTH_ERROR", "AUTH_ERROR", "ERROR" -> {
                        logoutUserLocally2(false, false)
                        this@LoginManager.callback?.onLoginResult(
                            mps2.aboResultCode,
                            customMessage,
                            mps2.customerErrorCode
                        )
                        clearCallback()
                    }
                    "DENY_DEVICE_LIMIT" -> {
                        showDeviceLimitDialog(
                            aboCredentials,
                            mps2.aboResultCode,
                            customMessage,
                            mps2.customerErrorCode
                        )
                    }
                }
            }

            // Same failure handling as the password path: timestamp, silent local logout, ERROR
            // result, callback cleared.
            if (this is RemoteResult.Failure) {
                Logger2.logger.error(exception,"Login -> OAuth -> verifyUserOnBackendOAuth: There was an error")
                preferenceHelper.lastVerifyLoginCall = System.currentTimeMillis()
                logoutUserLocally2(false, false)
                this@LoginManager.callback?.onLoginResult(
                    "ERROR",
                    context.getString(R.string.error_verify_login_error),
                    null
                )
                clearCallback()
            }
        }
        }
    }

    /**
     * Picks the verify method by the access token: null or empty uses the password or refresh
     * token path, anything else uses the OAuth path.
     */
    suspend fun callCorrectVerifyUserMethod(
        callback: LoginCallback?,
        aboCredentials: AboCredentials
    ) {
        if (aboCredentials.accessToken.isNullOrEmpty()) {
            verifyUserOnBackend(
                callback,
                aboCredentials.username,
                aboCredentials.password,
                aboCredentials.refreshToken
            )
        } else {
            Logger2.logger.debug("Login -> callCorrectVerifyUserMethod OAuth")
            verifyUserOnBackendOAuth(
                callback,
                aboCredentials.username,
                aboCredentials.accessToken,
                aboCredentials.refreshToken,
                aboCredentials.oauth2AccessTokenExpirationDateInMillis
            )
        }
    }

    /**
     * Rebuilds credentials from preferences in order of precedence: an OAuth access token first,
     * then a refresh token, then the stored password. Only one kind of secret is carried.
     */
    fun createAboCredentialsFromPreferences(): AboCredentials {
        val aboCredentials = AboCredentials(
            username = preferenceHelper.aboNumber,
            deviceId = assetsHelper.deviceId
        )

        return if (preferenceHelper.oauth2AccessToken.isNotEmpty()) {
            aboCredentials.copy(
                refreshToken = preferenceHelper.oauth2RefreshToken,
                accessToken = preferenceHelper.oauth2AccessToken,
                oauth2AccessTokenExpirationDateInMillis = preferenceHelper.oauth2AccessTokenExpirationDateInMillis
            )
        } else if (preferenceHelper.refreshToken.isNotEmpty()) {
            aboCredentials.copy(refreshToken = preferenceHelper.refreshToken)
        } else {
            aboCredentials.copy(password = preferenceHelper.aboPassword)
        }
    }

    /**
     * Handles the OAuth URL action. The username is optional and is only logged as a warning when
     * missing, while a missing refresh token, access token or expires_in throws
     * InvalidUrlActionException before any backend call is made.
     */
    suspend fun handleOAuth2UrlAction(
        uri: Uri,
        callback: LoginCallback?
    ) {
        // Query parameters carry tokens, so they are left out of the log
        Logger2.logger.logVerbose("Login -> OAuth -> handleOAuth2UrlAction: ${uri.buildUpon().clearQuery().build()}")

        // Obtain parameters from URL
        val aboNumber = uri.getQueryParameter("username")
        // These three values are read from the URI's query string, which is why the log line above
        // clears the query first.
        val refreshToken = uri.getQueryParameter("refresh_token")
        val accessToken = uri.getQueryParameter("access_token")
        val expiresIn = uri.getQueryParameter("expires_in")

        // Check required parameters
        if (aboNumber.isNullOrEmpty()) {
            Logger2.logger.warning("Login -> OAuth -> MPS.checkAboUserAndOauthLogin://: Optional parameter username missing")
        }
        if (refreshToken.isNullOrEmpty()) {
            Logger2.logger.warn("Login -> OAuth -> MPS.checkAboUserAndOauthLogin://: Required parameter refreshToken missing")
            throw InvalidUrlActionException(
                "missing parameter refreshToken for URL action mps.checkabouserandoauthlogin"
            )
        }
        if (accessToken.isNullOrEmpty()) {
            Logger2.logger.warn("Login -> OAuth -> MPS.checkAboUserAndOauthLogin://: Required parameter accessToken missing")
            throw InvalidUrlActionException(
                "missing parameter accessToken for URL action mps.checkabouserandoauthlogin"
            )
        }
        if (expiresIn.isNullOrEmpty()) {
            Logger2.logger.warn("Login -> OAuth -> MPS.checkAboUserAndOauthLogin://: Required parameter expiresIn missing")
            throw InvalidUrlActionException(
                "missing parameter expiresIn for URL action mps.checkabouserandoauthlogin"
            )
        }
        // The expiry is now plus the value in seconds, times 1000; expires_in=3600 gives now +
        // 3,600,000 ms. A value that is not a number makes toInt throw.
        val oauth2AccessTokenExpirationDateInMillis = System.currentTimeMillis() + expiresIn.toInt() * 1000
        Logger2.logger.logVerbose("Login -> OAuth -> OAuth2 Token expiration date time: ${Date(oauth2AccessTokenExpirationDateInMillis)}")


        // Do the same as for updateAboCredentials response, so call the same method
        verifyUserOnBackendOAuth(
            callback,
            aboNumber,
            accessToken,
            refreshToken,
            oauth2AccessTokenExpirationDateInMillis
        )
    }
    //endregion


    //region Logout
    /** The property form of [isLoggedIn] some callers use. */
    @get:JvmName("isLoggedInValue")
    val isLoggedIn: Boolean get() = isLoggedIn()

    /**
     * The login state is derived from the stored account number only, so clearing aboNumber in
     * logoutUserLocally2 is what ends the session.
     */
    fun isLoggedIn(): Boolean {
        return preferenceHelper.aboNumber.isNotEmpty()
    }

    /** [logoutUserLocally2] under the name some callers use. */
    fun logoutUserLocally(sendStatisticEvent: Boolean, sendLogoutMessage: Boolean) =
        logoutUserLocally2(sendStatisticEvent, sendLogoutMessage)

    /**
     * Clears every credential and subscription key that the login paths write, resets premium
     * content types and their fetch time, updates analytics, and posts the logout messages.
     * sendStatisticEvent controls the UserLogout event; sendLogoutMessage chooses LoggedOut or
     * SilentLogout.
     */
    fun logoutUserLocally2(sendStatisticEvent: Boolean, sendLogoutMessage: Boolean) {
        Logger2.logger.debug("Login -> logoutUserLocally(sendStatisticEvent: $sendStatisticEvent, sendLogoutMessage: $sendLogoutMessage)")

        // Read before the preferences are cleared below, so the bookmark unregister call still
        // gets the old number.
        val aboNumber = preferenceHelper.aboNumber

        // Unregistering runs in its own IO scope; the local logout does not wait for it.
        CoroutineScope(Dispatchers.IO).launch {
            bookmarkSyncHelper.unRegisterBookmarkDevice(aboNumber)
        }

        preferenceHelper.aboAccountIsValid = false
        preferenceHelper.aboNumber = ""
        preferenceHelper.aboRoot = ""
        preferenceHelper.aboUserFreeDays = null
        preferenceHelper.aboPassword = ""
        preferenceHelper.refreshToken = ""
        preferenceHelper.oauth2AccessToken = ""
        preferenceHelper.oauth2RefreshToken = ""
        // Zero expiry, together with the empty tokens, makes createAboCredentialsFromPreferences
        // fall back to the password branch.
        preferenceHelper.oauth2AccessTokenExpirationDateInMillis = 0L

        preferenceHelper.clearPremiumContentTypes()
        preferenceHelper.lastPremiumContentTypesCall = 0L

        // Analytics - Logout
        statsManager.setUserProperty3("aboNumber", preferenceHelper.aboNumber)
        // The aboNumber property set just above reads the number after it was cleared, so
        // analytics sees the logout as well.
        statsManager.setUserProperty3("userLoggedIn", "false")
        if (sendStatisticEvent) {
            statsManager.logEvent(StatsWrapperDefault(StatsEvent.UserLogout))
        }

        sendMessagesAfterLoginChanged(false, sendLogoutMessage)
    }

    /**
     * Asks the backend to reset the credentials, then logs out locally with the statistics event
     * and the visible logout message whether the request succeeds or fails.
     */
    suspend fun logoutUserOnBackend() {
        dataManager.refreshAboCredentials(
            aboCredentials = createAboCredentialsFromPreferences(),
            resetAboCredentials = true,
            this@LoginManager
        ).apply {
            if (this is RemoteResult.Success) {
                Logger2.logger.debug("Login -> logoutUserOnBackend - onComplete")
                logoutUserLocally2(true, true)
            }
            if (this is RemoteResult.Failure) {
                Logger2.logger.error(exception,"Login -> logoutUserOnBackend: There was an error")
                logoutUserLocally2(true, true)
            }
        }
    }
    //endregion

    companion object
}
