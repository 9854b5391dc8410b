/*
 * Logs the user out through the API service with the given credentials, optionally checking or
 * renewing the OAuth2 access token before that.
 */
package app.db

import at.apa.pdfwlclient.data.model.api.AboCredentials
import app.prefs.LoginManager
import timber.log.Timber

internal class LogoutCoroutine(
    private val checkOauth2AccessToken: Boolean,
    private val dataManager: DataManager,
    private val credentials: AboCredentials,
    private val loginManager: LoginManager
) {
    suspend operator fun invoke() {
        Timber.v("DataManager -> logout (checkOauth2AccessToken=$checkOauth2AccessToken)")
        // The token step must finish before the logout call starts, and if it throws, the logout
        // request is never sent.
        if (checkOauth2AccessToken) {
            dataManager.checkOrRenewAccessToken(credentials, loginManager)
        }
        dataManager.getApiService().logout(credentials)
    }
}
