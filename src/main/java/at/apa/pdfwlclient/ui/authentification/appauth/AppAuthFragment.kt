package at.apa.pdfwlclient.ui.authentification.appauth

import android.content.Context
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
import app.prefs.LoginManager
import app.ui.binding.AppAuthFragmentBinding
import at.apa.pdfwlclient.ui.BaseFragment
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger2
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ClientSecretBasic
import net.openid.appauth.ClientSecretPost
import net.openid.appauth.NoClientAuthentication
import net.openid.appauth.ResponseTypeValues

/**
 * The login through the publisher's identity provider (AppAuth, OAuth2 code flow) when the
 * subscription settings enable it: the provider's login page opens in the browser, the returned code
 * is exchanged for tokens, and the tokens are verified on the backend like a login. A successful
 * login ends the screen with the result 3081 and the issue it was started for.
 */
class AppAuthFragment : BaseFragment(), LoginManager.LoginCallback {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var loginHelper: LoginManager

    private var binding: AppAuthFragmentBinding? = null
    private var authService: AuthorizationService? = null

    private val authorizationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onAuthorizationResult(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = AppAuthFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            lifecycleScope.launch { startAuthorization() }
        }
    }

    override fun onDestroyView() {
        authService?.dispose()
        authService = null
        binding = null
        super.onDestroyView()
    }

    private suspend fun startAuthorization() {
        val settings = dataManager.databaseHelper.getAboSettings()
        val loginUrl = settings?.authLoginUrl
        val tokenUrl = settings?.authRefreshUrl
        val clientId = settings?.authClientId
        val redirectUrl = settings?.redirectUrl
        if (loginUrl.isNullOrEmpty() || tokenUrl.isNullOrEmpty() || clientId.isNullOrEmpty() || redirectUrl.isNullOrEmpty()) {
            Logger2.logger.warn("Login -> OAuth -> AppAuthFragment: subscription settings lack the OAuth configuration")
            return
        }
        val configuration = AuthorizationServiceConfiguration(Uri.parse(loginUrl), Uri.parse(tokenUrl))
        val request = AuthorizationRequest.Builder(configuration, clientId, ResponseTypeValues.CODE, Uri.parse(redirectUrl))
            .apply { settings.scopes?.takeIf { it.isNotEmpty() }?.let { setScope(it) } }
            .build()
        val service = AuthorizationService(requireContext())
        authService = service
        authorizationLauncher.launch(service.getAuthorizationRequestIntent(request))
    }

    private fun onAuthorizationResult(result: ActivityResult) {
        val data = result.data ?: return
        val response = AuthorizationResponse.fromIntent(data)
        val exception = AuthorizationException.fromIntent(data)
        val store = AuthStateStore.getInstance(requireContext())
        store.updateAfterAuthorization(response, exception)
        val service = authService
        if (response == null || service == null) {
            Logger2.logger.warn("Login -> OAuth -> AppAuthFragment: authorization failed: $exception")
            exception?.errorDescription?.let { showError(it) }
            return
        }
        lifecycleScope.launch {
            val settings = dataManager.databaseHelper.getAboSettings()
            val secret = settings?.authClientSecret
            val clientAuthentication = when {
                secret.isNullOrEmpty() -> NoClientAuthentication.INSTANCE
                settings.clientAuthMethod.equals("POST", ignoreCase = true) -> ClientSecretPost(secret)
                else -> ClientSecretBasic(secret)
            }
            service.performTokenRequest(response.createTokenExchangeRequest(), clientAuthentication) { tokenResponse, tokenException ->
                store.updateAfterTokenResponse(tokenResponse, tokenException)
                if (tokenResponse == null) {
                    Logger2.logger.warn("Login -> OAuth -> AppAuthFragment: token exchange failed: $tokenException")
                    tokenException?.errorDescription?.let { showError(it) }
                } else {
                    lifecycleScope.launch {
                        loginHelper.verifyUserOnBackendOAuth(
                            this@AppAuthFragment,
                            null,
                            tokenResponse.accessToken,
                            tokenResponse.refreshToken,
                            tokenResponse.accessTokenExpirationTime ?: 0L
                        )
                    }
                }
            }
        }
    }

    // region LoginManager.LoginCallback

    override fun getContext(): Context? = super.getContext()

    override fun onLoginResult(resultCode: String?, customerErrorMessage: String?, customerErrorCode: String?) {
        Logger2.logger.info("Login -> OAuth -> AppAuthFragment: login refused ($resultCode)")
        showError(customerErrorMessage?.takeIf { it.isNotEmpty() } ?: resultCode ?: "")
    }

    override fun onNoResult() {
        val arguments = arguments
        val returnIntent = Intent()
        returnIntent.putExtra("BUNDLE_ISSUE_ID", arguments?.getString("BUNDLE_ISSUE_ID"))
        returnIntent.putExtra("BUNDLE_NEWSITEM_ID", arguments?.getString("BUNDLE_NEWSITEM_ID"))
        requireActivity().setResult(3081, returnIntent)
        requireActivity().finish()
    }

    // endregion

    companion object {
        fun newInstance(
            missingIssueId: String?,
            missingNewsItemId: String?,
            aboResultCode: String?,
            customerErrorMessage: String?,
            customerErrorCode: String?,
        ): AppAuthFragment = AppAuthFragment().apply {
            arguments = Bundle().apply {
                putString("BUNDLE_ISSUE_ID", missingIssueId)
                putString("BUNDLE_NEWSITEM_ID", missingNewsItemId)
                putString("BUNDLE_ABO_RESULTCODE", aboResultCode)
                putString("BUNDLE_ABO_CUSTOMERERRORMESSAGE", customerErrorMessage)
                putString("BUNDLE_ABO_CUSTOMERERRORCODE", customerErrorCode)
            }
        }
    }
}
