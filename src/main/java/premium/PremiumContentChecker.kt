/*
 * Decides whether a piece of premium content may be shown and reports the outcome through
 * caller-supplied callbacks rather than a return value. Content with no type is allowed outright,
 * and a logged-out user is sent to the auth view. Otherwise the premium content types stored in
 * preferences are used if the last fetch is under 24 hours old; if not, they are fetched again
 * through the data manager. An auth error from that fetch refreshes credentials, logs the user out
 * locally and opens the auth view with the server's error fields. Each path invokes at most one
 * callback.
 */
package premium

import at.apa.pdfwlclient.data.remote.RemoteResult
import app.db.DataManager
import logging.Logger2
import app.prefs.AppPreferences
import app.prefs.LoginManager
import app.support.logVerbose

class PremiumContentChecker(
  private val preferencesHelper: AppPreferences,
  private val dataManager: DataManager,
  private val loginHelper: LoginManager,
) {

  /**
   * Suspends while deciding, then runs the chosen callback; openAuthView receives the result code,
   * the customer error message and the custom error code, and all three are null when the user is
   * simply not logged in.
   */
  suspend fun runPremiumContentCheck(
    contentType: String?,
    onAllowed: suspend () -> Unit,
    onNotAllowed: suspend () -> Unit,
    openAuthView: suspend (String?, String?, String?) -> Unit,
  ) {

    val logger = Logger2
    logger.log("runPremiumContentCheck() for content type: $contentType")

    // A null or empty type counts as non-premium and is allowed without checking login or the type
    // list.
    if (contentType == null || contentType.isEmpty()) {
      logger.log("runPremiumContentCheck() - passed content type is no premium content")
      onAllowed.invoke()
      return
    }

    if (!loginHelper.isLoggedIn()) {
      logger.log("runPremiumContentCheck() - premium content but not logged in. Opening auth view")
      openAuthView(null, null, null)
      return
    }

    // Cached premium content types are considered valid for 24 hours
    val tillTimestamp = System.currentTimeMillis() - 86_400_000L

    // Example: a last call 30 hours ago is below tillTimestamp, so the list is fetched again; at
    // 23 hours the stored set is used, and a missing set is treated as empty, which denies access.
    if (preferencesHelper.lastPremiumContentTypesCall >= tillTimestamp) {
      logger.log("runPremiumContentCheck() - last /premiumContentTypes call is not older than 24 hours. Reading from preferences")
      checkPremiumContentTypes(
        preferencesHelper.premiumContentTypes.orEmpty(),
        contentType,
        onAllowed,
        onNotAllowed,
      )
    } else {
      logger.log("runPremiumContentCheck() - last /premiumContentTypes call is older than 24 hours")
      val listResult = dataManager.fetchAndSavePremiumContentTypes(loginHelper.createAboCredentialsFromPreferences(), loginHelper)

      when (listResult) {
        is RemoteResult.Success -> {
          val premiumContentTypesResponse = listResult.value

          logger.logVerbose("runPremiumContentCheck() - fetched premiumContentTypesResponse=$premiumContentTypesResponse")

          // Only OK and AUTH_ERROR are handled; any other code logs a warning and calls no
          // callback.
          when (premiumContentTypesResponse.aboResultCode) {
            "OK" -> {
              checkPremiumContentTypes(
                premiumContentTypesResponse.contentTypes.toSet(),
                contentType,
                onAllowed,
                onNotAllowed,
              )
            }

            "AUTH_ERROR" -> {
              val credentialsResult = dataManager.refreshAboCredentials(loginHelper.createAboCredentialsFromPreferences(), true, loginHelper)

              // Both outcomes of the refresh log the user out locally and open the auth view with
              // the original response's error fields; a failure is additionally logged.
              when (credentialsResult) {
                is RemoteResult.Failure -> {
                  logger.error(credentialsResult.exception, "logoutAndLoadAuthViewUrlWithErrors() - Remote logout failed, however still continuing with opening authview")
                  loginHelper.logoutUserLocally2(false, false)
                  openAuthView(
                    premiumContentTypesResponse.aboResultCode,
                    premiumContentTypesResponse.customerErrorMessage,
                    premiumContentTypesResponse.customErrorCode,
                  )
                }

                is RemoteResult.Success -> {
                  loginHelper.logoutUserLocally2(false, false)
                  openAuthView(
                    premiumContentTypesResponse.aboResultCode,
                    premiumContentTypesResponse.customerErrorMessage,
                    premiumContentTypesResponse.customErrorCode,
                  )
                }
              }
            }

            else -> logger.warn("runPremiumContentCheck() - premiumContentTypesResponse status ${premiumContentTypesResponse.aboResultCode} is not supported, doing nothing")
          }
        }

        is RemoteResult.Failure -> {
          val exception = listResult.exception
          logger.error(exception, "runPremiumContentCheck() - fetching premium content types failed")
          // A failed fetch denies access instead of falling back to the stored set.
          onNotAllowed()
        }
      }
    }
  }

  private suspend fun checkPremiumContentTypes(
    premiumContentTypes: Set<String>,
    contentType: String?,
    onAllowed: suspend () -> Unit,
    onNotAllowed: suspend () -> Unit,
  ) {
    val logger = Logger2
    logger.log("checkPremiumContentTypes(premiumContentTypes: $premiumContentTypes, contentType: $contentType)")

    // Access is decided by exact, case-sensitive membership in the set.
    if (premiumContentTypes.contains(contentType)) {
      logger.log("checkPremiumContentTypes() - user allowed")
      onAllowed.invoke()
    } else {
      logger.log("checkPremiumContentTypes() - user not allowed")
      onNotAllowed.invoke()
    }
  }
}
