/*
 * A WebViewClient that shows an authentication web page and catches the custom "MPS.*://" URLs the
 * page navigates to. It turns them into login, OAuth, voucher, purchase, mail, statistics and
 * close actions on a callback. loadAuthUrl must run first, because it stores the WebView, page
 * URL, issue id, product group and callback that every later action reads.
 * shouldOverrideUrlLoading checks the URL against each action name in turn and loads any URL that
 * matches none into the stored WebView. Login actions first read the abo settings on the main
 * dispatcher to choose a path, and voucher redemption runs on the IO dispatcher and posts its
 * result back on Main.
 */
package app.webauth

import android.content.Context
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.Voucher
import at.apa.pdfwlclient.data.model.api.getVoucherSuccessMessage
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.exceptions.InvalidUrlActionException
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity
import at.apa.pdfwlclient.whitelabel.R
import app.db.DataManager
import app.prefs.LoginManager
import app.stats.StatsManager
import app.stats.StatsWrapperUrl
import app.stats.StatsWrapperVoucherCode
import app.support.DateUtil
import app.support.ParameterSanitizer
import app.support.UrlHelper
import app.support.logVerbose
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2

/**
 * Context is used to resolve string resources, build the voucher message and open external URLs.
 */
class AuthWebViewClient(
    private val context: Context,
    private val dataManager: DataManager,
    private val loginHelper: LoginManager,
    private val statsManager: StatsManager,
    private val dateUtil: DateUtil,
    private val urlHelper: UrlHelper
) : WebViewClient() {

    /**
     * Set by loadAuthUrl and null until then, so loadPageUrl and the redirect branch do nothing
     * before that call.
     */
    private var webView: WebView? = null
    /**
     * Held weakly so this client does not keep the callback alive; every use goes through get()
     * and is skipped once the reference has been cleared.
     */
    private var callbackRef: WeakReference<AuthViewCallback>? = null
    /**
     * handleCheckAboOauthLogin replaces this with a copy that carries an error message, and later
     * reloads use that copy.
     */
    private var pageUrl: String? = null
    /**
     * When non-empty, vouchers are consumed for this issue, and both purchase actions need it to
     * be non-null.
     */
    private var issueId: String? = null
    private var productGroup: String? = null

    /**
     * Must run before any URL action is handled; calling it again replaces all stored state,
     * including the callback.
     */
    fun loadAuthUrl(
        webView: WebView,
        htmlFile: String,
        callback: AuthViewCallback,
        issueId: String?,
        productGroup: String?
    ) {
        this.pageUrl = htmlFile
        this.webView = webView
        this.issueId = issueId
        this.productGroup = productGroup
        this.callbackRef = WeakReference(callback)
        Logger2.info("AuthActivity -> init() htmlFile: $htmlFile")

        loadPageUrl()
    }

    /**
     * Always returns true, so the WebView never navigates by itself and the else branch loads the
     * URL explicitly. Matching uses substrings, not prefixes, and the first matching branch wins.
     * A null request or URL skips everything, including the statistics event.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val uri = request?.url
        uri?.let { uri ->
            // query parameters may carry credentials, so they are left out of the log
            Logger2.logVerbose("AuthActivity -> shouldOverrideUrlLoading: ${uri.buildUpon().clearQuery().build()}")
            val str = uri.toString()
            when {
                // The two check-abo branches log in only when app auth is disabled; when it is
                // enabled they show an "unsupported" error instead.
                str.containsIgnoreCase("MPS.checkAboUserAndLogin://") -> {
                    checkAppAuthThen(
                        onAppAuthEnabled = { reportCheckAboLoginError() },
                        onAppAuthDisabled = { handleCheckAboLogin(uri) }
                    )
                }

                str.containsIgnoreCase("MPS.checkAboUserAndOauthLogin://") -> {
                    checkAppAuthThen(
                        onAppAuthEnabled = { reportCheckAboOauthLoginError() },
                        onAppAuthDisabled = { handleCheckAboOauthLogin(uri) }
                    )
                }

                // Works the other way from the branches above: this action is carried out only
                // when app auth is enabled.
                str.containsIgnoreCase("MPS.openOauthLogin://") -> {
                    checkAppAuthThen(
                        onAppAuthEnabled = { finishOauthLogin() },
                        onAppAuthDisabled = { reportOpenOauthLoginError() }
                    )
                }

                str.containsIgnoreCase("MPS.consumeVoucher://") -> {
                    // A missing parameter becomes an empty string, so an absent code and an empty
                    // code both end in the warning below without an API call.
                    val voucherCode = uri.getQueryParameter("voucherCode") ?: ""
                    if (!voucherCode.isEmpty()) {
                        // Launched in a fresh scope that is not tied to any lifecycle, so the
                        // callback is looked up again when the result arrives and may by then be
                        // gone.
                        CoroutineScope(Dispatchers.IO).launch {
                            val apiResult: RemoteResult<Voucher>

                            // Copied into a local so Kotlin can smart-cast it to non-null, which
                            // is not possible on the mutable field.
                            val currentIssueId = issueId
                            if (currentIssueId.isNullOrEmpty()) {
                                Logger2.info("AuthActivity -> consumeVoucher -> No issueId available, calling consumeVoucher($voucherCode)")
                                apiResult = dataManager.consumeVoucher(voucherCode)
                            } else {
                                Logger2.info("AuthActivity -> consumeVoucher -> issueId available, calling consumeVoucherForIssue($voucherCode, $issueId)")
                                apiResult = dataManager.consumeVoucherForIssue(
                                    currentIssueId,
                                    voucherCode
                                )
                            }

                            //api success
                            if (apiResult is RemoteResult.Success) {
                                Logger2.info("AuthActivity -> consumeVoucher: onCompleted issueId: $issueId")
                                statsManager.logEvent(
                                    StatsWrapperVoucherCode(
                                        StatsEvent.AboCodeRedeem,
                                        voucherCode
                                    )
                                )
                                // Callbacks are delivered on the main dispatcher.
                                withContext(Dispatchers.Main) {
                                    callbackRef?.get()?.onVoucherConsumed(issueId, apiResult.value.getVoucherSuccessMessage(context, dateUtil))
                                }
                            }
                            //api error
                            if (apiResult is RemoteResult.Failure) {
                                // The failure text from the exception handler goes through the
                                // same onVoucherConsumed call as a success message, so the
                                // callback receives either kind of text.
                                val error = apiResult.error

                                val errorText = dataManager.apaExceptionHandler.getErrorMessage(error as RetrofitException)
                                withContext(Dispatchers.Main) {
                                    callbackRef?.get()?.onVoucherConsumed(issueId, errorText)
                                    Logger2.error(
                                        error,
                                        "AuthActivity -> consumeVoucher error"
                                    )
                                }
                            }
                        }

                    } else {
                        Logger2.warn("AuthActivity -> consumeVoucher -> VoucherCode empty")
                    }
                }

                str.containsIgnoreCase("MPS.openLinkExternal://") -> {
                    // The whole action URL, scheme included, is handed to the helper.
                    urlHelper.openExternalUrl(context, str)
                }

                str.containsIgnoreCase("MPS.buyAndroidProduct://") -> {
                    val productId = uri.getQueryParameter("productId")
                    Logger2.info("AuthActivity -> Billing -> SingleIssue: issueId:$issueId, productId: $productId")

                    // True when a purchase was requested or when an empty productId has already
                    // closed the view. Example: issueId "5", productId "x" and a live callback
                    // calls purchaseIssue and yields true, so nothing follows. A null issueId
                    // yields false, which leads to close and a warning.
                    val dialogShown = issueId?.let {
                        if (productId.isNullOrEmpty()) {
                            callbackRef?.get()?.close()
                            Logger2.warn("AuthActivity -> Billing productId in shouldOverrideUrlLoading EMPTY!")
                            true
                        } else {
                            callbackRef?.get()?.purchaseIssue(
                                issueId = it,
                                productGroup = productGroup,
                                productId = productId,
                                googleSubscription = false
                            ) != null
                        }
                    } ?: false

                    // reached if issueId is null or no callback is attached
                    if (!dialogShown) {
                        callbackRef?.get()?.close()
                        Logger2.warn("AuthActivity -> Billing issueId in shouldOverrideUrlLoading EMPTY!")
                    }
                }

                // Same flow as the single-issue branch except that googleSubscription is true.
                str.containsIgnoreCase("MPS.buyAndroidSubscription://") -> {
                    val productId = uri.getQueryParameter("productId")
                    Logger2.info("AuthActivity -> Billing -> Subscription: issueId:$issueId, productId: $productId")

                    val dialogShown = issueId?.let {
                        if (productId.isNullOrEmpty()) {
                            callbackRef?.get()?.close()
                            Logger2.warn("AuthActivity -> Billing productId in shouldOverrideUrlLoading EMPTY!")
                            true
                        } else {
                            callbackRef?.get()?.purchaseIssue(
                                issueId = it,
                                productGroup = productGroup,
                                productId = productId,
                                googleSubscription = true
                            ) != null
                        }
                    } ?: false

                    // reached if issueId is null or no callback is attached
                    if (!dialogShown) {
                        callbackRef?.get()?.close()
                        Logger2.warn("AuthActivity -> Billing issueId in shouldOverrideUrlLoading EMPTY!")
                    }
                }

                str.containsIgnoreCase("MPS.mailTo://") -> {
                    // Uses the WebView's own context, so a null view sends nothing; missing
                    // parameters are passed on as null.
                    view?.context?.let {
                        val email = uri.getQueryParameter("email")
                        val subject = uri.getQueryParameter("subject")
                        val text = uri.getQueryParameter("text")
                        urlHelper.sendMail(it, email, subject, text)
                    }
                }

                str.containsIgnoreCase("MPS.logStatisticsEvent://") -> {
                    val action = uri.getQueryParameter("action")
                    // Logged only when an action parameter is present.
                    action?.let { statsManager.logEvent(StatsWrapperUrl(StatsEvent.CustomEventFromWebView, null, it)) }
                }

                str.containsIgnoreCase("MPS.close://") -> {
                    callbackRef?.get()?.close()
                }

                else -> {
                    // Any URL matching no action, such as an ordinary link, is loaded into the
                    // stored WebView and returns early, so no URL-action event is logged for it.
                    Logger2.info("AuthActivity -> AuthView redirect: $str")
                    webView?.loadUrl(str)
                    return true
                }
            }
            // Logged for every matched action as soon as it is dispatched, while login and voucher
            // work may still be running asynchronously.
            statsManager.logEvent(StatsWrapperUrl(StatsEvent.AuthentificationViewPerformURLAction, null, str))
        }

        return true
    }

    /**
     * Reads the settings in a new Main-dispatcher coroutine and runs exactly one of the two
     * lambdas. Missing settings or a null flag count as disabled. The caller does not wait for the
     * outcome.
     */
    private fun  checkAppAuthThen(
        onAppAuthEnabled: () -> Unit,
        onAppAuthDisabled: () -> Unit
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            val isAppAuth = dataManager.databaseHelper.getAboSettings()?.isAppAuthEnabled
                ?: false
            if (isAppAuth) {
                onAppAuthEnabled()
            } else {
                onAppAuthDisabled()
            }
        }
    }

    /**
     * Both sides are lowercased with the default locale before a plain contains, so matching
     * follows the device locale.
     */
    private fun String.containsIgnoreCase(string: String): Boolean {
        return lowercase(Locale.getDefault()).contains(string.lowercase(Locale.getDefault()), ignoreCase = false)
    }

    /**
     * Does nothing unless both pageUrl and webView are set.
     */
    private fun loadPageUrl() {
        pageUrl?.let {
            webView?.loadUrl(it)
        }
    }

    /**
     * Each reporter formats the "not supported" string resource with its action name and shows it
     * through the callback, if one is still attached.
     */
    private fun reportCheckAboLoginError() {
        callbackRef?.get()?.showErrorDialog(String.format(context.getString(R.string.error_urlaction_not_supported), "MPS.checkAboUserAndLogin://"))
    }

    private fun reportCheckAboOauthLoginError() {
        callbackRef?.get()?.showErrorDialog(String.format(context.getString(R.string.error_urlaction_not_supported), "MPS.checkAboUserAndOauthLogin://"))
    }

    private fun reportOpenOauthLoginError() {
        callbackRef?.get()?.showErrorDialog(String.format(context.getString(R.string.error_urlaction_not_supported), "MPS.openOauthLogin://"))
    }

    /**
     * aboToken is read through a ParameterSanitizer with an IllegalCharacterValueSanitizer, while
     * aboNo and aboPassword come straight from getQueryParameter.
     */
    private fun handleCheckAboLogin(uri: Uri) {
        val aboNo = uri.getQueryParameter("aboNo")
        val aboPassword = uri.getQueryParameter("aboPassword")
        val sanitizer = ParameterSanitizer()
        sanitizer.registerParameter("aboToken", UrlQuerySanitizer.IllegalCharacterValueSanitizer(2047))
        sanitizer.parseUrl(uri.toString())
        val refreshToken = sanitizer.getValue("aboToken")
        Logger2.logVerbose("AuthActivity -> checkAboUserAndLogin - uri: ${uri.buildUpon().clearQuery().build()}, aboNo: $aboNo, refreshToken: ${if (refreshToken != null) "***" else null}")

        // The SSO token is saved whenever it is present, whether or not the login below runs.
        val tokenSSO = uri.getQueryParameter("tokenSSO")
        tokenSSO?.let {
            Logger2.logVerbose("AuthActivity -> checkAboUserAndLogin - tokenSSO: ***")
            loginHelper.saveSsoToken(it)
        }

        // Login needs aboNo plus a password or a refresh token; without them the action only
        // stores the SSO token.
        if (aboNo != null && (aboPassword != null || refreshToken != null)) {

            // The callback is used as AuthActivity to get its lifecycleScope, so verification is
            // tied to the activity's lifecycle; a cleared reference skips it.
            val authActivity = callbackRef?.get() as AuthActivity?

            authActivity?.lifecycleScope?.launch {
                loginHelper.verifyUserOnBackend(
                    authActivity,
                    aboNo,
                    aboPassword,
                    refreshToken
                )
            }
        }
    }

    /**
     * On InvalidUrlActionException the message is appended to the stored page URL, which becomes
     * the new pageUrl and is reloaded. A repeated failure therefore appends to the already
     * extended URL.
     */
    private fun handleCheckAboOauthLogin(uri: Uri) {
        val authActivity = callbackRef?.get() as AuthActivity?

        authActivity?.lifecycleScope?.launch {
            try {
                loginHelper.handleOAuth2UrlAction(uri, authActivity)
            } catch (e: InvalidUrlActionException) {
                pageUrl?.let { oldPageUrl ->
                    pageUrl = urlHelper.appendErrorMessageToUrl(
                        url = oldPageUrl,
                        aboResultCode = null,
                        errorMessage = e.message,
                        customerErrorCode = null
                    )
                    loadPageUrl()
                }
            }
        }
    }

    /**
     * Reached only from openOauthLogin when app auth is enabled.
     */
    private fun finishOauthLogin() {
        callbackRef?.get()?.startAuthentication()
    }

}
