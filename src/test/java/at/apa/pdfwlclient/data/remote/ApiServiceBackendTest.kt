/*
 * Runs ApiService against BackendStandIn, which is started before each test and stopped after,
 * using a Retrofit client built per test. An interceptor picks the Authorization header by URL and
 * reads the token field that registerAndSignIn fills, so every call after sign-in carries the
 * Bearer token. The tests walk through the start sequence, check which issues a signed-in reader
 * may download and pay for, and check that a forged token is refused. The registrations, consents
 * and payment checks that BackendStandIn records confirm what the server actually received.
 */
package at.apa.pdfwlclient.data.remote

import at.apa.pdfwlclient.data.model.api.AboCredentials
import at.apa.pdfwlclient.data.model.api.AuthTokenRequest
import at.apa.pdfwlclient.data.model.api.Device
import at.apa.pdfwlclient.data.model.api.DsgvoPermission
import at.apa.pdfwlclient.data.model.api.IssueDetailsRequestWrapper
import at.apa.pdfwlclient.data.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequest
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequestCriteria
import at.apa.pdfwlclient.data.model.api.VerifyPaymentRequest
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import standin.backend.BackendStandIn
import java.util.Base64
import java.util.UUID
import java.util.zip.ZipInputStream

/**
 * The app's ApiService and its JSON models against the backend stand-in: the start handshake (register, token,
 * settings, device, rows, shelf) and the entitlement of free and paid issues. The client is set up as
 * RetrofitHelper sets it up (JSON lenient, unknown keys ignored; Basic credentials for registerDevice, none for
 * auth/token, the Bearer token otherwise).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ApiServiceBackendTest {

    /**
     * The interceptor reads this field on every call, so changing it later, as the forged-token
     * test does, changes the header of the very next call.
     */
    private var token = ""
    private lateinit var api: ApiService

    @Before
    fun startBackend() {
        BackendStandIn.start(0)
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            val url = request.url.toString()
            val builder = request.newBuilder()
            // Branch order matters. Registration always gets Basic credentials, and the token call
            // never gets a header even once a token is set. Any other URL gets the Bearer token,
            // but only when one is set.
            when {
                url.contains("registration/registerDevice") ->
                    builder.header("Authorization", "Basic " + Base64.getEncoder().encodeToString("$APP_KEY:$APP_SECRET".toByteArray()))
                url.contains("auth/token") -> Unit
                token.isNotEmpty() -> builder.header("Authorization", "Bearer $token")
            }
            chain.proceed(builder.build())
        }.build()
        api = Retrofit.Builder()
            .baseUrl(BackendStandIn.baseUrl)
            .client(client)
            .addConverterFactory(Json { ignoreUnknownKeys = true; isLenient = true }.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(ApiService::class.java)
    }

    @After
    fun stopBackend() = BackendStandIn.stop()

    private suspend fun registerAndSignIn(): String {
        // A fresh random UUID goes into each registration request.
        val deviceId = api.registerDevice(RegisterDeviceRequest("AndroidNormal", UUID.randomUUID().toString(), "1.0")).deviceId!!
        // The token request names the device id that was just registered, and the token is stored
        // for the interceptor to use.
        token = api.getAuthToken(AuthTokenRequest(CLIENT_ID, CLIENT_SECRET, deviceId, 180)).authToken!!
        return deviceId
    }

    @Test
    fun aStartRegistersGetsATokenAndReadsSettingsRowsAndShelfIssues() = runBlocking {
        val deviceId = registerAndSignIn()

        val settings = api.getClientSettings().settings
        assertTrue(settings.authViewUrl.startsWith(BackendStandIn.baseUrl))
        assertTrue(settings.newsTickerUrl.startsWith(BackendStandIn.baseUrl))
        val appSettings = api.getApplicationSettings(APP_ID)
        assertEquals(true, appSettings.features?.isPowerSearchEnabled)
        assertTrue(appSettings.statisticsTrackerSettings!!.baseUrl.startsWith(BackendStandIn.baseUrl))

        // A PATCH followed by a GET: the device comes back with the region just set, plus a
        // registration time that the server filled in.
        api.patchDevice(Device(deviceId).apply { locale = "de_AT"; region = "HILLS"; clientVersion = "1.0" })
        val device = api.getDevice()
        assertEquals(deviceId, device.id)
        assertEquals("HILLS", device.region)
        assertNotNull(device.registrationTime)
        api.postDsgvoPermission(DsgvoPermission("MpsAnalytics", true))
        // consents() lists what the server recorded, so this confirms the permission actually
        // reached it.
        assertEquals(listOf("MpsAnalytics" to true), BackendStandIn.consents().map { it.permission to it.granted })

        val regions = api.getRegions()
        assertTrue(regions.any { it.shortCut == "HILLS" && it.regionGroups!!.single().shortcut == "SOUTH" })

        val rows = api.getCalvitraRowConfig()
        assertEquals(listOf("daily", "regional", "magazine", "archive"), rows.map { it.key })
        // The daily row's category id selects its issues. Two come back with more to follow, all
        // with the DAILY shortcut and none dated after today.
        val daily = api.getShelfIssues(ShelfIssuesRequest(0, 2, ShelfIssuesRequestCriteria(rows[0].categoryId)))
        assertEquals(listOf("1001", "1002"), daily.issueResponse.map { it.issueId })
        assertTrue(daily.page!!.isHasNext)
        assertTrue(daily.issueResponse.all { it.mutation.shortcut == "DAILY" && it.issueDate <= java.time.LocalDate.now(java.time.ZoneId.of("Europe/Vienna")) })
        // the regional row holds the edition of the device's region only
        val regional = api.getShelfIssues(ShelfIssuesRequest(0, 10, ShelfIssuesRequestCriteria(rows[1].categoryId)))
        assertEquals(listOf("SOUTHED"), regional.issueResponse.map { it.mutation.shortcut }.distinct())

        // Exactly one registration was recorded, and it belongs to this test's device.
        assertEquals(listOf(deviceId), BackendStandIn.registrations().map { it.deviceId })
    }

    @Test
    fun freeIssuesAreAuthorizedAndDownloadablePaidIssuesStayLockedForASignedInReader() = runBlocking {
        val deviceId = registerAndSignIn()

        val free = api.getIssueDetails("1003", IssueDetailsRequestWrapper())
        assertTrue(free.isAuthorized)
        val urls = free.downloadUrls!!
        // The first download URL names the issue id in its path.
        assertTrue(urls.first().contains("/issue_1003_"))
        // the issue zip unpacks to <directory>/issue_<id>_<version>.xml, the file IssueLoader hands to the parser
        val entries = ZipInputStream(OkHttpClient().newCall(Request.Builder().url(urls.first()).build()).execute().body!!.byteStream())
            .use { zip -> generateSequence { zip.nextEntry?.name }.toList() }
        // The entry names are only listed, nothing is extracted. One of them must sit in a DAILY_
        // directory with an eight-digit suffix.
        assertTrue(entries.any { it.matches(Regex("DAILY_\\d{8}/issue_1003_1\\.xml")) })

        val login = api.verifyLogin(AboCredentials(password = "reader", username = "100200"))
        assertEquals("OK", login.aboResultCode)
        assertEquals("Test Reader", login.aboUserInfo!!.displayName)
        // A wrong password comes back as a DENY code rather than as an exception.
        assertEquals("DENY", api.verifyLogin(AboCredentials(password = "wrong", username = "100200")).aboResultCode)

        // Correct credentials still do not unlock issue 1001: the answer is DENY with no download
        // URLs, and this reader holds no premium content types.
        val paid = api.getIssueDetails("1001", IssueDetailsRequestWrapper(AboCredentials(password = "reader", username = "100200")))
        assertFalse(paid.isAuthorized)
        assertNull(paid.downloadUrls)
        assertEquals("DENY", paid.aboResultCode)
        assertTrue(api.premiumContentTypes(AboCredentials(password = "reader", username = "100200")).contentTypes.isEmpty())

        // a paid zip's URL without the key of an authorized answer is refused
        val guessed = urls.first().replace("1003", "1001").substringBefore("?")
        assertEquals(403, OkHttpClient().newCall(Request.Builder().url(guessed).build()).execute().code)

        // An order unknown to the server is INVALID. Once grantPayment pairs order-2 with issue
        // 1001, the same check returns VALID. From then on, 1001 is authorized for this device
        // even without credentials, while 1002 stays locked.
        assertEquals("INVALID", api.verifyPayment(VerifyPaymentRequest("1001", "order-1", "GOOGLE")).status)
        BackendStandIn.grantPayment("order-2", "1001")
        assertEquals("VALID", api.verifyPayment(VerifyPaymentRequest("1001", "order-2", "GOOGLE")).status)
        assertTrue(api.getIssueDetails("1001", IssueDetailsRequestWrapper()).isAuthorized)
        assertFalse(api.getIssueDetails("1002", IssueDetailsRequestWrapper()).isAuthorized)
        // The last payment check recorded carries this test's device id, so the server tied the
        // purchase to the device.
        assertEquals(deviceId, BackendStandIn.paymentChecks().last().deviceId)
    }

    @Test
    fun callsWithoutAValidTokenAreRefused() = runBlocking {
        registerAndSignIn()
        token = "forged.token"
        val error = runCatching { api.getClientSettings() }.exceptionOrNull()
        // Retrofit raises the 401 as an HttpException from the suspend call, and runCatching
        // captures it.
        assertEquals(401, (error as HttpException).code())
    }

    /**
     * Identifiers and credentials for the registration and token calls, which the server checks
     * against its own configuration.
     */
    private companion object {
        // the client of stubs/backend/data/settings.json, which the app's branding names too
        const val APP_ID = "epaper"
        const val APP_KEY = "epaper-android"
        const val APP_SECRET = "standin-app-secret"
        const val CLIENT_ID = "epaper-android"
        const val CLIENT_SECRET = "standin-client-secret"
    }
}
