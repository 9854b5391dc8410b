package app.db

import app.prefs.LoginManager
import at.apa.pdfwlclient.data.model.api.AboCredentials
import at.apa.pdfwlclient.data.model.api.AboUserInfoResponse
import logging.Logger2

suspend fun VerifyLogin(aboCredentials: AboCredentials, dataManager: DataManager, loginManager: LoginManager): AboUserInfoResponse = with(dataManager) {
    Logger2.logger.logVerbose("DataManager -> verifyLogin")

    // make sure the access token is checked or renewed before the request
    checkOrRenewAccessToken(aboCredentials, loginManager)

    // A non-empty token is removed through copy, leaving the caller's credentials unchanged; null
    // or empty tokens are sent as given.
    when {
        // with an accessToken present, it is sent without it in the login parameters
        aboCredentials.accessToken.isNullOrEmpty().not() ->
            apiService.verifyLogin(aboCredentials.copy(accessToken = null))

        else -> apiService.verifyLogin(aboCredentials)
    }
}
