/*
 * Each button writes one changed token value straight into AppPreferences and then calls
 * showTokens. showTokens reads all three values back, so the screen shows what was actually
 * stored.
 */
package at.apa.pdfwlclient.util.dev

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.prefs.AppPreferences
import app.ui.binding.ActivityAuthenticationDebugBinding
import java.util.Date

/**
 * Developer menu "OAuth2 Debug": shows the stored OAuth2 tokens and lets them be cleared, expired or
 * made invalid, to try the app's token renewal and logout paths.
 */
class AuthenticationDebugActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAuthenticationDebugBinding
    private lateinit var preferences: AppPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAuthenticationDebugBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Created after setContentView. Every listener below reads and writes through this one
        // instance.
        preferences = AppPreferences(this)

        // Clearing stores an empty string, not null.
        binding.btnClearAccesstoken.setOnClickListener { preferences.oauth2AccessToken = ""; showTokens() }
        binding.btnClearRefreshtoken.setOnClickListener { preferences.oauth2RefreshToken = ""; showTokens() }
        binding.btnExpireAccesstoken.setOnClickListener {
            // Sets the expiry to the current moment, so it already lies in the past when the app
            // next compares it.
            preferences.oauth2AccessTokenExpirationDateInMillis = System.currentTimeMillis()
            showTokens()
        }
        binding.btnInvalidateAccesstoken.setOnClickListener {
            // The access token is read as non-null, so the suffix is simply appended to whatever
            // is stored.
            preferences.oauth2AccessToken = preferences.oauth2AccessToken + INVALID
            showTokens()
        }
        binding.btnInvalidateRefreshtoken.setOnClickListener {
            // The refresh token can be null. A missing one becomes just the suffix, for example
            // "-invalid".
            preferences.oauth2RefreshToken = (preferences.oauth2RefreshToken ?: "") + INVALID
            showTokens()
        }
        // Fills the fields once at start; after that each button refreshes them.
        showTokens()
    }

    private fun showTokens() {
        binding.accesstoken.text = preferences.oauth2AccessToken
        binding.refreshtoken.text = preferences.oauth2RefreshToken ?: ""
        // Date.toString shows the expiry in the device's default time zone.
        binding.expiresin.text = Date(preferences.oauth2AccessTokenExpirationDateInMillis).toString()
    }

    private companion object {
        /** Appended to a token so the server no longer accepts it. */
        const val INVALID = "-invalid"
    }
}
