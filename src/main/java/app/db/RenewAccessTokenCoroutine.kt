/*
 * Renews an OAuth2 access token with a refresh-token grant on the OAuth2 token service. The client
 * id and secret go as separate arguments, with the refresh URL last, and the call's result is
 * returned.
 */
package app.db

import app.support.logVerbose
import timber.log.Timber

internal class RenewAccessTokenCoroutine(
    private val authRefreshUrl: String,
    private val refreshToken: String,
    private val authClientId: String,
    private val authClientSecret: String,
    private val dataManager: DataManager
) {
    suspend operator fun invoke() = run {
        // Only the URL and client id are logged, and the refresh token and client secret stay out
        // of the log line.
        Timber.logVerbose("DataManager -> renewAccessTokenCoroutine authRefreshUrl=$authRefreshUrl, authClientId=$authClientId")
        dataManager.getOAuth2TokenApiService().renewOAuth2AccessToken(
                "refresh_token",
                refreshToken,
                authClientId,
                authClientSecret,
                authRefreshUrl)
    }
}
