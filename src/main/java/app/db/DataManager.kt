/*
 * Gives the app one access point for backend calls and the local Room repository. Nearly every
 * suspend call goes through withTokenCheck, which runs inside safeApiCall: it first runs the
 * maintenance check, then fetches a new backend auth token if the stored one is empty or past its
 * expiry, and only then runs the request, returning a RemoteResult. Subscription calls also renew
 * the OAuth2 access token through checkOrRenewOAuth2AccessToken, which writes new tokens both into
 * the passed AboCredentials and into preferences. buildIssueDownloads turns an issue-details
 * response into a content group and its loadable items.
 */
package app.db

import androidx.work.WorkManager
import at.apa.pdfwlclient.data.model.api.AboCredentials
import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaRequest
import at.apa.pdfwlclient.data.model.api.AuthTokenRequest
import at.apa.pdfwlclient.data.model.api.BookmarkList
import at.apa.pdfwlclient.data.model.api.DashboardIssueRequest
import at.apa.pdfwlclient.data.model.api.Device
import at.apa.pdfwlclient.data.model.api.DsgvoPermission
import at.apa.pdfwlclient.data.model.api.IssueDetailsRequestWrapper
import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper
import at.apa.pdfwlclient.data.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.data.model.api.RestorePaymentsRequest
import at.apa.pdfwlclient.data.model.api.ShareLinkRequest
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequest
import at.apa.pdfwlclient.data.model.api.StatsEvent
import at.apa.pdfwlclient.data.model.api.VerifyPaymentRequest
import at.apa.pdfwlclient.data.remote.ApiService
import at.apa.pdfwlclient.data.remote.OAuth2ApiException
import at.apa.pdfwlclient.data.remote.OAuth2TokenApiService
import at.apa.pdfwlclient.data.remote.RemoteLogApiService
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.data.remote.safeApiCall
import app.content.ContentGroup
import at.apa.pdfwlclient.apacontentloader.models.ContentGroupWithLoadableItems
import app.content.LoadableItem
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.prefs.LoginManager
import app.statslog.RemoteLog
import app.support.DateUtil
import app.support.DeviceHelper
import app.support.logAssert
import app.support.logInfo
import app.support.logVerbose
import app.support.logWtf
import logging.Logger2
import voucher.error.ErrorMessageProvider
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * All collaborators are injected. The JvmName on databaseHelper's getter renames the generated JVM
 * getter so it does not clash with the explicit getDatabaseHelper() function below, which has the
 * same JVM signature.
 */
class DataManager(

        val apaExceptionHandler: ErrorMessageProvider,
        @get:JvmName("databaseHelperProperty")
        val databaseHelper: RoomLocalRepository,
        val dateUtil: DateUtil,
        internal val apiService: ApiService,
        private val assetsHelper: AssetsHelper,
        private val deviceHelper: DeviceHelper,
        private val maintenanceManager: MaintenanceManager,
        private val oAuth2TokenApiService: OAuth2TokenApiService,
        private val preferencesHelper: AppPreferences,
        private val remoteLogApiService: RemoteLogApiService,
        internal val workManager: WorkManager


) {

    /** The local database, under the names its callers use. */
    fun getDatabaseHelper(): RoomLocalRepository = databaseHelper

    /**
     * This property, roomLocalRepository and getBookmarkRepository() all return the same
     * databaseHelper instance; no separate repository stands behind any of these names.
     */
    val localRepository: RoomLocalRepository get() = databaseHelper

    val roomLocalRepository: RoomLocalRepository get() = databaseHelper

    fun getBookmarkRepository(): RoomLocalRepository = databaseHelper

    fun getApiService(): ApiService = apiService

    fun getOAuth2TokenApiService(): OAuth2TokenApiService = oAuth2TokenApiService

    // runs the maintenance check and the auth token check before the block, all inside safeApiCall
    private suspend fun <T> withTokenCheck(block: suspend () -> T) : RemoteResult<T> {
        // The steps run in order inside one safeApiCall, so a throw from the maintenance check or
        // the token refresh means the block is never run.
        return safeApiCall {
            maintenanceManager.checkMaintenance()
            checkForTokenExpiration()
            block()
        }
    }


    /**
     * Shifts the expiry 30 seconds earlier before asking dateUtil whether that moment is past, so
     * a token about to lapse counts as expiring. Example: expiry 10:00:00 gives 09:59:30, so at
     * 09:59:45 this returns true.
     */
    private fun isTokenExpiring(expirationDateMillis: Long): Boolean {
        val date = Date(expirationDateMillis - (30 * 1000))
        return dateUtil.isInPast(date)
    }

    /**
     * Unlike isTokenExpiring, this compares the stored expiry with the current time directly, with
     * no 30-second margin.
     */
    private suspend fun checkForTokenExpiration() {
        val authToken = preferencesHelper.backendAuthToken
        val expirationDate = Date(preferencesHelper.backendAuthTokenExpirationDate)

        // An empty token triggers a refresh whatever the stored expiry says.
        if (authToken.isEmpty()) {
            Logger2.logger.logAssert("DataManager -> checkForTokenExpiration: token is empty")
            refreshAuthToken()
            return
        }

        if (expirationDate.before(Date())) {
            Logger2.logger.logAssert("DataManager -> checkForTokenExpiration: token is expired, expirationDate=$expirationDate")
            refreshAuthToken()
            return
        }

        Logger2.logger.logVerbose("DataManager -> checkForTokenExpiration: everything is ok, expirationDate=$expirationDate")
    }

    /**
     * Asks for a token lasting 180 days. The stored expiry is computed on the device as now plus
     * expiresInSeconds. Example: 3600 seconds gives now + 3,600,000 ms. A throw from getAuthToken
     * propagates into the enclosing safeApiCall, and the preferences are left unchanged.
     */
    private suspend fun refreshAuthToken() {
        val authTokenRequest = AuthTokenRequest(
                clientId = assetsHelper.clientId,
                clientSecret = assetsHelper.clientSecret,
                deviceId = deviceHelper.getDeviceId(),
                expirationTimeDays = 180
        )
        Logger2.logger.logInfo("DataManager -> getAuthToken")
        val authTokenResponse = apiService.getAuthToken(authTokenRequest)
        Logger2.logger.logVerbose("DataManager -> refreshAuthToken: expiresInSeconds=${authTokenResponse.expiresInSeconds}")

        // A null token is stored as empty, so the next checkForTokenExpiration sees it as empty
        // and requests a new token again.
        preferencesHelper.backendAuthToken = authTokenResponse.authToken ?: ""
        preferencesHelper.backendAuthTokenExpirationDate =
                System.currentTimeMillis() + (authTokenResponse.expiresInSeconds * 1000)
    }

    suspend fun getApplicationSettings(appId: String) = withTokenCheck {
        Logger2.logger.debug("DataManager -> getApplicationSettings")
        apiService.getApplicationSettings(appId)
    }

    /**
     * Uses plain safeApiCall, so no maintenance check or backend token check runs before this
     * request.
     */
    suspend fun registerDevice(request: RegisterDeviceRequest) = safeApiCall {
        RegisterDeviceCoroutine(request, this)()
    }

    suspend fun getClientAppSettings() = withTokenCheck {
        Logger2.logger.debug("DataManager -> getClientAppSettings")
        apiService.getClientSettings()
    }

    suspend fun getCalvitraMinDate(domain: Int) = withTokenCheck {
        Logger2.logger.debug("DataManager -> getShelfMinDate")
        apiService.getCalvitraMinDate(domain)
    }

    suspend fun getDevice(): RemoteResult<Device> {
        return withTokenCheck {
            Logger2.logger.debug("DataManager -> getDevice")
            apiService.getDevice()
        }
    }

    suspend fun updateDevice(device: Device) = withTokenCheck {
        PatchDeviceCoroutine(device, this)()
    }

    suspend fun consumeVoucher(username: String) = withTokenCheck {
        apiService.consumeVoucher(username)
    }

    suspend fun verifyPayment(request: VerifyPaymentRequest) = withTokenCheck {
        VerifyPayment(request, this)
    }

    suspend fun ensureAboDeviceLimit(): RemoteResult<Unit> {
        return withTokenCheck {
            Logger2.logger.debug("DataManager -> ensureAboDeviceLimit")
            apiService.ensureAboDeviceLimit()
        }
    }

    suspend fun updateAboCredentials(abo: AboCredentials, loginManager: LoginManager) = withTokenCheck {
        VerifyLogin(abo, this, loginManager)
    }

    suspend fun refreshAboCredentials(
            aboCredentials: AboCredentials,
            resetAboCredentials: Boolean,
            loginManager: LoginManager
    ) = withTokenCheck {
        // Also called from checkOrRenewOAuth2AccessToken when a renewal fails. Because it goes
        // through withTokenCheck, that path runs the maintenance and backend token checks a second
        // time.
        LogoutCoroutine(resetAboCredentials, this, aboCredentials, loginManager)()
    }

    suspend fun updateDsgvoPermission(permission: DsgvoPermission) = withTokenCheck  {
        PostDsgvoPermissionCoroutine(permission, this)()
    }

    /**
     * Each call builds a new CoroutineScope on Dispatchers.Default that is tied to no lifecycle.
     * The returned Job is the only handle the caller has to cancel or join the work. No
     * maintenance or token check runs here.
     */
    fun launchIssueSync(issueIdList: List<String>, delayInMillis: Long = 0): Job {
        val scope = CoroutineScope(context = Dispatchers.Default)
        return scope.launch {
            TriggerIssueDelete(issueIdList, this@DataManager, delayInMillis)
        }
    }

    /**
     * Same as launchIssueSync with no delay.
     */
    fun deleteIssues(issueIdList: List<String>): Job = launchIssueSync(issueIdList)

    suspend fun getShelfIssues(request: ShelfIssuesRequest) = withTokenCheck {
        // Inside a withTokenCheck block `this` is the DataManager, since that block has no
        // receiver. The helper therefore gets this instance and its services.
        GetShelfIssuesCoroutine(request, this)()
    }

    suspend fun getIssueByKey(mutationKey: String) = withTokenCheck {
        GetPaymentProductsForMutation(mutationKey, this)
    }

    suspend fun getPaymentProducts() = withTokenCheck {
        Logger2.logger.debug("DataManager -> getPaymentProducts")
        apiService.getPaymentProducts()
    }

    /**
     * The OAuth2 token is renewed before the premium call. If the renewal throws, the premium
     * request is never sent.
     */
    suspend fun fetchAndSavePremiumContentTypes(abo: AboCredentials, loginManager: LoginManager) = withTokenCheck {
        Logger2.logger.debug("DataManager -> fetchAndSafePremiumContentTypes")
        checkOrRenewOAuth2AccessToken(abo, loginManager)
        val premiumContentTypes = apiService.premiumContentTypes(abo)
        premiumContentTypes
    }.also {
        // Preferences change only on Success with aboResultCode exactly "OK". Any failure or other
        // code leaves the last saved timestamp and content types in place.
        if (it is RemoteResult.Success) {
            val contentTypes = it.data

            if (contentTypes.aboResultCode == "OK") {
                Logger2.logger.logVerbose("fetchAndSafePremiumContentTypes successful fetched $contentTypes - saving current date time in millis of call and premium content types")

                preferencesHelper.lastPremiumContentTypesCall = System.currentTimeMillis()
                // Copying into a HashSet drops duplicate content types before they are saved.
                preferencesHelper.setPremiumContentTypes(HashSet(contentTypes.contentTypes))
            } else {
                Logger2.logger.logAssert("fetchAndSafePremiumContentTypes call has no abo result code OK: ${contentTypes}")
            }
        }
    }

    suspend fun restorePayments(request: RestorePaymentsRequest) = withTokenCheck {
        RestorePaymentCoroutine((request), this)()
    }

    suspend fun getRegions() = withTokenCheck {
        Logger2.logger.debug("DataManager -> getRegions")
        apiService.getRegions()
    }

    suspend fun getRegionTopArticlesByKey(domain: String) = withTokenCheck {
        GetSubIssuesCoroutine(domain, this)()
    }

    suspend fun getAllVouchersForDevice(withError: Boolean) = withTokenCheck {
        apiService.getAllVouchersForDevice(withError)
    }

    suspend fun getIssueDetails(issueId: String, loginManager: LoginManager): RemoteResult<IssueDetailsResponseWrapper> {
        return withTokenCheck {

            // Credentials are built only when an abo number is stored. Otherwise the request goes
            // out with null credentials.
            val abo: AboCredentials? = if(preferencesHelper.aboNumber.isNotEmpty()) loginManager.createAboCredentialsFromPreferences() else null

            Logger2.logger.logVerbose("DataManager -> getIssueDetails (issueId=${issueId}, hasAbo=${abo != null})")

            // When there is an access token, renewal runs first and updates abo in place, so the
            // copy sent below carries whatever the renewal wrote. Fields after the third keep
            // their current values as the data-class copy defaults.
            if (abo?.accessToken != null && abo.accessToken!!.isNotEmpty()) {
                checkOrRenewOAuth2AccessToken(abo, loginManager)

                // the third credential field is cleared for this request
                apiService.getIssueDetails(
                    issueId,
                    IssueDetailsRequestWrapper(
                        aboCredentials = abo.copy(abo.component1(), abo.component2(), null)))
            } else {

            // No access token, or no abo at all: the credentials are sent unchanged, possibly as
            // null.
            apiService.getIssueDetails(
                    issueId,
                    IssueDetailsRequestWrapper(aboCredentials = abo))
            }
        }
    }

    suspend fun getTopArticles() = withTokenCheck {
        Logger2.logger.debug("DataManager -> getTopArticlesForRegion")
        apiService.getTopArticlesForRegion()
    }

    suspend fun getIssueShelf(issueIds: String) = withTokenCheck {
        GetBookmarkListChangeTimeCoroutine(issueIds, this)()
    }

    suspend fun syncBookmarkList(bookmarkList: BookmarkList) = withTokenCheck {
        Logger2.logger.debug("DataManager -> syncBookmarkList")
        apiService.syncBookmarkList(bookmarkList)
    }

    suspend fun getPaymentStatus(requestId: String) = withTokenCheck {
        ToggleIssueStatus(requestId, this)
    }

    suspend fun getArticleByIds(mutationId: String, issueDate: String) = withTokenCheck {
        GetIssueByMutationAndDate(mutationId, issueDate, this)
    }

    suspend fun getIssueDownloadStatus(issueId: String) = withTokenCheck {
        RegisterDeviceForBookmarkListCoroutine(issueId, this)()
    }

    suspend fun getIssueDownloadUrl(issueId: String, articleType: String) = withTokenCheck {
        UnregisterDeviceForBookmarkList(issueId, articleType, this)
    }

    suspend fun getDashboardIssues(request: DashboardIssueRequest) = withTokenCheck {
        GetDashboardIssuesCoroutine(request, this)()
    }

    suspend fun getDashboardMinDate(domain: Int) = withTokenCheck {
        Logger2.logger.debug("DataManager -> getDashboardMinDate")
        apiService.getDashboardMinDate(domain)
    }

    suspend fun getDashboardWidgetConfig() = withTokenCheck {
        Logger2.logger.debug("DataManager -> getDashboardWidgetConfig")
        apiService.getDashboardWidgetConfig()
    }

    suspend fun getDashboardWidgetConfigByKey (key: String) = withTokenCheck {
        Logger2.logger.debug("DataManager -> getDashboardWidgetConfigByKey")
        apiService.getDashboardWidgetConfigByKey(key)
    }

    fun buildIssueDownloads(
        response: IssueDetailsResponseWrapper,
        isRestarted: Boolean
    ): ContentGroupWithLoadableItems {
        val mutationId = response.issue.issueId
        val zipBytes = response.issue.zipBytes
        val mutationName = response.issue.mutation.name
        val date = dateUtil.formatDateIso8601(response.issue.issueDate)

        val urls = response.downloadUrls

        val loadableItems = if (urls != null) {
            ArrayList<LoadableItem>().apply {
                urls.forEachIndexed { index, singleUrl ->
                    val valid =
                        singleUrl.substring(0, singleUrl.indexOf(".zip"))
                    val zipNameLastIndex = valid.lastIndexOf("_")
                    var resName = ""
                    var pageName = ""
                    var idx = 0

                    // The markers are tested in order page_, section_, issue_, so a URL holding
                    // more than one is classified by the first that matches.
                    if (singleUrl.contains("page_")) {
                        idx = singleUrl.indexOf("page_")
                        val pageNumber: String =
                            singleUrl.substring(idx, zipNameLastIndex)
                        pageName = pageNumber.replace("page_", "")
                        resName = "page".lowercase(Locale.getDefault())
                    } else if (singleUrl.contains("section_")) {
                        idx = singleUrl.indexOf("section_")
                        val sectionNumber: String =
                            singleUrl.substring(idx, zipNameLastIndex)
                        pageName = sectionNumber.replace("section_", "")
                        resName = "section".lowercase(Locale.getDefault())

                    } else if (singleUrl.contains("issue_")) {
                        idx = singleUrl.indexOf("issue_")
                        val issueNumber: String =
                            singleUrl.substring(idx, zipNameLastIndex)
                        pageName = issueNumber.replace("issue_", "")
                        // Only the URL at index 0 counts as the main issue; every later issue_ URL
                        // becomes a sub_issue.
                        resName = if (index != 0) {
                            "sub_issue".lowercase(Locale.getDefault())
                        } else {
                            "issue".lowercase(Locale.getDefault())
                        }
                    }

                    // The backward search starts two characters before the marker, skipping the
                    // "_" that precedes it, to find the last path "/". If no marker matched, idx
                    // is 0, lastIndexOf returns -1, and subUrl is the whole of valid. In that case
                    // itemId and type stay empty.
                    val subUrl = valid.substring(valid.lastIndexOf("/", idx - 2) + 1)
                    val pageNameWithExtension = "$subUrl.xml"

                    add(
                        LoadableItem(
                            itemId = pageName,
                            url = singleUrl,
                            groupId = mutationId,
                            false,
                            0,
                            0,
                            type = resName,
                            xmlFilePath = pageNameWithExtension,
                            thumbnailUrl = response.issue.firstPageThumbUrl,
                            banderoleUrl = response.issue.banderoleUrl,
                            null,
                            width = response.issue.thumbWidth.toDouble(),
                            height = response.issue.thumbHeight.toDouble(),
                            isOpenFromBackgroundPush = isRestarted,
                            bezugsArt = response.bezugsartInfo?.bezugsart,
                            statsId = response.issue.statsId,
                            newsItemCount = response.issue.newsItemCount,
                            pageCount = response.issue.pageCount
                        )
                    )
                }
            }
        } else {
            // Null downloadUrls yields a group with no items.
            emptyList()
        }

        // The group id and every item's groupId are both the issue's issueId, which is what links
        // the items to this group.
        val oContentGroup = ContentGroup(mutationId, zipBytes, date, mutationName)
        return ContentGroupWithLoadableItems(oContentGroup, loadableItems)
    }

    /**
     * - checks if oauth2 tokens are valid
     * - if they aren't valid, they get renewed (updated on the server and stored in preferences)
     *
     * throws [OAuth2ApiException] if renewing the tokens fails with a [RetrofitException]
     */
    suspend fun checkOrRenewAccessToken(abo: AboCredentials, loginManager: LoginManager) =
        checkOrRenewOAuth2AccessToken(abo, loginManager)

    /**
     * Returns without doing anything when there is no access token, when the token is still valid,
     * or when abo settings or refresh data are missing. Only a RetrofitException during renewal
     * escapes, as an OAuth2ApiException.
     */
    private suspend fun checkOrRenewOAuth2AccessToken(
        abo: AboCredentials,
        loginManager: LoginManager
    ) {

        val oAuth2AccessToken = abo.accessToken
        if(oAuth2AccessToken == null || oAuth2AccessToken.isEmpty()) {
            Logger2.logger.error("OAuth -> checkOrRenewOAuth2AccessToken - no oauth2 access token set")

            // oauth2 access token is not set...nothing to renew
            return
        }

        Logger2.logger.logInfo("OAuth -> checkOrRenewOAuth2AccessToken - oauth2 token set, checking validity")

        // access token set --> check expiration date
        val isOauth2AccessExpired = isTokenExpiring(abo.oauth2AccessTokenExpirationDateInMillis)

        if (!isOauth2AccessExpired) {
            Logger2.logger.warn("OAuth -> checkOrRenewOAuth2AccessToken - oauth2 token is still valid until ${Date(abo.oauth2AccessTokenExpirationDateInMillis)}")

            // early exit, oauth2 access token is not expired
            return
        }

        // oauth2 access token expired --> refresh oauth2 access token
        Logger2.logger.error("OAuth -> checkOrRenewOAuth2AccessToken - oauth2 token is expired (${Date(abo.oauth2AccessTokenExpirationDateInMillis)})")

        // The refresh URL and client credentials come from the locally stored abo settings, not
        // from the credentials passed in.
        val aboSettings = databaseHelper.getAboSettings()

        if (aboSettings == null) {
            Logger2.logger.logAssert("DataManager -> checkOrRenewOAuth2AccessToken aboSettings are null}")
            return
        }

        val oauthRefreshToken = abo.refreshToken
        val oauthRefreshUrl = aboSettings.authRefreshUrl
        val oauthClientId = aboSettings.authClientId

        // Any missing piece ends the method quietly, leaving the expired token in place for the
        // caller's next request.
        if (oauthRefreshToken == null || oauthRefreshUrl == null || oauthClientId == null) {
            Logger2.logger.logAssert("DataManager -> checkOrRenewOAuth2AccessToken hasRefreshToken=${abo.refreshToken != null}, refreshUrl=${aboSettings.authRefreshUrl}, clientId=${aboSettings.authClientId}")
            return
        }

        // Only the exact, case-sensitive string "BASIC" selects basic client auth. Every other
        // value falls through to the POST variant.
        val result =
            when (aboSettings.clientAuthMethod) {
                CLIENT_AUTH_METHOD_BASIC -> {
                    refreshOAuthTokenBasic(
                        oauthRefreshUrl,
                        oauthRefreshToken,
                        oauthClientId,
                        aboSettings.authClientSecret
                    )
                }
                else -> { // default: POST
                    refreshOAuthTokenPost(
                        oauthRefreshUrl,
                        oauthRefreshToken,
                        oauthClientId,
                        aboSettings.authClientSecret
                    )
                }
            }

        // The success branch updates abo in place, so the caller's next request uses the new
        // token. It also updates preferences, so credentials rebuilt from preferences later match.
        // A null access token stays null on abo but is stored as empty in preferences.
        when (result) {
            is RemoteResult.Success -> {
                val response = result.data
                Logger2.logger.logInfo("OAuth -> checkOAuth2AccessToken - renew token response received, expiresInSeconds=${response.expiresInSeconds}")

                val expirationDateInMillis =
                    System.currentTimeMillis() + (response.expiresInSeconds * 1000)
                abo.accessToken = response.accessToken
                abo.refreshToken = response.refreshToken
                abo.oauth2AccessTokenExpirationDateInMillis = expirationDateInMillis
                preferencesHelper.oauth2RefreshToken = response.refreshToken
                preferencesHelper.oauth2AccessToken = response.accessToken ?: ""
                preferencesHelper.oauth2AccessTokenExpirationDateInMillis =
                    expirationDateInMillis
            }
            is RemoteResult.Failure -> {
                val e = result.exception
                Logger2.logger.logWtf(e, "OAuth -> renewOAuth2AccessToken error=${e.message}")
                // Only a RetrofitException leads to the backend credential refresh and the
                // rethrow. Any other failure is logged, and the method returns normally with the
                // old token.
                if (e is RetrofitException) {

                    // refresh abo credentials with the backend
                    refreshAboCredentials(abo, false, loginManager).let { result ->
                        when (result) {
                            is RemoteResult.Success -> {
                                // A local logout happens only when the backend refresh succeeded.
                                // The OAuth2ApiException below is thrown in both cases.
                                loginManager.logoutUserLocally2(false, true)
                            }
                            else -> {
                                // leave as-is, abo settings not successful
                            }
                        }
                    }

                    throw OAuth2ApiException(e.message, e.cause)
                }

            }
        }

    }

    /**
     * Both refresh variants wrap the call in safeApiCall, so failures come back as
     * RemoteResult.Failure for the when above to inspect. A null client secret is sent as an empty
     * string.
     */
    private suspend fun refreshOAuthTokenPost(
        refreshUrl: String,
        refreshToken: String,
        clientId: String,
        clientSecret: String?
    ) = safeApiCall {
        RenewAccessTokenCoroutine(refreshUrl, refreshToken, clientId, clientSecret ?: "", this)()
    }

    private suspend fun refreshOAuthTokenBasic(
        refreshUrl: String,
        refreshToken: String,
        clientId: String,
        clientSecret: String?
    ) = safeApiCall {
        RenewAccessTokenWithBasicAuthCoroutine(refreshUrl, refreshToken, clientId, clientSecret ?: "", this)()
    }

    /**
     * Makes the same call as getIssueById below, passing mutationId in the place where that method
     * passes an issue id.
     */
    suspend fun getIssueStatus(mutationId: String) = withTokenCheck {
        GetIssueById(mutationId, this)
    }

    suspend fun getIssueById(issueId: String) = withTokenCheck {
        GetIssueById(issueId, this)
    }

    suspend fun getShareLink(request: ShareLinkRequest) = withTokenCheck {
        apiService.getSharelink(request)
    }

    /**
     * Uses its own RemoteLogApiService and skips the maintenance and backend token checks.
     */
    suspend fun sendRemoteLog(remoteLog: RemoteLog) = safeApiCall {
        remoteLogApiService.log(remoteLog)
    }

    suspend fun sendStatsEvent(statsEvent: StatsEvent) = withTokenCheck {
        SendStatEvent(statsEvent, this)
    }

    /**
     * Skips withTokenCheck. An OAuth2ApiException from the renewal is raised inside this
     * safeApiCall rather than reaching the caller directly. On success the result carries Unit.
     */
    suspend fun checkAboCredentials(loginManager: LoginManager) = safeApiCall {
        val abo = loginManager.createAboCredentialsFromPreferences()
        checkOrRenewOAuth2AccessToken(abo, loginManager)
    }

    suspend fun fetchPdfAdContent(issueId: String) = withTokenCheck {
        GetAdContentCoroutine(issueId, this)()
    }

    suspend fun getCalvitraRowConfig() = withTokenCheck {
        Logger2.logger.debug("DataManager -> getCalviTraRowConfigAndIssues")
        apiService.getCalvitraRowConfig()
    }

    suspend fun getCalvitraRowConfigByKey(keys: String) = withTokenCheck {
        Logger2.logger.debug("DataManager -> getCalviTraRowConfigByKey")
        apiService.getCalvitraRowConfigByKey(keys)
    }

    suspend fun getArchiveIssues(searchCriteria: ArchiveCriteriaRequest) = withTokenCheck {
        SearchArchiveCoroutine(searchCriteria, this)()
    }

    suspend fun getPreviousIssueIds(issueId: String) = withTokenCheck {
        GetPreviousIssueIds(issueId, this)
    }

    suspend fun consumeVoucherForIssue(issueId: String, username: String) = withTokenCheck {
        apiService.consumeVoucherForIssue(issueId, username)
    }

    companion object {
        /**
         * Compared with clientAuthMethod by exact equality in checkOrRenewOAuth2AccessToken.
         */
        private const val CLIENT_AUTH_METHOD_BASIC = "BASIC"
    }

}
