package at.apa.pdfwlclient.util.dev

import android.os.Bundle
import app.prefs.AppPreferences
import app.ui.binding.ActivityAuthenticationDebugBinding
import at.apa.pdfwlclient.ui.BaseActivity
import java.util.Date

/**
 * Developer screen for the stored OAuth2 tokens: shows them and lets them be cleared, expired or
 * made invalid, so the app's token renewal and re-login can be tried out.
 */
class AuthenticationDebugActivity : BaseActivity() {

    private lateinit var binding: ActivityAuthenticationDebugBinding

    private lateinit var preferencesHelper: AppPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAuthenticationDebugBinding.inflate(layoutInflater)
        setContentView(binding.root)
        preferencesHelper = AppPreferences(this)

        with(binding) {
            btnClearAccesstoken.setOnClickListener {
                preferencesHelper.oauth2AccessToken = ""
                showTokens()
            }
            btnClearRefreshtoken.setOnClickListener {
                preferencesHelper.oauth2RefreshToken = ""
                showTokens()
            }
            // An expiry in the past makes the next request renew the access token.
            btnExpireAccesstoken.setOnClickListener {
                preferencesHelper.oauth2AccessTokenExpirationDateInMillis = System.currentTimeMillis() - 1000
                showTokens()
            }
            // A token the server doesn't know: requests with it are rejected.
            btnInvalidateAccesstoken.setOnClickListener {
                preferencesHelper.oauth2AccessToken = preferencesHelper.oauth2AccessToken + INVALID_SUFFIX
                showTokens()
            }
            btnInvalidateRefreshtoken.setOnClickListener {
                preferencesHelper.oauth2RefreshToken = preferencesHelper.oauth2RefreshToken.orEmpty() + INVALID_SUFFIX
                showTokens()
            }
        }
        showTokens()
    }

    private fun showTokens() {
        val expiration = preferencesHelper.oauth2AccessTokenExpirationDateInMillis
        binding.accesstoken.text = "Access-Token: ${preferencesHelper.oauth2AccessToken}"
        binding.refreshtoken.text = "Refresh-Token: ${preferencesHelper.oauth2RefreshToken.orEmpty()}"
        binding.expiresin.text = "Läuft ab: ${Date(expiration)} (in ${(expiration - System.currentTimeMillis()) / 1000} s)"
    }

    companion object {
        private const val INVALID_SUFFIX = "-invalid"
    }
}
