/*
 * Presents a login screen: it shows the remaining free days from the stored device record and
 * checks credentials through LoginManager, reporting each outcome to the attached view. Every view
 * call goes through getView()?, so when it returns null nothing is shown. onLoginClick checks the
 * input before verifyLogin hands a callback to the backend check, and that callback turns result
 * codes into localized messages.
 */
package app.login

import android.content.Context
import app.db.DataManager
import app.prefs.AssetsHelper
import app.prefs.LoginManager
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R
import logging.Logger2
import app.support.DateUtil

class LoginPresenter (
    private val dataManager: DataManager,
    private val dateUtil: DateUtil,
    private val loginHelper: LoginManager,
    private val mAssetsHelper: AssetsHelper
) : BasePresenter<AuthViewRequest>() {

    suspend fun loadFreeDays() {
        // Without free days in the assets there is nothing to show, so the database is not read at
        // all.
        if (!mAssetsHelper.hasFreeDays())  return
        val freeDaysExpiresInMillis = dataManager.getDatabaseHelper().getDevice()?.freedaysExpiredTime
        // The expiry time is null when getDevice() returns no row; it is passed on as is, and a
        // null string from formatFreeDays means the view gets nothing.
        val freeDaysAsString = dateUtil.formatFreeDays(freeDaysExpiresInMillis)
        Logger2.logger.debug("Login -> loadFreeDays(), freeDaysAsString=${freeDaysAsString}")
        if(freeDaysAsString != null) {
            getView()?.showFreeDays(freeDaysAsString)
        }
    }

    suspend fun onLoginClick(username: String, password: String) {
        Logger2.logger.debug("Login -> onLoginClick()")
        // An empty username or password stops here, so the backend is only contacted with both
        // fields filled in.
        if (username.isEmpty() || password.isEmpty()) {
            getView()?.showEmptyCredentialsError()
            return
        }
        verifyLogin(username, password)
    }

    private suspend fun verifyLogin(username: String, password: String) {
        loginHelper.verifyUserOnBackend(object : LoginManager.LoginCallback {
            // The backend check gets its Context from the view, which is null once getView()
            // returns null.
            override fun getContext(): Context? = getView()?.getContext()

            // A call without a result counts as a successful login.
            override fun onNoResult() {
                Logger2.logger.debug("Login -> OnLoginVerifyCallback: onLoginSuccess()")
                getView()?.onLoginSuccess()
            }

            override fun onLoginResult(aboResultCode: String?, customErrorMessage: String?, customErrorCode: String?) {
                Logger2.logger.error("Login -> OnLoginVerifyCallback: onLoginError() with aboResultCode: $aboResultCode, customErrorMessage: $customErrorMessage, customErrorCode: $customErrorCode")
                getView()?.let {
                    val context = it.getContext()
                    // A non-empty custom message takes precedence; otherwise the result code picks
                    // the string, e.g. "DENY" gives error_verify_login_deny, while null or an
                    // unknown code falls back to error_verify_login_error, the same text as
                    // "ERROR".
                    val errorMessage = customErrorMessage?.takeIf { message -> message.isNotEmpty() } ?: when (aboResultCode) {
                        "AUTH_ERROR" -> context.getString(R.string.error_verify_login_auth_error)
                        "DENY_OR_AUTH_ERROR" -> context.getString(R.string.error_verify_deny_or_auth_error)
                        "DENY" -> context.getString(R.string.error_verify_login_deny)
                        "ERROR" -> context.getString(R.string.error_verify_login_error)
                        else -> context.getString(R.string.error_verify_login_error)
                    }
                    it.onLoginError(errorMessage)
                }
            }
        }, username, password, null)
    }
}
