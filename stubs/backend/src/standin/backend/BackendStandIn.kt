/*
 * Stand-in for the publisher's backend (compiled with the tests, not part of the app): one small HTTP server on
 * a loopback port that answers everything the app asks of the publisher's servers. The app's setting
 * backend_base_url (src/main/res/values/backend.xml) points at it; all other addresses the app uses come from its
 * answers. Its data is in stubs/backend/data (found through -Dbackend.data or from the working directory up).
 *
 *   BackendStandIn.start()            serve on DEFAULT_PORT (the port of backend_base_url); start(0) takes a free one
 *   BackendStandIn.baseUrl            http://localhost:<port>/
 *   BackendStandIn.maintenance = true the emergency status service reports maintenance
 *   BackendStandIn.reachable = false  every request answers 503 (the app's ping fails: no connection)
 *   BackendStandIn.registrations() ... what it was sent; grantPayment/addVoucher/... for a test's own purchase
 *   BackendStandIn.stop()
 * The start runner calls startUnlessOff(), which reads -Dbackend=off|maintenance|unreachable.
 */
package standin.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import kotlinx.serialization.json.JsonObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object BackendStandIn {

    /** The port of the app's backend_base_url. */
    const val DEFAULT_PORT = 8737

    private var server: HttpServer? = null
    private var tlsServer: HttpsServer? = null
    private var executor: ExecutorService? = null
    private var store = Store()
    private var catalog: Catalog? = null
    private var api: Api? = null
    private val switches = Switches()

    /** Whether the emergency status service reports maintenance (the app then skips its backend calls). */
    var maintenance: Boolean
        get() = switches.maintenance
        set(value) { switches.maintenance = value }

    /** When false, every request answers 503, as a server that can't be reached would fail the app's ping. */
    var reachable: Boolean
        get() = switches.reachable
        set(value) { switches.reachable = value }

    val isRunning: Boolean get() = server != null

    val port: Int get() = server?.address?.port ?: error("The backend stand-in is not running")

    val baseUrl: String get() = "http://localhost:$port/"

    /** The HTTPS address (a free port) where the identity provider's endpoints are served too; see [trustTls]. */
    val tlsBaseUrl: String get() = "https://localhost:${tlsServer?.address?.port ?: error("The backend stand-in is not running")}/"

    /** Lets the test's HTTPS connections (HttpsURLConnection, as AppAuth uses) trust the stand-in's certificate. */
    fun trustTls() {
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(Tls.clientContext.socketFactory)
    }

    /** The server on the port; while another run on this machine holds it (its tests), waits for it (at most 20 minutes). */
    private fun bind(port: Int): HttpServer {
        val end = System.currentTimeMillis() + 20 * 60_000
        while (true) {
            try {
                return HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64)
            } catch (e: java.net.BindException) {
                if (port == 0 || System.currentTimeMillis() > end) throw e
                Thread.sleep(500)
            }
        }
    }

    /** Starts serving (a second call while running keeps the running server) and returns the base URL. */
    @Synchronized
    fun start(port: Int = DEFAULT_PORT, dataDir: File = findDataDir()): String {
        if (server != null) return baseUrl
        val catalog = Catalog(dataDir, LocalDate.now(ZoneId.of("Europe/Vienna")))
        val store = Store()
        val api = Api(catalog, store, switches)
        val router = Router()
        api.install(router)
        Feeds(catalog, store, api, switches).install(router)
        val http = bind(port)
        val pool = Executors.newFixedThreadPool(8) { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
        http.executor = pool
        http.createContext("/") { exchange -> serve(exchange, router, api, store) }
        http.start()
        val tls = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 64)
        tls.httpsConfigurator = HttpsConfigurator(Tls.serverContext)
        tls.executor = pool
        tls.createContext("/") { exchange -> serve(exchange, router, api, store) }
        tls.start()
        this.tlsServer = tls
        switches.tlsBase = "https://localhost:${tls.address.port}/"
        this.catalog = catalog
        this.store = store
        this.api = api
        this.executor = pool
        this.server = http
        maintenance = false
        reachable = true
        switches.features.clear()
        return baseUrl
    }

    /**
     * Switches an application feature from the data's value until the next start: a key of the application
     * settings' features (nativeIAP, nativeAuthview, voucher, powerSearch, shareLink, pdfAdContent), or appAuth
     * (the abo settings' AppAuth login). The app reads them at its start (application settings).
     */
    fun setFeature(name: String, on: Boolean) {
        switches.features[name] = on
    }

    /**
     * For the start runner: -Dbackend=off starts nothing, -Dbackend=maintenance starts in maintenance,
     * -Dbackend=unreachable starts answering 503 to everything (the app's no-connection state).
     */
    fun startUnlessOff(): String? {
        val mode = System.getProperty("backend") ?: "on"
        if (mode == "off") return null
        val url = start()
        maintenance = mode == "maintenance"
        reachable = mode != "unreachable"
        // -Dbackend.features=nativeIAP,nativeAuthview,appAuth switches those features on (a leading ! switches one off).
        System.getProperty("backend.features")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }?.forEach {
            setFeature(it.removePrefix("!"), !it.startsWith("!"))
        }
        return url
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        tlsServer?.stop(0)
        executor?.shutdownNow()
        server = null
        tlsServer = null
        executor = null
    }

    private fun serve(exchange: HttpExchange, router: Router, api: Api, store: Store) {
        try {
            val request = Request(exchange)
            val answer = if (!switches.reachable) Answer.error(503, "unavailable", "Service unavailable")
            else try {
                synchronized(store) { router.route(request) }
            } catch (e: Exception) {
                Answer.error(500, "internal", e.toString())
            }
            synchronized(store) {
                store.requests += ServedRequest(request.method, request.path, api.deviceIdOf(request.bearer()), answer.status, Instant.now())
            }
            answer.type?.let { exchange.responseHeaders.set("Content-Type", it) }
            answer.headers.forEach { (k, v) -> exchange.responseHeaders.set(k, v) }
            val noBody = request.method == "HEAD" || answer.status == 204 || answer.status == 304 || answer.body.isEmpty()
            // HEAD answers name the length of the body they leave out (the JDK server sets none for HEAD)
            if (request.method == "HEAD") exchange.responseHeaders.set("Content-Length", answer.body.size.toString())
            exchange.sendResponseHeaders(answer.status, if (noBody) -1 else answer.body.size.toLong())
            if (!noBody) exchange.responseBody.write(answer.body)
        } catch (e: Exception) {
            // the client went away; nothing to answer
        } finally {
            exchange.close()
        }
    }

    /** -Dbackend.data, else stubs/backend/data in the working directory or one of its parents. */
    fun findDataDir(): File {
        System.getProperty("backend.data")?.let { return File(it) }
        var dir: File? = File(System.getProperty("user.dir")).absoluteFile
        while (dir != null) {
            val candidate = File(dir, "stubs/backend/data")
            if (candidate.isDirectory) return candidate
            dir = dir.parentFile
        }
        error("stubs/backend/data not found; pass -Dbackend.data=<folder>")
    }

    private fun <T> read(block: Store.() -> T): T = synchronized(store) { store.block() }

    // ---- what it was sent --------------------------------------------------------------------------------------

    fun registrations(): List<Registration> = read { registrations.toList() }
    fun devices(): List<DeviceRecord> = read { devices.values.map { it.copy() } }
    fun device(id: String): DeviceRecord? = read { devices[id]?.copy() }
    fun consents(): List<Consent> = read { consents.toList() }
    fun statEvents(): List<StatEvent> = read { statEvents.toList() }
    fun aboCalls(): List<AboCall> = read { aboCalls.toList() }
    fun trackerBatches(): List<TrackerBatch> = read { trackerBatches.toList() }
    fun remoteLogs(): List<RemoteLogLine> = read { remoteLogs.toList() }
    fun paymentChecks(): List<PaymentCheck> = read { paymentChecks.toList() }
    fun bookmarkLists(): List<BookmarkListRecord> = read { bookmarkLists.values.map { it.copy(devices = it.devices.toMutableSet()) } }
    fun requests(): List<ServedRequest> = read { requests.toList() }

    /** The device as the app's GET device would receive it. */
    fun deviceJson(id: String): JsonObject? = read { devices[id]?.let { api!!.deviceJson(it) } }

    // ---- a test's own changes ----------------------------------------------------------------------------------

    /** Declares a store payment paid: its check then answers VALID and the device owns [issueId] (null: all issues). */
    fun grantPayment(paymentId: String, issueId: String? = null) = read { paidPayments[paymentId] = issueId }

    /** Puts a voucher in place that the app may redeem (dates ISO yyyy-MM-dd; issueId null: any issue in the period). */
    fun addVoucher(code: String, validFrom: String, validTo: String, issueId: String? = null) =
        read { vouchers[code] = VoucherRecord(code, validFrom, validTo, issueId) }

    /** Makes a device an admin device (may switch issues active or inactive). */
    fun setAdminDevice(deviceId: String, admin: Boolean = true) = read { devices[deviceId]?.adminDevice = admin }
}
