package app.db

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import app.issueopen.AboErrorWrapper
import app.prefs.ClientSettingsHelper
import app.support.UrlHelper
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * Handles the logic of opening the auth screen and its dialog methods
 */
class AuthViewLauncher(private val clientSettingsHelper: ClientSettingsHelper, private val urlHelper: UrlHelper, private val databaseHelper: RoomLocalRepository) {
    /**
     * Resolves the auth mode (native auth or WebView-based) asynchronously.
     *
     * @param onNativeAuth Called on the main thread with the app auth enabled flag for native auth.
     * @param onWebAuth Called on the main thread with the app auth enabled flag for WebView auth.
     */
    private fun resolveAuthMode(onNativeAuth: (Boolean) -> Unit, onWebAuth: (Boolean) -> Unit) {
        // The Boolean passed to either callback is the app-auth flag from the abo settings, not
        // the native-auth flag. Every caller hands it on as forcedOnsalePay. Both callbacks run on
        // the main thread, so they may launch activities directly.
        CoroutineScope(Dispatchers.Main).launch {
            val appFeaturesRun = databaseHelper.getApplicationFeatures()
            // Missing application features count as "native auth off", so the WebView path is the
            // default.
            val nativeAuth = appFeaturesRun?.isNativeAuthViewEnabled ?: false
            val settings = databaseHelper.getAboSettings()
            // Missing abo settings give false, which callers treat as forcedOnsalePay = false.
            val appAuthEnabled = settings?.isAppAuthEnabled ?: false
            // Exactly one callback runs per call. Neither runs if the coroutine fails before this
            // point.
            if (nativeAuth) onNativeAuth.invoke(appAuthEnabled)
            else onWebAuth.invoke(appAuthEnabled)
        }
    }

    /**
     * These helpers sit in the companion, so each one that needs the URL helper or client settings
     * receives the launcher instance explicitly.
     */
    companion object {

        /**
         * Private helper: shows guidance sheet if no auth URL configured, otherwise fetches the
         * issue based auth URL and launches it via AuthActivity.
         */
        private fun showGuidanceOrFetchUrl(
            authViewLauncher: AuthViewLauncher,
            fragment: Fragment,
            tag: String?,
            mutationShortcut: String,
            formattedDate: String,
            resultLauncher: ActivityResultLauncher<Intent>,
            aboErrorWrapper: AboErrorWrapper,
            issueId: String?,
            newsItemId: String?,
            forcedOnsalePay: Boolean
        ) {
            // With no auth view URL configured, only the not-authorized guidance sheet is shown.
            // Nothing is launched and resultLauncher never delivers a result for this call.
            if (authViewLauncher.clientSettingsHelper.settings.authViewUrl.isEmpty()) {
                val activity = fragment.activity ?: return
                UserGuidanceBottomSheetFragment
                    .create(UserGuidanceType.USERGUIDANCE_SHOW_NOTAUTHORIZED)
                    .showIfNotShown(activity.supportFragmentManager, tag)
            } else {
                // The issue-based URL is built off the main thread. The result is launched on
                // Main, because ActivityResultLauncher.launch must be called there.
                CoroutineScope(Dispatchers.IO).launch {
                    val authUrl = authViewLauncher.urlHelper.getIssueBasedAuthUrl(
                        mutationShortcut, formattedDate
                    )
                    withContext(Dispatchers.Main) {
                        // Nothing is launched if the fragment has been detached by the time this
                        // runs.
                        val activity = fragment.activity ?: return@withContext
                        resultLauncher.launch(
                            AuthActivity.createIntent(
                                activity, authViewLauncher.urlHelper
                                    .appendErrorMessageToUrl(
                                        authUrl, aboErrorWrapper.aboResultCode,
                                        aboErrorWrapper.aboErrorMessage, aboErrorWrapper.aboCustomerErrorCode
                                    ),
                                issueId, newsItemId
                            )
                        )
                    }
                }
            }
        }

        /**
         * Private helper: launches NativeAuthActivity with the ABO error details attached.
         */
        private fun launchNativeAuthWithCredentials(
            resultLauncher: ActivityResultLauncher<Intent>,
            parentActivity: Activity,
            aboResultCode: String?,
            aboErrorMessage: String?,
            aboCustomerErrorCode: String?,
            forcedOnsalePay: Boolean
        ) {
            resultLauncher.launch(
                NativeAuthActivity.createIntent(
                    parentActivity, resultCode = aboResultCode,
                    customerErrorMessage = aboErrorMessage, customerErrorCode = aboCustomerErrorCode,
                    loginOnly = true,
                    appAuthEnabled = forcedOnsalePay
                )
            )
        }

        /**
         * Private helper: launches NativeAuth if the flag is set,
         * otherwise fetches the login-only URL and launches AuthActivity with the ABO error details.
         */
        private fun launchNativeAuthOrFetchSession(
            resultLauncher: ActivityResultLauncher<Intent>,
            parentActivity: Activity,
            aboResultCode: String?,
            aboErrorMessage: String?,
            aboCustomerErrorCode: String?,
            authViewLauncher: AuthViewLauncher,
            forcedOnsalePay: Boolean
        ) {
            // When the flag is set, this WebView-mode branch still opens native auth. Only when it
            // is false is the login-only URL loaded and AuthActivity opened.
            if (forcedOnsalePay) {
                resultLauncher.launch(
                    NativeAuthActivity.createIntent(
                        parentActivity, resultCode = aboResultCode,
                        customerErrorMessage = aboErrorMessage, customerErrorCode = aboCustomerErrorCode,
                        loginOnly = true,
                        appAuthEnabled = true
                    )
                )
            } else {
                CoroutineScope(Dispatchers.IO).launch {
                    val authUrl = authViewLauncher.urlHelper.getLoginOnlyAuthUrl()
                    withContext(Dispatchers.Main) {
                        // There is no issue context here, so issueId is an empty string and
                        // newsItemId is null.
                        resultLauncher.launch(
                            AuthActivity.createIntent(
                                parentActivity, authViewLauncher.urlHelper
                                    .appendErrorMessageToUrl(
                                        authUrl, aboResultCode, aboErrorMessage,
                                        aboCustomerErrorCode
                                    ), "", null
                            )
                        )
                    }
                }
            }
        }

        /**
         * Private helper: launches NativeAuthActivity without issue data or ABO error details.
         */
        private fun launchNativeAuthDefault(
            resultLauncher: ActivityResultLauncher<Intent>,
            parentActivity: Activity,
            forcedOnsalePay: Boolean
        ) {
            resultLauncher.launch(
                NativeAuthActivity.createIntent(
                    parentActivity,
                    loginOnly = true,
                    appAuthEnabled = forcedOnsalePay
                )
            )
        }

        /**
         * Private helper: launches NativeAuth if the flag is set,
         * otherwise fetches the login-only URL and launches AuthActivity with it.
         */
        private fun launchNativeAuthOrFetchToken(
            resultLauncher: ActivityResultLauncher<Intent>,
            parentActivity: Activity,
            authViewLauncher: AuthViewLauncher,
            forcedOnsalePay: Boolean
        ) {
            // Same split as the session variant, but the login-only URL is passed unchanged, with
            // no abo error details appended.
            if (forcedOnsalePay) {
                resultLauncher.launch(
                    NativeAuthActivity.createIntent(
                        parentActivity,
                        loginOnly = true,
                        appAuthEnabled = true
                    )
                )
            } else {
                CoroutineScope(Dispatchers.IO).launch {
                    val authUrl = authViewLauncher.urlHelper.getLoginOnlyAuthUrl()
                    withContext(Dispatchers.Main) {
                        resultLauncher.launch(
                            AuthActivity.createIntent(
                                parentActivity, authUrl,
                                "", null
                            )
                        )
                    }
                }
            }
        }

        /**
         * Private helper: launches NativeAuthActivity with the current issue's meta data attached.
         */
        private fun launchNativeAuth(
            resultLauncher: ActivityResultLauncher<Intent>,
            fragment: Fragment,
            aboErrorWrapper: AboErrorWrapper,
            issueId: String?,
            mutationName: String?,
            mutationShortcut: String?,
            formattedDate: String?,
            newsItemId: String?,
            thumbnail: String?,
            forcedOnsalePay: Boolean
        ) {
            // Resolved here, on the main thread, after the auth mode lookup has finished. Nothing
            // is launched if the fragment is no longer attached.
            val parentActivity = fragment.activity ?: return
            resultLauncher.launch(
                NativeAuthActivity.createIntent(
                    parentActivity, issueId, mutationName, mutationShortcut,
                    formattedDate, newsItemId, thumbnail,
                    aboErrorWrapper.aboResultCode, aboErrorWrapper.aboErrorMessage, aboErrorWrapper.aboCustomerErrorCode,
                    appAuthEnabled = forcedOnsalePay
                )
            )
        }
    }

    /**
     * Opens the auth screen for a specific issue.
     * Either native auth (with issue metadata) or web-based auth is used.
     */
    fun openAuthViewForIssue(
        fragment: Fragment, resultLauncher: ActivityResultLauncher<Intent>,
        tag: String, issueId: String, mutationName: String, mutationShortcut: String,
        newsItemId: String?, formattedDate: String, thumbnail: String,
        aboErrorWrapper: AboErrorWrapper
    ) {
        Logger.log(
            "openAuthViewForIssue(fragment: $fragment, tag: $tag, issueId: $issueId, " +
                    "mutationName: $mutationName, mutationShortcut: $mutationShortcut, newsItemId=$newsItemId, " +
                    "formattedDate: $formattedDate, thumbnail: $thumbnail, aboErrorWrapper: $aboErrorWrapper)"
        )
        // The first lambda handles the native case and the second the WebView case. `it` is the
        // app-auth flag, which becomes forcedOnsalePay.
        resolveAuthMode(
            {
                launchNativeAuth(
                    resultLauncher, fragment, aboErrorWrapper, issueId, mutationName,
                    mutationShortcut, formattedDate, newsItemId, thumbnail, it
                )
            },
            {
                showGuidanceOrFetchUrl(
                    this, fragment, tag, mutationShortcut, formattedDate,
                    resultLauncher, aboErrorWrapper, issueId, newsItemId, it
                )
            }
        )
    }

    /**
     * Opens the native auth screen from an [Activity] context.
     */
    fun openAuthViewFromActivity(
        activity: Activity,
        resultLauncher: ActivityResultLauncher<Intent>
    ) {
        // This path skips resolveAuthMode entirely. It always opens native auth with
        // forcedOnsalePay = true, whatever the stored features or settings say.
        resultLauncher.launch(
            NativeAuthActivity.createIntent(
                context = activity,
                loginOnly = true, appAuthEnabled = true
            )
        )
    }

    /**
     * Handles deep-link intents (e.g. voucher authentication).
     * Routes to voucher auth or default auth depending on URI parameters.
     */
    fun handleDeepLink(activity: Activity, resultLauncher: ActivityResultLauncher<Intent>, data: Uri) {
        // Any non-empty voucherOnly value selects the voucher flow. A missing or empty parameter
        // falls back to default auth.
        if (data.getQueryParameter("voucherOnly")?.isNotEmpty() == true) {
            // voucherCode may be absent. The resulting null is passed on to the URL helper as the
            // unlock token.
            openVoucherAuth(activity, resultLauncher, data.getQueryParameter("voucherCode"))
        } else {
            openAuthViewDefault(activity, resultLauncher)
        }
    }

    /**
     * Opens the auth screen with the ABO error details attached.
     */
    fun openAuthViewWithResult(
        parentActivity: Activity, resultLauncher: ActivityResultLauncher<Intent>,
        aboResultCode: String, aboErrorMessage: String?, aboCustomerErrorCode: String?
    ) {
        // aboResultCode is non-null here, while the message and customer error code may be null.
        // All three are forwarded unchanged to either screen.
        resolveAuthMode(
            { launchNativeAuthWithCredentials(resultLauncher, parentActivity, aboResultCode, aboErrorMessage, aboCustomerErrorCode, it) },
            { launchNativeAuthOrFetchSession(resultLauncher, parentActivity, aboResultCode, aboErrorMessage, aboCustomerErrorCode, this, it) }
        )
    }

    /**
     * Opens the auth screen without ABO error details.
     */
    fun openAuthViewDefault(
        parentActivity: Activity, resultLauncher: ActivityResultLauncher<Intent>
    ) {
        // Neither screen receives abo error details on this route.
        resolveAuthMode(
            { launchNativeAuthDefault(resultLauncher, parentActivity, it) },
            { launchNativeAuthOrFetchToken(resultLauncher, parentActivity, this, it) }
        )
    }

    /**
     * Opens the voucher authentication flow.
     * Loads the voucher auth URL for the given code from the URL helper and launches AuthActivity with it.
     */
    fun openVoucherAuth(
        activity: Activity, resultLauncher: ActivityResultLauncher<Intent>,
        unlockToken: String?
    ) {
        // Voucher auth never consults resolveAuthMode. It always uses AuthActivity, building the
        // URL on IO and launching on Main.
        CoroutineScope(Dispatchers.IO).launch {
            val authUrl = urlHelper.getVoucherAuthUrlWithCode(unlockToken)
            withContext(Dispatchers.Main) {
                resultLauncher.launch(
                    AuthActivity.createIntent(activity, authUrl, "", null)
                )
            }
        }
    }
}
