/*
 * Renews an OAuth2 access token with a refresh-token grant. The client credentials are sent as an
 * HTTP Basic header value rather than as separate arguments, and the token service's result is
 * returned.
 */
package app.db

import android.util.Base64
import app.support.logVerbose
import timber.log.Timber

internal class RenewAccessTokenWithBasicAuthCoroutine(
    private val authRefreshUrl: String,
    private val refreshToken: String,
    private val authClientId: String,
    private val authClientSecret: String,
    private val dataManager: DataManager
) {
    suspend operator fun invoke() = run {
        Timber.logVerbose("DataManager -> renewOAuth2AccessToken authRefreshUrl=$authRefreshUrl, authClientId=$authClientId")
        // HTTP Basic credentials: Base64 of "clientId:clientSecret"
        val basicAuth = "Basic ${Base64.encodeToString("$authClientId:$authClientSecret".encodeToByteArray(), Base64.NO_WRAP)}"
        // The credentials travel only in the header value, so unlike the plain renewal, no client
        // id or secret argument is passed.
        dataManager.getOAuth2TokenApiService()
            .renewOAuth2AccessTokenWithBasicAuthentication(
                basicAuth,
                "refresh_token",
                refreshToken,
                authRefreshUrl
            )
    }
}
