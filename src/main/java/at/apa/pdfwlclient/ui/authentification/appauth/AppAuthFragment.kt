/*
 * Runs the OAuth authorization-code flow with the AppAuth library in asynchronous steps. First,
 * startAuthorization builds an OAuthConfiguration from the stored abo settings and resolves the
 * service configuration. Next, launchAuthorizationRequest opens the browser through the activity
 * result launcher. Then onAuthorizationResult exchanges the returned code with
 * performTokenRequest, and onTokenResponse hands the tokens to LoginManager. AuthStateStore is
 * updated after each step, so its AuthState follows the flow. LoginManager answers through the
 * LoginCallback methods: onNoResult ends the activity with the issue and news item ids, and
 * onLoginResult reports every failure, including this fragment's own, through
 * NativeAuthActivity.showError.
 */
package at.apa.pdfwlclient.ui.authentification.appauth

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.db.DataManager
import app.prefs.ClientSettingsHelper
import app.prefs.LoginManager
import app.ui.binding.AppAuthFragmentBinding
import at.apa.pdfwlclient.data.model.api.AboSettings
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import kotlinx.coroutines.launch
import logging.Logger2
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ClientAuthentication
import net.openid.appauth.ClientSecretBasic
import net.openid.appauth.ClientSecretPost
import net.openid.appauth.NoClientAuthentication
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.TokenResponse
import oauth.OAuthConfiguration

/**
 * The AppAuth (OpenID Connect) login: opens the identity provider's login page in the browser,
 * exchanges the code it returns for tokens and verifies them with the backend
 * (LoginManager.verifyUserOnBackendOAuth). The AuthState is kept in [AuthStateStore]; a successful
 * login ends the activity with result 3081 and the issue and news item it was opened for.
 */
class AppAuthFragment : BaseFragment(), LoginManager.LoginCallback {

    /** Shown only by NativeAuthActivity; the helpers are the ones injected there. */
    private val host: NativeAuthActivity get() = requireActivity() as NativeAuthActivity
    /**
     * Read through the host on every access, so these work only while the fragment is attached to
     * a NativeAuthActivity; otherwise the cast throws.
     */
    private val loginHelper: LoginManager get() = host.loginHelper
    private val dataManager: DataManager get() = host.dataManager
    private val clientSettingsHelper: ClientSettingsHelper get() = host.clientSettingsHelper

    /**
     * Nulled in onDestroyView so the destroyed view hierarchy is not held; only onCreateView
     * dereferences it.
     */
    private var binding: AppAuthFragmentBinding? = null

    /**
     * Copied from the arguments in onCreateView. The two ids go back in the result intent, and the
     * result code and customer message feed the first showError call.
     */
    private var clickedIssueId: String? = null
    private var newsItemId: String? = null
    private var aboResultCode: String? = null
    private var customerErrorMessage: String? = null
    private var customerErrorCode: String? = null

    /**
     * Created on first use by authService() and disposed in onDestroy; the token exchange runs on
     * the same instance that launched the browser.
     */
    private var authService: AuthorizationService? = null
    /**
     * Set in startAuthorization once the config is complete; clientAuthentication reads its secret
     * and method during the token exchange.
     */
    private var configuration: OAuthConfiguration? = null

    /** Registered before the fragment is created, as the activity result API requires. */
    private val authorizationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onAuthorizationResult)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AppAuthFragmentBinding.inflate(inflater, container, false)
        // Without arguments all five values stay null.
        arguments?.let {
            clickedIssueId = it.getString("BUNDLE_ISSUE_ID")
            newsItemId = it.getString("BUNDLE_NEWSITEM_ID")
            aboResultCode = it.getString("BUNDLE_ABO_RESULTCODE")
            customerErrorMessage = it.getString("BUNDLE_ABO_CUSTOMERERRORMESSAGE")
            customerErrorCode = it.getString("BUNDLE_ABO_CUSTOMERERRORCODE")
        }
        Logger2.logger.info("AppAuth -> onCreateView: clickedIssueId=$clickedIssueId, newsItemId=$newsItemId, aboResultCode=$aboResultCode")
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes the caller's message and result code to the host before the login starts; both
        // may be null.
        host.showError(customerErrorMessage, aboResultCode)
        // A recreated fragment waits for the result of the login it started before.
        if (savedInstanceState == null) {
            // startAuthorization reads the database inside a coroutine, so it runs in
            // lifecycleScope and is cancelled when the fragment is destroyed.
            lifecycleScope.launch { startAuthorization() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dispose releases the browser connection held by AppAuth's service; clearing the field
        // makes authService() build a new one if it is called again.
        authService?.dispose()
        authService = null
    }

    /**
     * The first call builds the service with this fragment's context and caches it until
     * onDestroy.
     */
    private fun authService(): AuthorizationService =
        authService ?: AuthorizationService(requireContext()).also { authService = it }

    private suspend fun startAuthorization() {
        val aboSettings = dataManager.databaseHelper.getAboSettings()
        // Null abo settings give a null config, which the check below treats like a missing client
        // id.
        val config = aboSettings?.toOAuthConfiguration()
        // The client id and the redirect URL are both needed for the request; without either, the
        // flow ends at once with resultCode ERROR and no message.
        if (config?.authClientId.isNullOrEmpty() || config?.redirectUrl.isNullOrEmpty()) {
            Logger2.logger.error("AppAuth -> startAuthorization: no client id or redirect URL in the abo settings: $config")
            onLoginResult("ERROR", null, null)
            return
        }
        configuration = config
        // The indicator stays up during the browser round trip; the failure paths, onLoginResult
        // and onNoResult hide it.
        showLoading()
        // config cannot be null here, because the check above returned on a null config.
        fetchServiceConfiguration(config!!) { serviceConfiguration, ex ->
            if (serviceConfiguration == null) {
                Logger2.logger.error(ex, "AppAuth -> fetching the service configuration failed")
                // When there is neither a discovery URL nor login and token URLs, this branch runs
                // with ex null, so the error carries no description.
                onLoginResult("ERROR", ex?.errorDescription, null)
            } else {
                launchAuthorizationRequest(config, serviceConfiguration)
            }
        }
    }

    /** From the discovery document when there is one, else from the endpoints of the abo settings. */
    private fun fetchServiceConfiguration(
        config: OAuthConfiguration,
        callback: (AuthorizationServiceConfiguration?, AuthorizationException?) -> Unit
    ) {
        // Order of preference: the discovery document first, then explicit login and token URLs;
        // with neither, the callback receives two nulls.
        if (!config.discoveryUri.isNullOrEmpty()) {
            AuthorizationServiceConfiguration.fetchFromUrl(Uri.parse(config.discoveryUri)) { serviceConfiguration, ex ->
                callback(serviceConfiguration, ex)
            }
        } else if (!config.authLoginUrl.isNullOrEmpty() && !config.authTokenUrl.isNullOrEmpty()) {
            // No registration endpoint is given, and the logout URL becomes the end-session
            // endpoint only when it is not empty.
            callback(
                AuthorizationServiceConfiguration(
                    Uri.parse(config.authLoginUrl),
                    Uri.parse(config.authTokenUrl),
                    null,
                    config.authLogoutUrl?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }
                ),
                null
            )
        } else {
            callback(null, null)
        }
    }

    private fun launchAuthorizationRequest(config: OAuthConfiguration, serviceConfiguration: AuthorizationServiceConfiguration) {
        // A fresh AuthState replaces any stored one, so a new login never carries over tokens from
        // an earlier session.
        AuthStateStore.getInstance(requireContext()).replaceState(AuthState(serviceConfiguration))
        // Requests an authorization code, which comes back to the redirect URL. AppAuth's builder
        // adds a PKCE code verifier by default, and createTokenExchangeRequest sends it back with
        // the code.
        val request = AuthorizationRequest.Builder(
            serviceConfiguration,
            config.authClientId!!,
            ResponseTypeValues.CODE,
            Uri.parse(config.redirectUrl)
        )
        // scopes is passed as one string; a null or empty value leaves scope out of the request.
        config.scopes?.takeIf { it.isNotEmpty() }?.let { request.setScope(it) }
        val additionalParameters = additionalParameters()
        if (additionalParameters.isNotEmpty()) {
            request.setAdditionalParameters(additionalParameters)
        }
        Logger2.logger.info("AppAuth -> launching the authorization request to ${serviceConfiguration.authorizationEndpoint}")
        // Opens the login page in a browser; the result comes back to onAuthorizationResult
        // through the launcher registered above.
        authorizationLauncher.launch(authService().getAuthorizationRequestIntent(request.build()))
    }

    /** The client settings' app_auth_additional_parameters, given as a query ("a=1&b=2"). */
    private fun additionalParameters(): Map<String, String> {
        // An empty setting means no extra parameters. Both "a=1&b=2" and "?a=1&b=2" give {a=1,
        // b=2}. A name without a value maps to an empty string, and for a repeated name
        // getQueryParameter keeps the first value.
        val parameters = clientSettingsHelper.getSettings().appAuthAdditionalParameters
        if (parameters.isEmpty()) return emptyMap()
        val uri = Uri.parse("?" + parameters.removePrefix("?"))
        return uri.queryParameterNames.associateWith { uri.getQueryParameter(it) ?: "" }
    }

    private fun onAuthorizationResult(result: ActivityResult) {
        val data = result.data
        // AppAuth puts either a response or an exception into the returned intent; both are null
        // when the browser returns no data.
        val response = data?.let { AuthorizationResponse.fromIntent(it) }
        val ex = data?.let { AuthorizationException.fromIntent(it) }
        Logger2.logger.info("AppAuth -> onAuthorizationResult: resultCode=${result.resultCode}, response=${response != null}, ex=$ex")
        // The AuthState records the outcome before the branch below, so the store reflects
        // failures as well as successes.
        AuthStateStore.getInstance(requireContext()).updateAfterAuthorization(response, ex)
        if (response == null) {
            // Cancelled in the browser or refused by the identity provider.
            hideLoading()
            // When there is no exception either, for example because no data came back, only the
            // indicator is hidden and nothing is reported.
            if (ex != null) onLoginResult("AUTH_ERROR", ex.errorDescription, null)
            return
        }
        // Exchanges the code for tokens, with the client authenticated as clientAuthentication
        // decides; the answer arrives asynchronously in the callback.
        authService().performTokenRequest(response.createTokenExchangeRequest(), clientAuthentication()) { tokenResponse, tokenEx ->
            onTokenResponse(tokenResponse, tokenEx)
        }
    }

    private fun clientAuthentication(): ClientAuthentication {
        val secret = configuration?.authClientSecret
        // Without a secret the client authenticates with nothing. Otherwise "BASIC" sends the
        // secret in the Authorization header, and any other method, null included, sends it in the
        // request body.
        return when {
            secret.isNullOrEmpty() -> NoClientAuthentication.INSTANCE
            configuration?.clientAuthMethod == "BASIC" -> ClientSecretBasic(secret)
            else -> ClientSecretPost(secret)
        }
    }

    private fun onTokenResponse(tokenResponse: TokenResponse?, ex: AuthorizationException?) {
        // The store merges the token response into the AuthState, and isAuthorized is read from
        // the merged state.
        val authState = AuthStateStore.getInstance(requireContext()).updateAfterTokenResponse(tokenResponse, ex)
        if (tokenResponse == null || !authState.isAuthorized) {
            Logger2.logger.error(ex, "AppAuth -> the token exchange failed")
            hideLoading()
            onLoginResult("AUTH_ERROR", ex?.errorDescription, null)
            return
        }
        // Runs in lifecycleScope, with this fragment as the LoginCallback; a missing expiry time
        // is sent as 0.
        lifecycleScope.launch {
            // The user name comes from the backend's answer (aboUserInfo.username).
            loginHelper.verifyUserOnBackendOAuth(
                this@AppAuthFragment,
                null,
                authState.accessToken,
                authState.refreshToken,
                authState.accessTokenExpirationTime ?: 0L
            )
        }
    }

    /**
     * Success path: the ids from the arguments go back to the caller in the result intent, and the
     * activity closes.
     */
    override fun onNoResult() {
        Logger2.logger.info("AppAuth -> onLoginSuccess")
        hideLoading()
        val returnIntent = Intent()
        returnIntent.putExtra("BUNDLE_ISSUE_ID", clickedIssueId)
        returnIntent.putExtra("BUNDLE_NEWSITEM_ID", newsItemId)
        // result code reported to the caller after a successful login
        requireActivity().setResult(3081, returnIntent)
        requireActivity().finish()
    }

    /**
     * Every failure of the flow ends here. The as? cast skips the error display when no
     * NativeAuthActivity is attached, and no new attempt is started.
     */
    override fun onLoginResult(resultCode: String?, customerErrorMessage: String?, customerErrorCode: String?) {
        Logger2.logger.error("AppAuth -> onLoginResult: resultCode=$resultCode, customerErrorMessage=$customerErrorMessage, customerErrorCode=$customerErrorCode")
        hideLoading()
        (activity as? NativeAuthActivity)?.showError(customerErrorMessage, resultCode)
    }

    /**
     * authTokenUrl and authRefreshUrl both take the abo settings' authRefreshUrl, so the token
     * endpoint built in fetchServiceConfiguration is that URL.
     */
    private fun AboSettings.toOAuthConfiguration() = OAuthConfiguration(
        discoveryUri = oidcConfigUrl,
        authClientId = authClientId,
        authClientSecret = authClientSecret,
        authLoginUrl = authLoginUrl,
        authTokenUrl = authRefreshUrl,
        authLogoutUrl = authLogoutUrl,
        authRefreshUrl = authRefreshUrl,
        redirectUrl = redirectUrl,
        scopes = scopes,
        clientAuthMethod = clientAuthMethod,
    )

    companion object {
        // The argument keys must match the ones read in onCreateView; any of the five values may
        // be null.
        fun newInstance(
            missingIssueId: String?,
            missingNewsItemId: String?,
            aboResultCode: String?,
            customerErrorMessage: String?,
            customerErrorCode: String?,
        ): AppAuthFragment {
            val fragment = AppAuthFragment()
            val args = Bundle()
            args.putString("BUNDLE_ISSUE_ID", missingIssueId)
            args.putString("BUNDLE_NEWSITEM_ID", missingNewsItemId)
            args.putString("BUNDLE_ABO_RESULTCODE", aboResultCode)
            args.putString("BUNDLE_ABO_CUSTOMERERRORMESSAGE", customerErrorMessage)
            args.putString("BUNDLE_ABO_CUSTOMERERRORCODE", customerErrorCode)
            fragment.arguments = args
            return fragment
        }
    }
}
