/*
 * Runs issue loading against BackendStandIn over HTTP. The first test registers a device, obtains
 * a token and the issue details, downloads and unzips the issue's ZIPs into a temporary directory,
 * and checks the parsed results against the details. The second test gives IssueLoader2 a minimal
 * issue XML and checks that the issue is stored. Before each test the backend, the client and the
 * directory are set up, and afterwards they are torn down together with the in-memory database.
 */
package app.issue

import androidx.room.Room
import androidx.work.Configuration
import androidx.work.WorkManager
import app.db.DataManager
import app.db.MaintenanceManager
import app.db.RoomLocalRepository
import app.loading.LoadableItem
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.support.DateUtil
import app.support.DeviceHelper
import app.support.unzip
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.data.model.api.AuthTokenRequest
import at.apa.pdfwlclient.data.model.api.IssueDetailsRequestWrapper
import at.apa.pdfwlclient.data.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.data.remote.ApiService
import at.apa.pdfwlclient.data.remote.MaintenanceApiService
import at.apa.pdfwlclient.data.remote.OAuth2TokenApiService
import at.apa.pdfwlclient.data.remote.RemoteLogApiService
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import standin.backend.BackendStandIn
import voucher.error.ErrorMessageProvider
import java.io.File
import java.nio.file.Files
import java.util.Base64
import java.util.UUID

/**
 * The files of a free issue of the backend stand-in, downloaded and unzipped as IssueLoader does, read by
 * IssueXmlParser: the issue XML gives the sub-issue with its pages and sections, each page XML its articles and
 * blocks, each section XML its articles with their HTML files.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IssueXmlParserBackendTest {

    private val context = RuntimeEnvironment.getApplication()
    private val db = Room.inMemoryDatabaseBuilder(context, MpsRoomDb::class.java).build()
    /**
     * Empty until the first test obtains a token, and the interceptor adds no bearer header while
     * it is empty.
     */
    private var token = ""
    private lateinit var api: ApiService
    private lateinit var dir: File

    @Before
    fun startBackend() {
        // BackendStandIn.baseUrl is read only after start, for Retrofit and for the checks on
        // sharing links.
        BackendStandIn.start(0)
        dir = Files.createTempDirectory("issue").toFile()
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val builder = chain.request().newBuilder()
            val url = chain.request().url.toString()
            // Device registration takes client credentials as Basic auth. Once a token exists,
            // every call except the token request carries it as a Bearer header.
            when {
                url.contains("registration/registerDevice") ->
                    builder.header("Authorization", "Basic " + Base64.getEncoder().encodeToString("epaper-android:standin-app-secret".toByteArray()))
                token.isNotEmpty() && !url.contains("auth/token") -> builder.header("Authorization", "Bearer $token")
            }
            chain.proceed(builder.build())
        }.build()
        // ignoreUnknownKeys lets responses carry fields the models lack, and isLenient accepts
        // loosely formatted JSON.
        api = Retrofit.Builder().baseUrl(BackendStandIn.baseUrl).client(client)
            .addConverterFactory(Json { ignoreUnknownKeys = true; isLenient = true }.asConverterFactory("application/json".toMediaType()))
            .build().create(ApiService::class.java)
    }

    @After
    fun stop() {
        // Stops the backend, closes the database and deletes the downloaded files, so no test sees
        // another test's state.
        BackendStandIn.stop()
        db.close()
        dir.deleteRecursively()
    }

    /**
     * Each call builds a new repository over the same database, so every repository sees the same
     * stored rows.
     */
    private fun repo() = RoomLocalRepository(
        db, db.issueDao(), db.subIssueDao(), db.pageDao(), db.sectionDao(), db.addonDao(), db.blockDao(),
        db.newsItemDao(), db.deviceDao(), db.regionDao(), db.regionGroupDao(), db.regionGroupWithRegionsDao(),
        db.bookmarkDao(), db.clientUpdateInfoDao(), db.applicationSettingsDao(), db.aboSettingsDao(),
        db.applicationFeaturesDao(), db.dashboardWidgetConfigDao(), db.calvitraRowConfigDao(), db.podcastProgressDao(),
        db.cacheObjectDao(), db.contentGroupDao(), db.loadableItemDao(), db.contentGroupWithLoadableItemsDao()
    )

    private fun parser() = IssueXmlParser(DateUtil(context, AppPreferences(context), repo()))

    @Test
    fun theFilesOfAFreeIssueParseIntoItsPagesSectionsAndArticles() = runBlocking {
        // The order is required: the token request needs the device id from registration, and the
        // issue details need the token.
        val deviceId = api.registerDevice(RegisterDeviceRequest("AndroidNormal", UUID.randomUUID().toString(), "1.0")).deviceId!!
        token = api.getAuthToken(AuthTokenRequest("epaper-android", "standin-client-secret", deviceId, 180)).authToken!!
        val details = api.getIssueDetails("1003", IssueDetailsRequestWrapper())
        assertTrue(details.isAuthorized)

        // Each URL gives a ZIP named by its index. It is unzipped into the shared directory and
        // then deleted, so only the extracted files remain.
        details.downloadUrls!!.forEachIndexed { i, url ->
            val zip = File(dir, "$i.zip")
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { zip.writeBytes(it.body!!.bytes()) }
            zip.unzip(dir)
            zip.delete()
        }
        val parser = parser()

        // single() requires exactly one matching issue XML among all the extracted files, and none
        // or several fails the test.
        val issueXml = dir.walkTopDown().single { it.name.startsWith("issue_1003_") && it.name.endsWith(".xml") }
        val issue = parser.parseIssueFile(issueXml)!!
        // The byte total of all ZIPs read from the XML has to equal the size the issue details
        // report.
        assertEquals(details.issue.zipBytes, issue.bytesOfAllZips)
        val subIssue = issue.subIssueList.single()
        assertEquals(details.issue.issueDate, subIssue.issueDate)
        assertEquals(details.issue.pageCount, subIssue.pageList.size)
        assertTrue(subIssue.contentType!!.contains("PDF"))

        // Page XMLs are found under each page's own directory, while section XMLs and article HTML
        // files lie beside the issue XML.
        val pageArticles = subIssue.pageList.flatMap { page ->
            val file = File(dir, page.directory + File.separator + page.pageXml)
            val parsed = parser.parsePageFile(file)
            // every article of a page has its block, and the page PDF lies beside the page XML
            assertEquals(parsed.newsItemList.map { it.id }.toSet(), parsed.blockList.mapNotNull { it.assignedNewsItem }.toSet())
            assertTrue(File(file.parentFile, page.pdf!!).isFile)
            parsed.newsItemList
        }
        val sectionArticles = subIssue.sectionList.flatMap { section ->
            val parsed = parser.parseSectionFile(File(issueXml.parentFile, section.sectionXml!!))
            parsed.newsItemList.forEach { assertTrue(File(issueXml.parentFile, it.html!!).isFile) }
            parsed.newsItemList
        }
        // The section articles have to match the details' newsItemCount, and the pages have to
        // show the same set of article ids.
        assertEquals(details.issue.newsItemCount, sectionArticles.size)
        assertEquals(sectionArticles.map { it.id }.toSet(), pageArticles.map { it.id }.toSet())
        // Every sharing link has to start with the backend's base URL.
        assertTrue(sectionArticles.all { !it.title.isNullOrEmpty() && !it.lead.isNullOrEmpty() && it.sharinglink!!.startsWith(BackendStandIn.baseUrl) })
    }

    /** An old issue (no issueDate) whose directory is too short to hold a date is still saved, without a date. */
    @Test
    fun anOldIssueWithAShortDirectoryIsSaved() = runBlocking {
        // The issue element has no issueDate, and its directory "data" has only four characters,
        // which is the case under test.
        File(dir, "issue.xml").writeText("""<ISSUES><ISSUE id="s1" directory="data"></ISSUE></ISSUES>""")
        val prefs = AppPreferences(context)
        val dateUtil = DateUtil(context, prefs, repo())
        val retrofit = Retrofit.Builder().baseUrl(BackendStandIn.baseUrl).build()
        // WorkManager may be initialized only once per process, so the check keeps a later test
        // from failing on a second initialization.
        if (!WorkManager.isInitialized()) WorkManager.initialize(context, Configuration.Builder().build())
        // DataManager is built from real collaborators, and its services come from a plain
        // Retrofit on the backend's base URL.
        val dataManager = DataManager(ErrorMessageProvider(context, dateUtil), repo(), dateUtil, api, AssetsHelper(context), DeviceHelper(context, prefs),
            MaintenanceManager(prefs, retrofit.create(MaintenanceApiService::class.java), repo(), AssetsHelper(context)),
            retrofit.create(OAuth2TokenApiService::class.java), prefs, retrofit.create(RemoteLogApiService::class.java), WorkManager.getInstance(context))
        // The type "issue" and the file issue.xml point the loader at the file written above, and
        // id 9 is the issue id looked up afterwards.
        val item = LoadableItem("9", null, "9", false, 0, 0, "issue", "issue.xml", null, null, null, null, null, false, null, null, null, null)

        // parseLoadable reads issue.xml from dir and saves the issue, and the lookup below shows
        // it was stored as readable.
        IssueLoader2(dataManager, DeviceHelper(context, prefs), dateUtil, parser()).parseLoadable(item, dir)

        assertTrue(db.issueDao().getIssueById("9")!!.isReadable)
    }
}
