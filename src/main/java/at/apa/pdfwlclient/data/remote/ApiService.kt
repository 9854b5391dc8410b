package at.apa.pdfwlclient.data.remote

import at.apa.pdfwlclient.data.model.api.AboCredentials
import at.apa.pdfwlclient.data.model.api.AboPremiumContentResponse
import at.apa.pdfwlclient.data.model.api.AboUserInfoResponse
import at.apa.pdfwlclient.data.model.api.AdContentInfo
import at.apa.pdfwlclient.data.model.api.ApplicationSettings
import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaRequest
import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaResponse
import at.apa.pdfwlclient.data.model.api.AuthTokenRequest
import at.apa.pdfwlclient.data.model.api.AuthTokenResponse
import at.apa.pdfwlclient.data.model.api.BookmarkList
import at.apa.pdfwlclient.data.model.api.BookmarkListChangeTimeResponse
import at.apa.pdfwlclient.data.model.api.BookmarkListRegisterRequest
import at.apa.pdfwlclient.data.model.api.CalvitraRowConfig
import at.apa.pdfwlclient.data.model.api.ClientSettingsWrapper
import at.apa.pdfwlclient.data.model.api.DashboardIssueRequest
import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig
import at.apa.pdfwlclient.data.model.api.Device
import at.apa.pdfwlclient.data.model.api.DsgvoPermission
import at.apa.pdfwlclient.data.model.api.IssueDetailsRequestWrapper
import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.api.PaymentProductInfo
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.data.model.api.RegisterDeviceResponse
import at.apa.pdfwlclient.data.model.api.RestorePaymentsRequest
import at.apa.pdfwlclient.data.model.api.RestorePaymentsResponse
import at.apa.pdfwlclient.data.model.api.ShareLink
import at.apa.pdfwlclient.data.model.api.ShareLinkRequest
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequest
import at.apa.pdfwlclient.data.model.api.ShelfIssuesResponse
import at.apa.pdfwlclient.data.model.api.StatsEvent
import at.apa.pdfwlclient.data.model.api.TopArticlesResponse
import at.apa.pdfwlclient.data.model.api.VerifyPaymentRequest
import at.apa.pdfwlclient.data.model.api.VerifyPaymentResponse
import at.apa.pdfwlclient.data.model.api.Voucher
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The publisher's backend (JSON). Paths are relative to the backend's base URL. RetrofitHelper
 * sends registration/registerDevice with the app's Basic credentials, auth/token without
 * credentials and every other call with the Bearer token from auth/token. A status outside 2xx
 * throws retrofit2.HttpException, which safeApiCall turns into a RetrofitException.
 */
interface ApiService {

    /** POST auth/token: a backend token for this client and device. */
    @POST("auth/token")
    suspend fun getAuthToken(@Body request: AuthTokenRequest): AuthTokenResponse

    /** POST registration/registerDevice: registers the installation and returns its device id. */
    @POST("registration/registerDevice")
    suspend fun registerDevice(@Body request: RegisterDeviceRequest): RegisterDeviceResponse

    /** GET application/{appId}/settings */
    @GET("application/{appId}/settings")
    suspend fun getApplicationSettings(@Path("appId") appId: String): ApplicationSettings

    /** GET client/settings */
    @GET("client/settings")
    suspend fun getClientSettings(): ClientSettingsWrapper

    /** GET device: the device as the backend stores it. */
    @GET("device")
    suspend fun getDevice(): Device

    /** PATCH device: updates the fields that are set. */
    @PATCH("device")
    suspend fun patchDevice(@Body device: Device)

    /** POST device/dsgvoPermission */
    @POST("device/dsgvoPermission")
    suspend fun postDsgvoPermission(@Body permission: DsgvoPermission)

    /** GET regions */
    @GET("regions")
    suspend fun getRegions(): List<Region>

    /** GET regions/topArticles: the most read articles of the device's region. */
    @GET("regions/topArticles")
    suspend fun getTopArticlesForRegion(): List<TopArticlesResponse>

    /** GET shelf/rowConfig: the rows of the calvitra shelf. */
    @GET("shelf/rowConfig")
    suspend fun getCalvitraRowConfig(): List<CalvitraRowConfig>

    /** GET shelf/rowConfig/{keys}: the rows with these keys (comma separated). */
    @GET("shelf/rowConfig/{keys}")
    suspend fun getCalvitraRowConfigByKey(@Path("keys") keys: String): List<CalvitraRowConfig>

    /** POST shelf/issues: one page of the issues of a shelf row. */
    @POST("shelf/issues")
    suspend fun getShelfIssues(@Body request: ShelfIssuesRequest): ShelfIssuesResponse

    /** GET shelf/minDate/{categoryId}: the date (ISO 8601) of the oldest issue of a shelf row. */
    @GET("shelf/minDate/{categoryId}")
    suspend fun getCalvitraMinDate(@Path("categoryId") categoryId: Int): String

    /** GET dashboard/widgetConfig */
    @GET("dashboard/widgetConfig")
    suspend fun getDashboardWidgetConfig(): List<DashboardWidgetConfig>

    /** GET dashboard/widgetConfig/{key} */
    @GET("dashboard/widgetConfig/{key}")
    suspend fun getDashboardWidgetConfigByKey(@Path("key") key: String?): DashboardWidgetConfig

    /** POST dashboard/issues: one page of the issues of a dashboard widget. */
    @POST("dashboard/issues")
    suspend fun getDashboardIssues(@Body request: DashboardIssueRequest): ShelfIssuesResponse

    /** GET dashboard/minDate/{widgetConfigId} */
    @GET("dashboard/minDate/{widgetConfigId}")
    suspend fun getDashboardMinDate(@Path("widgetConfigId") widgetConfigId: Int): String

    /** GET issue/{issueId} */
    @GET("issue/{issueId}")
    suspend fun getIssueById(@Path("issueId") issueId: String): IssueResponse

    /** POST issue/{issueId}/details: issue, download URLs and whether the subscriber may read it. */
    @POST("issue/{issueId}/details")
    suspend fun getIssueDetails(
        @Path("issueId") issueId: String,
        @Body request: IssueDetailsRequestWrapper
    ): IssueDetailsResponseWrapper

    /** GET issue/{issueId}/subIssues */
    @GET("issue/{issueId}/subIssues")
    suspend fun getSubIssuesById(@Path("issueId") issueId: String): List<IssueResponse>

    /** GET issue/{issueId}/previousIssueIds: ids of older versions of the same issue. */
    @GET("issue/{issueId}/previousIssueIds")
    suspend fun getPreviousIssueIds(@Path("issueId") issueId: String): List<String>

    /** POST issue/{issueId}/toggleStatus: switches the issue active or inactive (admin devices). */
    @POST("issue/{issueId}/toggleStatus")
    suspend fun toggleIssueStatus(@Path("issueId") issueId: String): IssueResponse

    /** GET issue/{issueId}/adContent: the ad pages to show between the PDF pages. */
    @GET("issue/{issueId}/adContent")
    suspend fun getAdContentForIssue(@Path("issueId") issueId: String): AdContentInfo

    /** GET issue/byMutation/{mutationShortcut}/{date}: the id of the issue of a mutation on a date. */
    @GET("issue/byMutation/{mutationShortcut}/{date}")
    suspend fun getIssueByMutationAndDate(
        @Path("mutationShortcut") mutationShortcut: String,
        @Path("date") date: String
    ): String

    /** POST archive/search */
    @POST("archive/search")
    suspend fun searchArchive(@Body request: ArchiveCriteriaRequest): ArchiveCriteriaResponse

    /** POST shareLink */
    @POST("shareLink")
    suspend fun getSharelink(@Body request: ShareLinkRequest): ShareLink

    /** POST stats/event */
    @POST("stats/event")
    suspend fun sendStatEvent(@Body event: StatsEvent)

    /** POST abo/login: checks the subscriber's credentials. */
    @POST("abo/login")
    suspend fun verifyLogin(@Body aboCredentials: AboCredentials): AboUserInfoResponse

    /** POST abo/logout */
    @POST("abo/logout")
    suspend fun logout(@Body aboCredentials: AboCredentials)

    /** POST abo/premiumContentTypes: the premium content types the subscriber may read. */
    @POST("abo/premiumContentTypes")
    suspend fun premiumContentTypes(@Body aboCredentials: AboCredentials): AboPremiumContentResponse

    /** POST abo/ensureDeviceLimit: frees a device slot of the subscription for this device. */
    @POST("abo/ensureDeviceLimit")
    suspend fun ensureAboDeviceLimit()

    /** GET payment/products */
    @GET("payment/products")
    suspend fun getPaymentProducts(): List<PaymentProductInfo>

    /** GET payment/products/{mutationShortcut} */
    @GET("payment/products/{mutationShortcut}")
    suspend fun getPaymentProductsForMutation(@Path("mutationShortcut") mutationShortcut: String): List<PaymentProductInfo>

    /** POST payment/verify: checks a store purchase. */
    @POST("payment/verify")
    suspend fun verifyPayment(@Body request: VerifyPaymentRequest): VerifyPaymentResponse

    /** POST payment/restore */
    @POST("payment/restore")
    suspend fun restorePayment(@Body request: RestorePaymentsRequest): RestorePaymentsResponse

    /** GET voucher?withError=: the vouchers redeemed on this device. */
    @GET("voucher")
    suspend fun getAllVouchersForDevice(@Query("withError") withError: Boolean): List<Voucher>

    /** POST voucher/{code}/consume */
    @POST("voucher/{code}/consume")
    suspend fun consumeVoucher(@Path("code") code: String): Voucher

    /** POST voucher/{code}/consume/{issueId} */
    @POST("voucher/{code}/consume/{issueId}")
    suspend fun consumeVoucherForIssue(
        @Path("issueId") issueId: String,
        @Path("code") code: String
    ): Voucher

    /** POST bookmarkList/register: registers the device (or subscriber) with a bookmark list. */
    @POST("bookmarkList/register")
    suspend fun registerDeviceForBookmarkList(@Body request: BookmarkListRegisterRequest): BookmarkList

    /** POST bookmarkList/{bookmarkListId}/unregister */
    @POST("bookmarkList/{bookmarkListId}/unregister")
    suspend fun unregisterDeviceForBookmarkList(
        @Path("bookmarkListId") bookmarkListId: String,
        @Body request: BookmarkListRegisterRequest
    )

    /** GET bookmarkList/{bookmarkListId}/changeTime */
    @GET("bookmarkList/{bookmarkListId}/changeTime")
    suspend fun getBookmarkListChangeTime(@Path("bookmarkListId") bookmarkListId: String): BookmarkListChangeTimeResponse

    /** PUT bookmarkList: sends the local list and returns the merged one. */
    @PUT("bookmarkList")
    suspend fun syncBookmarkList(@Body bookmarkList: BookmarkList): BookmarkList
}
