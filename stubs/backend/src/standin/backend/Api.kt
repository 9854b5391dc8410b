/*
 * Stand-in for the publisher's backend (compiled with the tests, not part of the app): the JSON API the app's
 * ApiService declares (at/apa/pdfwlclient/data/remote/ApiService.kt), answered from the data of stubs/backend/data
 * and from each request. registration/registerDevice wants the app's Basic credentials, auth/token the client's id
 * and secret, every other call the Bearer token auth/token handed out.
 *
 * Entitlement: an issue marked free in the data (or of a free mutation) is authorized; the others only after a
 * purchase or voucher that a test put in place through BackendStandIn. The sign-in accepts the subscribers of the
 * data but grants them nothing: their paid issues stay unauthorized.
 */
package standin.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

internal class Api(private val catalog: Catalog, private val store: Store, private val switches: Switches = Switches()) {

    fun install(router: Router) {
        router.on("POST", "registration/registerDevice", ::registerDevice)
        router.on("POST", "auth/token", ::authToken)
        router.on("GET", "application/{appId}/settings", ::applicationSettings)
        router.on("GET", "client/settings", ::clientSettings)
        router.on("GET", "device", ::getDevice)
        router.on("PATCH", "device", ::patchDevice)
        router.on("POST", "device/dsgvoPermission", ::consent)
        router.on("GET", "regions", ::regions)
        router.on("GET", "regions/topArticles", ::topArticles)
        router.on("GET", "shelf/rowConfig", ::rows)
        router.on("GET", "shelf/rowConfig/{keys}", ::rows)
        router.on("POST", "shelf/issues", ::shelfIssues)
        router.on("GET", "shelf/minDate/{id}", ::shelfMinDate)
        router.on("GET", "dashboard/widgetConfig", ::widgets)
        router.on("GET", "dashboard/widgetConfig/{key}", ::widget)
        router.on("POST", "dashboard/issues", ::dashboardIssues)
        router.on("GET", "dashboard/minDate/{id}", ::dashboardMinDate)
        router.on("GET", "issue/{issueId}", ::issue)
        router.on("POST", "issue/{issueId}/details", ::issueDetails)
        router.on("GET", "issue/{issueId}/subIssues", ::subIssues)
        router.on("GET", "issue/{issueId}/previousIssueIds", ::previousIssueIds)
        router.on("POST", "issue/{issueId}/toggleStatus", ::toggleStatus)
        router.on("GET", "issue/{issueId}/adContent", ::adContent)
        router.on("GET", "issue/byMutation/{shortcut}/{date}", ::issueByMutation)
        router.on("POST", "archive/search", ::searchArchive)
        router.on("POST", "shareLink", ::shareLink)
        router.on("POST", "stats/event", ::statEvent)
        router.on("POST", "abo/login", ::login)
        router.on("POST", "abo/logout", ::logout)
        router.on("POST", "abo/premiumContentTypes", ::premiumContentTypes)
        router.on("POST", "abo/ensureDeviceLimit", ::ensureDeviceLimit)
        router.on("GET", "payment/products", ::products)
        router.on("GET", "payment/products/{mutation}", ::products)
        router.on("POST", "payment/verify", ::verifyPayment)
        router.on("POST", "payment/restore", ::restorePayments)
        router.on("GET", "voucher", ::vouchers)
        router.on("POST", "voucher/{code}/consume", ::consumeVoucher)
        router.on("POST", "voucher/{code}/consume/{issueId}", ::consumeVoucher)
        router.on("POST", "bookmarkList/register", ::registerBookmarkList)
        router.on("POST", "bookmarkList/{id}/unregister", ::unregisterBookmarkList)
        router.on("GET", "bookmarkList/{id}/changeTime", ::bookmarkListChangeTime)
        router.on("PUT", "bookmarkList", ::syncBookmarkList)
    }

    // ---- tokens and keys -------------------------------------------------------------------------------------

    private fun sign(payload: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(catalog.tokenSecret.toByteArray(), "HmacSHA256"))
        return b64(mac.doFinal(payload.toByteArray()))
    }

    private fun b64(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    /** A token naming its device and expiry, signed so it stays valid across restarts of the stand-in. */
    fun token(deviceId: String, expiresAt: Long): String {
        val payload = b64("$deviceId|$expiresAt".toByteArray())
        return "$payload.${sign(payload)}"
    }

    /** The device of a valid, unexpired token, or null. */
    fun deviceIdOf(token: String?): String? {
        val parts = token?.split('.') ?: return null
        if (parts.size != 2 || sign(parts[0]) != parts[1]) return null
        val (deviceId, expiresAt) = String(Base64.getUrlDecoder().decode(parts[0])).split('|').takeIf { it.size == 2 } ?: return null
        return deviceId.takeIf { (expiresAt.toLongOrNull() ?: 0) > System.currentTimeMillis() / 1000 }
    }

    /** Hex, so that no "_" of it can be taken for a part of the zip's name (page_, section_, issue_). */
    fun downloadKey(issueId: String) = Base64.getUrlDecoder().decode(sign("download|$issueId")).take(11).joinToString("") { "%02x".format(it) }

    // ---- shared parts ------------------------------------------------------------------------------------------

    private val filesCache = HashMap<Pair<String, String>, IssueFiles>()

    fun files(issue: IssueData, base: String): IssueFiles =
        filesCache.getOrPut(issue.id to base) { IssueFiles(issue, base, downloadKey(issue.id)) }

    private inline fun withDevice(request: Request, block: (DeviceRecord) -> Answer): Answer {
        val deviceId = deviceIdOf(request.bearer())
            ?: return Answer.error(401, "unauthorized", "Bad credentials")
        val device = store.devices[deviceId]
            ?: return Answer.error(400, "invalid_grant_deviceid", "invalid_grant_deviceid: device $deviceId is not registered")
        return block(device)
    }

    private fun body(request: Request): JsonObject = request.json().obj()

    private fun now(): Instant = Instant.now()

    private fun isoNow(): String =
        java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(OffsetDateTime.now(ZoneId.of("Europe/Vienna")))

    private fun regionOf(device: DeviceRecord?): String? = device?.region ?: catalog.defaultRegion

    /** Active (or the device is an admin device) and, for a regional mutation, of the device's region. */
    private fun visible(issue: IssueData, device: DeviceRecord?): Boolean =
        (issue.id !in store.inactiveIssues || device?.adminDevice == true) &&
            (issue.mutation.regions.isEmpty() || regionOf(device) in issue.mutation.regions)

    private fun parseDate(s: String?): LocalDate? {
        if (s.isNullOrBlank()) return null
        return try {
            if (s.length == 8 && s.all { it.isDigit() }) LocalDate.parse("${s.take(4)}-${s.substring(4, 6)}-${s.substring(6)}")
            else LocalDate.parse(s.take(10))
        } catch (e: Exception) {
            null
        }
    }

    /** How the device may read the issue (FREE, PURCHASE, VOUCHER, ALWAYS), or null when it may not. */
    private fun entitlement(issue: IssueData, device: DeviceRecord): String? {
        val voucher = store.voucherFor(device.id, issue.id)
        return when {
            issue.free -> "FREE"
            store.purchased(device.id, issue.id) || store.purchased(device.id, "*") -> "PURCHASE"
            voucher != null && !issue.date.isBefore(LocalDate.parse(voucher.validFrom)) && !issue.date.isAfter(LocalDate.parse(voucher.validTo)) -> "VOUCHER"
            device.alwaysAuthorized -> "ALWAYS"
            else -> null
        }
    }

    fun issueJson(issue: IssueData, device: DeviceRecord?, base: String): JsonObject = buildJsonObject {
        put("issueId", issue.id)
        put("issueName", issue.name)
        put("issueDate", issue.date.toString())
        putJsonObject("mutation") {
            put("freeMutation", issue.mutation.free)
            put("name", issue.mutation.name)
            put("shortcut", issue.mutation.shortcut)
            issue.mutation.type?.let { put("type", it) }
        }
        put("zipBytes", files(issue, base).zipBytes)
        put("firstPageThumbUrl", "${base}thumbs/${issue.id}.png")
        if (issue.free) put("banderoleUrl", "${base}images/banderole-free.png?w=300&h=48")
        put("thumbWidth", THUMB_WIDTH)
        put("thumbHeight", THUMB_HEIGHT)
        put("statsId", "stats-${issue.id}")
        put("newsItemCount", issue.articles.size)
        put("pageCount", issue.pages.size)
        putJsonArray("contentTypes") { add("PDF"); add("HTML") }
        put("alreadyPurchased", device != null && store.purchased(device.id, issue.id))
        put("active", issue.id !in store.inactiveIssues)
    }

    private fun pageOf(issues: List<IssueData>, page: Int, size: Int, device: DeviceRecord, base: String): JsonObject {
        val s = size.coerceAtLeast(1)
        val p = page.coerceAtLeast(0)
        return buildJsonObject {
            put("issues", JsonArray(issues.drop(p * s).take(s).map { issueJson(it, device, base) }))
            putJsonObject("page") {
                put("number", p)
                put("size", s)
                put("hasNext", issues.size > (p + 1) * s)
            }
        }
    }

    private fun configJson(c: ShelfConfig, withQueryMode: Boolean) = buildJsonObject {
        put("id", c.id)
        put("key", c.key)
        if (withQueryMode) put("queryMode", c.queryMode) else put("order", c.order)
        put("pageSize", c.pageSize)
        put("title", c.title)
        put("showAllLabel", c.showAllLabel)
        put("showAll", c.showAll)
    }

    private fun issuesOf(c: ShelfConfig, device: DeviceRecord, dateTo: LocalDate?): List<IssueData> =
        catalog.issues.filter { it.mutation.shortcut in c.mutations && visible(it, device) && (dateTo == null || !it.date.isAfter(dateTo)) }

    // ---- registration, token, settings, device ---------------------------------------------------------------

    private fun registerDevice(request: Request, p: Map<String, String>): Answer {
        val (key, secret) = request.basic() ?: return Answer.error(401, "unauthorized", "Bad credentials")
        val client = catalog.clients.firstOrNull { it.appKey == key && it.appSecret == secret }
            ?: return Answer.error(401, "unauthorized", "Bad credentials")
        val b = body(request)
        val deviceId = b.str("deviceId")?.takeIf { it.isNotBlank() } ?: UUID.randomUUID().toString()
        val device = store.devices.getOrPut(deviceId) { DeviceRecord(deviceId, client.appId) }
        b.str("deviceType")?.let { device.deviceType = it }
        b.str("clientVersion")?.let { device.clientVersion = it }
        store.registrations += Registration(deviceId, b.str("deviceType"), b.str("clientVersion"), key, now())
        return Answer.json(buildJsonObject { put("deviceId", deviceId) })
    }

    private fun authToken(request: Request, p: Map<String, String>): Answer {
        val b = body(request)
        catalog.clients.firstOrNull { it.clientId == b.str("clientId") && it.clientSecret == b.str("clientSecret") }
            ?: return Answer.error(401, "invalid_client", "Bad credentials")
        val deviceId = b.str("deviceId") ?: ""
        if (deviceId !in store.devices) return Answer.error(400, "invalid_grant_deviceid", "invalid_grant_deviceid: device $deviceId is not registered")
        val seconds = (b.int("expirationTimeDays") ?: 1).coerceIn(1, 365) * 86400L
        return Answer.json(buildJsonObject {
            put("authToken", token(deviceId, System.currentTimeMillis() / 1000 + seconds))
            put("expiresInSeconds", seconds)
        })
    }

    private fun applicationSettings(request: Request, p: Map<String, String>): Answer = withDevice(request) {
        if (catalog.clients.none { c -> c.appId == p["appId"] }) return Answer.error(404, "not_found", "Unknown application ${p["appId"]}")
        Answer.json(withFeatures(withBase(withTlsBase(catalog.applicationSettings), request.base).obj()))
    }

    private fun withTlsBase(element: JsonElement): JsonElement = when (element) {
        is JsonObject -> JsonObject(element.mapValues { withTlsBase(it.value) })
        is JsonArray -> JsonArray(element.map { withTlsBase(it) })
        is JsonPrimitive -> if (element.isString) JsonPrimitive(element.content.replace("{tlsbase}", switches.tlsBase)) else element
    }

    /** The application settings with the features a test or the start runner switched. */
    private fun withFeatures(settings: JsonObject): JsonObject {
        if (switches.features.isEmpty()) return settings
        fun JsonObject.switched(keys: Set<String>) = JsonObject(this + switches.features.filterKeys { it in keys }.mapValues { JsonPrimitive(it.value) })
        val features = settings["features"].obj()
        val aboSettings = settings["aboSettings"].obj()
        return JsonObject(settings + mapOf(
            "features" to features.switched(features.keys + switches.features.keys.filter { it != "appAuth" }),
            "aboSettings" to aboSettings.switched(setOf("appAuth"))
        ))
    }

    private fun clientSettings(request: Request, p: Map<String, String>): Answer = withDevice(request) {
        Answer.json(buildJsonObject { put("settings", withBase(catalog.clientSettings, request.base)) })
    }

    fun deviceJson(d: DeviceRecord) = buildJsonObject {
        put("id", d.id)
        d.aboId?.let { put("aboId", it) }
        put("adminDevice", d.adminDevice)
        put("alwaysAuthorized", d.alwaysAuthorized)
        put("clientVersion", d.clientVersion)
        put("deviceLog", d.deviceLog)
        put("deviceType", d.deviceType)
        put("locale", d.locale)
        put("pushToken", d.pushToken)
        put("region", d.region)
        put("registrationTime", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ROOT).format(Date.from(d.registrationTime)))
        put("osVersion", d.osVersion)
        put("deviceModel", d.deviceModel)
        put("aboLoggedIn", d.aboLoggedIn)
    }

    private fun getDevice(request: Request, p: Map<String, String>): Answer = withDevice(request) { Answer.json(deviceJson(it)) }

    /** Takes the fields the device may change; registration time, subscriber and admin flags stay the server's. */
    private fun patchDevice(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        val b = body(request)
        val id = b.str("id")?.takeIf { it.isNotEmpty() } // the splash sends an empty id: the token names the device
        if (id != null && id != device.id) return Answer.error(400, "invalid_grant_deviceid", "invalid_grant_deviceid: $id")
        val region = b.str("region")
        if (region != null && catalog.regions.none { it.shortCut == region }) {
            return Answer.error(422, "invalid", "Unknown region", listOf("region" to "Unknown region $region"))
        }
        b.str("clientVersion")?.let { device.clientVersion = it }
        b.str("deviceType")?.let { device.deviceType = it }
        b.str("locale")?.let { device.locale = it }
        b.str("pushToken")?.let { device.pushToken = it }
        region?.let { device.region = it }
        b.str("osVersion")?.let { device.osVersion = it }
        b.str("deviceModel")?.let { device.deviceModel = it }
        Answer.empty()
    }

    private fun consent(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        val b = body(request)
        val permission = b.str("permission") ?: return Answer.error(400, "invalid", "permission missing")
        store.consents += Consent(device.id, permission, b.bool("granted") ?: false, now())
        Answer.empty()
    }

    // ---- regions, rows, widgets, shelves -------------------------------------------------------------------------

    private fun regions(request: Request, p: Map<String, String>): Answer = withDevice(request) {
        Answer.json(JsonArray(catalog.regions.map { r ->
            buildJsonObject {
                put("shortCut", r.shortCut)
                put("name", r.name)
                put("defaultRegion", r.isDefault)
                putJsonArray("regionGroups") {
                    catalog.regionGroups.filter { it.first == r.group }.forEach { (shortcut, name) ->
                        add(buildJsonObject { put("shortcut", shortcut); put("name", name) })
                    }
                }
            }
        }))
    }

    /** The first articles of the newest issue of each mutation the device's region sees. */
    private fun topArticles(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        val newest = catalog.issues.filter { visible(it, device) }.groupBy { it.mutation.shortcut }.values.map { it.first() }
            .sortedByDescending { it.date }
        val articles = newest.flatMap { issue -> issue.articles.map { issue to it } }.take(10)
        Answer.json(JsonArray(articles.mapIndexed { i, (issue, a) ->
            buildJsonObject {
                put("rank", i + 1)
                put("issueId", issue.id.toInt())
                put("issueDate", issue.date.toString())
                put("issueName", issue.name)
                put("issueMutation", issue.mutation.shortcut)
                put("newsItemId", a.id.toInt())
                put("newsItemCustomKey", a.key)
                put("newsItemTitle", a.title)
                put("newsItemLead", a.lead)
                put("pageId", issue.pageOf(a).id.toInt())
            }
        }))
    }

    private fun rows(request: Request, p: Map<String, String>): Answer = withDevice(request) {
        val keys = p["keys"]?.split(',')?.map { it.trim() }
        Answer.json(JsonArray(catalog.rows.filter { keys == null || it.key in keys }.map { configJson(it, false) }))
    }

    private fun shelfIssues(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        val b = body(request)
        val criteria = b["criteria"].obj()
        val categoryId = criteria.int("categoryId")
        val row = catalog.rows.firstOrNull { it.id == categoryId }
        val dateTo = parseDate(criteria.str("dateTo"))
        val issues = when {
            row != null -> issuesOf(row, device, dateTo)
            categoryId == null || categoryId == 0 -> catalog.issues.filter { visible(it, device) && (dateTo == null || !it.date.isAfter(dateTo)) }
            else -> return Answer.error(404, "not_found", "Unknown shelf category $categoryId")
        }
        Answer.json(pageOf(issues, b.int("page") ?: 0, b.int("pageSize") ?: 1, device, request.base))
    }

    private fun minDate(c: ShelfConfig?, device: DeviceRecord): Answer {
        c ?: return Answer.error(404, "not_found", "Unknown shelf category")
        val oldest = issuesOf(c, device, null).minOfOrNull { it.date } ?: return Answer.error(404, "not_found", "No issues in ${c.key}")
        return Answer.string(oldest.toString())
    }

    private fun shelfMinDate(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        minDate(catalog.rows.firstOrNull { it.id.toString() == p["id"] }, device)
    }

    private fun widgets(request: Request, p: Map<String, String>): Answer = withDevice(request) {
        Answer.json(JsonArray(catalog.widgets.map { configJson(it, true) }))
    }

    private fun widget(request: Request, p: Map<String, String>): Answer = withDevice(request) {
        val w = catalog.widgets.firstOrNull { w -> w.key == p["key"] } ?: return Answer.error(404, "not_found", "Unknown widget ${p["key"]}")
        Answer.json(configJson(w, true))
    }

    /** LATEST: the newest issue of each mutation of the widget; ALL: every issue of them. */
    private fun dashboardIssues(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        val b = body(request)
        val criteria = b["criteria"].obj()
        val widget = catalog.widgets.firstOrNull { it.id == (criteria.int("widgetConfigId") ?: 0) }
            ?: return Answer.error(404, "not_found", "Unknown widget ${criteria.int("widgetConfigId")}")
        val all = issuesOf(widget, device, parseDate(criteria.str("dateTo")))
        val issues = when ((criteria.str("queryMode") ?: widget.queryMode ?: "ALL").uppercase()) {
            "LATEST" -> all.groupBy { it.mutation.shortcut }.values.map { it.first() }.sortedByDescending { it.date }
            else -> all
        }
        Answer.json(pageOf(issues, b.int("page") ?: 0, b.int("size") ?: 1, device, request.base))
    }

    private fun dashboardMinDate(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        minDate(catalog.widgets.firstOrNull { it.id.toString() == p["id"] }, device)
    }

    // ---- issues --------------------------------------------------------------------------------------------------

    private fun findIssue(id: String?, device: DeviceRecord): IssueData? =
        catalog.issue(id ?: "")?.takeIf { it.id !in store.inactiveIssues || device.adminDevice }

    private fun issue(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        val issue = findIssue(p["issueId"], device) ?: return Answer.error(404, "not_found", "Issue ${p["issueId"]} not found")
        Answer.json(issueJson(issue, device, request.base))
    }

    private fun issueDetails(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        val issue = findIssue(p["issueId"], device) ?: return Answer.error(404, "not_found", "Issue ${p["issueId"]} not found")
        val credentials = body(request)["aboCredentials"] as? JsonObject
        val how = entitlement(issue, device)
        Answer.json(buildJsonObject {
            put("issue", issueJson(issue, device, request.base))
            put("authorized", how != null)
            if (how != null) {
                put("downloadUrls", JsonArray(files(issue, request.base).downloadUrls.map { JsonPrimitive(it) }))
                putJsonObject("bezugsartInfo") { put("bezugsart", how) }
            } else if (credentials != null) {
                if (subscriberOf(credentials) != null) {
                    put("aboResultCode", "DENY")
                    put("aboCustomerErrorCode", "NO_SUBSCRIPTION")
                    put("aboErrorMessage", "Your account has no subscription for this issue.")
                } else {
                    put("aboResultCode", "AUTH_ERROR")
                    put("aboCustomerErrorCode", "INVALID_CREDENTIALS")
                    put("aboErrorMessage", "Subscriber number or password is wrong.")
                }
            }
        })
    }

    private fun subIssues(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        findIssue(p["issueId"], device) ?: return Answer.error(404, "not_found", "Issue ${p["issueId"]} not found")
        Answer.json(JsonArray(emptyList()))
    }

    private fun previousIssueIds(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        val issue = findIssue(p["issueId"], device) ?: return Answer.error(404, "not_found", "Issue ${p["issueId"]} not found")
        Answer.json(JsonArray(issue.previousIds.map { JsonPrimitive(it) }))
    }

    private fun toggleStatus(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        if (!device.adminDevice) return Answer.error(403, "forbidden", "Only admin devices may switch issues")
        val issue = catalog.issue(p["issueId"] ?: "") ?: return Answer.error(404, "not_found", "Issue ${p["issueId"]} not found")
        if (!store.inactiveIssues.remove(issue.id)) store.inactiveIssues += issue.id
        Answer.json(issueJson(issue, device, request.base))
    }

    private fun adContent(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        findIssue(p["issueId"], device) ?: return Answer.error(404, "not_found", "Issue ${p["issueId"]} not found")
        Answer.json(buildJsonObject { putJsonArray("campaigns") {}; putJsonArray("pages") {} })
    }

    private fun issueByMutation(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        val date = parseDate(p["date"]) ?: return Answer.error(400, "invalid", "Date ${p["date"]} not understood")
        val issue = catalog.issues.firstOrNull { it.mutation.shortcut.equals(p["shortcut"], true) && it.date == date && it.id !in store.inactiveIssues }
            ?: return Answer.error(404, "not_found", "No issue of ${p["shortcut"]} on $date")
        Answer.string(issue.id)
    }

    // ---- archive search and share links ----------------------------------------------------------------------

    /** Every word of the query must occur in the article; hits are ordered newest issue first, then by count. */
    private fun searchArchive(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        val b = body(request)
        val criteria = b["archiveCriteria"].obj()
        val query = criteria.str("fulltext")?.trim().orEmpty()
        if (query.isEmpty()) return Answer.error(422, "invalid", "Search text missing", listOf("fulltext" to "Please enter a search text."))
        val words = query.lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
        val from = parseDate(criteria.str("dateFrom"))
        val to = parseDate(criteria.str("dateTo"))
        val regions = criteria.list("region").mapNotNull { it.obj().str("shortCut") }
        val hits = catalog.issues.asSequence()
            .filter { it.id !in store.inactiveIssues }
            .filter { (from == null || !it.date.isBefore(from)) && (to == null || !it.date.isAfter(to)) }
            .filter { i -> i.mutation.regions.isEmpty() || (if (regions.isEmpty()) regionOf(device) in i.mutation.regions else i.mutation.regions.any { it in regions }) }
            .flatMap { issue -> issue.articles.map { issue to it } }
            .map { (issue, a) ->
                val text = a.fullText.lowercase()
                Triple(issue, a, if (words.all { text.contains(it) }) words.sumOf { Regex(Regex.escape(it)).findAll(text).count() } else 0)
            }
            .filter { it.third > 0 }
            .sortedWith(compareByDescending<Triple<IssueData, Article, Int>> { it.first.date }.thenByDescending { it.third })
            .toList()
        val page = (b.int("page") ?: 0).coerceAtLeast(0)
        val size = (b.int("size") ?: 15).coerceAtLeast(1)
        Answer.json(buildJsonObject {
            put("articles", JsonArray(hits.drop(page * size).take(size).map { (issue, a, count) ->
                buildJsonObject {
                    put("issueId", issue.id.toInt())
                    put("issueDate", issue.date.toString())
                    put("issueMutation", issue.mutation.shortcut)
                    put("firstPageThumbUrl", "${request.base}thumbs/${issue.id}.png")
                    put("issuePurchased", entitlement(issue, device) != null)
                    put("issueTitle", issue.name)
                    putJsonArray("mutationFlags") { if (issue.mutation.free) add("FREE") }
                    put("newsItemHitCount", count)
                    put("newsItemId", a.id.toInt())
                    put("newsItemLength", a.fullText.length)
                    put("newsItemText", snippet(a, words.first()))
                    put("newsItemTitle", a.title)
                    put("pageId", issue.pageOf(a).id.toInt())
                }
            }))
            putJsonObject("page") {
                put("number", page)
                put("size", size)
                put("totalElements", hits.size)
                put("hasNext", hits.size > (page + 1) * size)
            }
            put("psSearchId", criteria.str("psSearchId") ?: "ps-" + sign("search|$query|$from|$to").take(12))
        })
    }

    private fun snippet(a: Article, word: String): String {
        val text = (listOf(a.lead) + a.text).joinToString(" ")
        val i = text.lowercase().indexOf(word).coerceAtLeast(0)
        val start = (i - 60).coerceAtLeast(0)
        return (if (start > 0) "..." else "") + text.substring(start, (i + 120).coerceAtMost(text.length))
    }

    private fun shareLink(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        val b = body(request)
        val issue = findIssue(b.int("issueId")?.toString(), device) ?: return Answer.error(404, "not_found", "Issue ${b.int("issueId")} not found")
        val article = b.int("newsItemId")?.toString()
        val expires = System.currentTimeMillis() / 1000 + (b.int("ttl") ?: 7 * 86400)
        val payload = b64("${issue.id}|${article ?: ""}|$expires|${b.str("issuer") ?: device.id}".toByteArray())
        val jwt = "$payload.${sign(payload)}"
        Answer.json(buildJsonObject {
            put("jwt", jwt)
            put("url", "${request.base}share/${issue.id}?" + (article?.let { "article=$it&" } ?: "") + "t=$jwt")
        })
    }

    /** Whether a share link's token is one the stand-in signed and is not expired. */
    fun validShareToken(token: String?, issueId: String): Boolean {
        val parts = token?.split('.') ?: return false
        if (parts.size != 2 || sign(parts[0]) != parts[1]) return false
        val fields = String(Base64.getUrlDecoder().decode(parts[0])).split('|')
        return fields.size == 4 && fields[0] == issueId && (fields[2].toLongOrNull() ?: 0) > System.currentTimeMillis() / 1000
    }

    private fun statEvent(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        val b = body(request)
        store.statEvents += StatEvent(device.id, b.str("issueId"), b.str("eventType"), now())
        Answer.empty()
    }

    // ---- subscription service ------------------------------------------------------------------------------------

    /** The subscriber the credentials name: number and password, or a token the stand-in issued. */
    fun subscriberOf(credentials: JsonObject): Subscriber? {
        val access = credentials.str("accessToken")?.let { store.accessTokens[it] }?.takeIf { it.second > System.currentTimeMillis() }?.first
        val refresh = credentials.str("refreshToken")?.let { store.refreshTokens[it] }
        val aboNo = access ?: refresh
        if (aboNo != null) return catalog.subscribers.firstOrNull { it.aboNo == aboNo }
        val user = credentials.str("username")?.trim() ?: return null
        return catalog.subscribers.firstOrNull { it.aboNo == user && it.password == credentials.str("password") }
    }

    /** Devices using the subscription besides [device]: those signed in with it, and those the data names. */
    private fun devicesInUse(subscriber: Subscriber, device: DeviceRecord): Int =
        store.aboSlotsElsewhere.getOrPut(subscriber.aboNo) { subscriber.devicesElsewhere } +
            store.devices.values.count { it.id != device.id && it.aboLoggedIn && it.aboId == subscriber.aboNo }

    private fun login(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        val credentials = body(request)
        val subscriber = subscriberOf(credentials)
        val limit = subscriber?.deviceLimit
        val code = when {
            subscriber == null -> "DENY"
            limit != null && device.aboId != subscriber.aboNo && devicesInUse(subscriber, device) >= limit -> "DENY_DEVICE_LIMIT"
            else -> "OK"
        }
        if (code == "DENY_DEVICE_LIMIT") store.deviceLimitHits[device.id] = subscriber!!.aboNo else store.deviceLimitHits.remove(device.id)
        if (code == "OK" && subscriber != null) {
            device.aboId = subscriber.aboNo
            device.aboLoggedIn = true
        }
        store.aboCalls += AboCall("login", device.id, credentials.str("username") ?: subscriber?.aboNo, code, now())
        Answer.json(buildJsonObject {
            put("aboResultCode", code)
            if (code == "DENY_DEVICE_LIMIT") {
                put("customerErrorMessage", "This subscription is in use on too many devices.")
                put("customerErrorCode", "DEVICE_LIMIT")
            } else if (subscriber != null) {
                putJsonObject("aboUserInfo") {
                    put("displayName", subscriber.displayName)
                    put("userId", subscriber.userId)
                    put("username", subscriber.aboNo)
                }
            } else {
                put("customerErrorMessage", "Subscriber number or password is wrong.")
                put("customerErrorCode", "INVALID_CREDENTIALS")
            }
        })
    }

    private fun logout(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        val credentials = body(request)
        store.aboCalls += AboCall("logout", device.id, credentials.str("username") ?: device.aboId, "OK", now())
        device.aboLoggedIn = false
        device.aboId = null
        Answer.empty()
    }

    private fun premiumContentTypes(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        val subscriber = subscriberOf(body(request))
        val code = if (subscriber != null) "OK" else "AUTH_ERROR"
        store.aboCalls += AboCall("premiumContentTypes", device.id, subscriber?.aboNo, code, now())
        Answer.json(buildJsonObject {
            put("aboResultCode", code)
            put("contentTypes", JsonArray(subscriber?.contentTypes.orEmpty().map { JsonPrimitive(it) }))
            if (subscriber == null) put("customerErrorMessage", "Please sign in again.")
        })
    }

    /** Frees one device slot of the subscription this device last hit the limit of: one taken elsewhere, else the oldest device. */
    private fun ensureDeviceLimit(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        val aboNo = store.deviceLimitHits.remove(device.id)
        if (aboNo != null) {
            val elsewhere = store.aboSlotsElsewhere[aboNo] ?: 0
            if (elsewhere > 0) {
                store.aboSlotsElsewhere[aboNo] = elsewhere - 1
            } else {
                store.devices.values.filter { it.id != device.id && it.aboLoggedIn && it.aboId == aboNo }
                    .minByOrNull { it.registrationTime }?.let { it.aboLoggedIn = false; it.aboId = null }
            }
        }
        store.aboCalls += AboCall("ensureDeviceLimit", device.id, aboNo, if (aboNo != null) "OK" else "NONE", now())
        Answer.empty()
    }

    // ---- payments and vouchers -----------------------------------------------------------------------------------

    private fun productJson(product: Product, base: String) = buildJsonObject {
        put("productId", product.productId)
        put("description", product.description)
        put("imageUrl", "${base}images/product-${product.productId}.png?w=200&h=200")
    }

    private fun products(request: Request, p: Map<String, String>): Answer = withDevice(request) {
        val mutation = p["mutation"]
        Answer.json(JsonArray(catalog.products.filter { mutation == null || mutation in it.mutations }.map { productJson(it, request.base) }))
    }

    /** VALID only for a payment a test declared paid; then the device owns the issue (or, for a subscription, all). */
    private fun checkPayment(device: DeviceRecord, paymentId: String, issueId: String?): String {
        val paid = store.paidPayments.containsKey(paymentId)
        if (paid) {
            val bought = issueId ?: store.paidPayments[paymentId] ?: "*"
            store.purchases.getOrPut(device.id) { mutableSetOf() } += bought
        }
        val status = if (paid) "VALID" else "INVALID"
        store.paymentChecks += PaymentCheck(device.id, paymentId, issueId, status, now())
        return status
    }

    private fun verifyPayment(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        val b = body(request)
        val paymentId = b.str("paymentId") ?: return Answer.error(400, "invalid", "paymentId missing")
        val status = checkPayment(device, paymentId, b.str("issueId"))
        Answer.json(buildJsonObject {
            put("paymentProvider", b.str("paymentProvider"))
            put("receiptChecksum", sign("receipt|$paymentId").take(16))
            put("status", status)
            put("statusMessage", if (status == "VALID") "Payment verified." else "The payment could not be verified: it is not paid.")
        })
    }

    private fun restorePayments(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        val b = body(request)
        Answer.json(buildJsonObject {
            put("paymentProvider", b.str("paymentProvider"))
            put("restorePaymentEntries", JsonArray(b.strings("paymentIds").map { paymentId ->
                val status = checkPayment(device, paymentId, null)
                buildJsonObject {
                    put("receiptChecksum", sign("receipt|$paymentId").take(16))
                    put("status", status)
                    put("statusMessage", if (status == "VALID") "Restored." else "Not paid.")
                }
            }))
        })
    }

    private fun voucherJson(v: VoucherRecord) = buildJsonObject {
        put("code", v.code)
        put("validFrom", v.validFrom)
        put("validTo", v.validTo)
        v.issueId?.let { put("issueId", it) }
    }

    private fun vouchers(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        Answer.json(JsonArray(store.vouchers.values.filter { device.id in it.consumedBy }.map { voucherJson(it) }))
    }

    private fun consumeVoucher(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        val v = store.vouchers[p["code"]] ?: return Answer.error(403, "invalid.code", "Unknown voucher code")
        val today = catalog.today
        val detail = buildJsonObject { put("voucher", voucherJson(v)) }
        when {
            today.isBefore(LocalDate.parse(v.validFrom)) -> return Answer.error(403, "invalid.future", "Voucher not yet valid", extra = detail)
            today.isAfter(LocalDate.parse(v.validTo)) -> return Answer.error(403, "invalid.expired", "Voucher expired", extra = detail)
            device.id in v.consumedBy -> return Answer.error(403, "invalid.already_owned", "Voucher already redeemed", extra = detail)
            p["issueId"] != null && v.issueId != null && v.issueId != p["issueId"] ->
                return Answer.error(403, "invalid.issue_not_permitted", "Voucher not valid for this issue", extra = detail)
        }
        v.consumedBy += device.id
        Answer.json(voucherJson(v))
    }

    // ---- bookmark lists ------------------------------------------------------------------------------------------

    private fun listJson(l: BookmarkListRecord) = buildJsonObject {
        put("id", l.id)
        put("changeTime", l.changeTime)
        put("bookmarkItems", l.items)
    }

    private fun registerBookmarkList(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        val owner = body(request).str("id") ?: return Answer.error(400, "invalid", "id missing")
        val list = store.bookmarkLists.getOrPut("bl-$owner") { BookmarkListRecord("bl-$owner", isoNow(), JsonArray(emptyList()), mutableSetOf()) }
        list.devices += device.id
        Answer.json(listJson(list))
    }

    private fun unregisterBookmarkList(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        val list = store.bookmarkLists[p["id"]] ?: return Answer.error(404, "not_found", "Unknown bookmark list ${p["id"]}")
        list.devices -= (body(request).str("id") ?: device.id)
        list.devices -= device.id
        Answer.empty()
    }

    private fun bookmarkListChangeTime(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        val list = store.bookmarkLists[p["id"]] ?: return Answer.error(404, "not_found", "Unknown bookmark list ${p["id"]}")
        if (device.id !in list.devices) return Answer.error(403, "forbidden", "Device not registered with this list")
        Answer.json(buildJsonObject { put("changeTime", list.changeTime) })
    }

    /** The sent list replaces the stored one unless the stored one changed later; the answer is the list as stored. */
    private fun syncBookmarkList(request: Request, p: Map<String, String>): Answer = withDevice(request) { device ->
        val b = body(request)
        val list = store.bookmarkLists[b.str("id")] ?: return Answer.error(404, "not_found", "Unknown bookmark list ${b.str("id")}")
        if (device.id !in list.devices) return Answer.error(403, "forbidden", "Device not registered with this list")
        val sentTime = b.str("changeTime")?.let { runCatching { OffsetDateTime.parse(it).toInstant() }.getOrNull() }
        val storedTime = runCatching { OffsetDateTime.parse(list.changeTime).toInstant() }.getOrNull()
        if (sentTime == null || storedTime == null || !sentTime.isBefore(storedTime)) {
            list.items = buildJsonArray {
                b.list("bookmarkItems").map { it.obj() }.forEach { item ->
                    add(if (item.str("id").isNullOrEmpty()) JsonObject(item + ("id" to JsonPrimitive("bm-${++store.bookmarkItemCounter}"))) else item)
                }
            }
            list.changeTime = isoNow()
        }
        Answer.json(listJson(list))
    }

    companion object {
        const val THUMB_WIDTH = 300
        const val THUMB_HEIGHT = 424
    }
}
