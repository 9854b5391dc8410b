/*
 * Stand-in for the publisher's backend (compiled with the tests, not part of the app): everything but the JSON
 * API. The feeds (news ticker channels and items, live content channels, RSS, podcast list and podcast RSS,
 * video cast) built from data/feeds.json; the web pages the app opens (auth view with its MPS.* link actions,
 * imprint, privacy, websites, widget page, news and live pages, share page); the files (issue zips, thumbnails,
 * images, slideshow add-ons, web widget pages and offline widget zips, podcast audio); the ping the app expects 204 from; the
 * statistics tracker, the remote log, the emergency status service and the OAuth token endpoint.
 */
package standin.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

internal class Feeds(private val catalog: Catalog, private val store: Store, private val api: Api, private val switches: Switches) {

    fun install(router: Router) {
        router.on("GET", "ping", { _, _ -> Answer.empty(204) })
        router.on("GET", "feeds/newsticker/channels.xml", ::newsTickerChannels)
        router.on("GET", "feeds/newsticker/{channel}.xml", ::newsTickerItems)
        router.on("GET", "feeds/livecontent/channels.xml", ::liveContentChannels)
        router.on("GET", "feeds/rss.xml", ::rss)
        router.on("GET", "feeds/podcasts.xml", ::podcasts)
        router.on("GET", "feeds/podcast/{id}.xml", ::podcast)
        router.on("GET", "feeds/videocast.xml", ::videocast)
        router.on("GET", "web/authview.html", ::authView)
        router.on("GET", "web/news/{channel}/{item}.html", ::newsPage)
        router.on("GET", "web/live/{id}.html", ::livePage)
        router.on("GET", "web/item/{id}.html", ::itemPage)
        router.on("GET", "web/{name}", ::webFile)
        router.on("GET", "share/{issueId}", ::sharePage)
        router.on("GET", "download/{issueId}/{dir}/{name}.zip", ::download)
        router.on("GET", "addons/{issueId}/{addOnId}.zip", ::addOn)
        router.on("GET", "widgets/{name}.zip", ::offlineWidget)
        router.on("GET", "widgets/{name}", ::webWidget)
        router.on("GET", "thumbs/{issueId}.png", ::thumbnail)
        router.on("GET", "images/{name}.png", ::image)
        router.on("GET", "media/{id}.wav", ::audio)
        router.on("GET", "media/{id}.avi", { _, p -> Answer.bytes("video/x-msvideo", Media.avi(160, 90, 8, p["id"] ?: "")) })
        router.on("POST", "tracker/api/events/saveAll", ::trackerEvents)
        router.on("POST", "devicelog/log", ::remoteLog)
        router.on("POST", "maintenance/status", ::maintenanceStatus)
        router.on("POST", "oauth/token", ::oauthToken)
        router.on("GET", "oauth/.well-known/openid-configuration", ::openIdConfiguration)
        router.on("GET", "oauth/authorize", ::authorizePage)
        router.on("POST", "oauth/authorize", ::authorize)
        router.on("GET", "oauth/logout", ::oauthLogout)
    }

    private fun x(s: String?) = IssueFiles.x(s ?: "")

    private fun rfc1123(minutesAgo: Int?): String =
        DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneId.of("GMT")).minusMinutes((minutesAgo ?: 0).toLong()).withNano(0))

    private fun feed(key: String): List<JsonObject> = catalog.feeds.list(key).map { it.obj() }

    private fun rssDocument(title: String, link: String, items: String, description: String = title, extraNamespaces: String = "") =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<rss version=\"2.0\" xmlns:mps=\"urn:publisher:mps\" xmlns:media=\"http://search.yahoo.com/mrss/\" " +
            "xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"$extraNamespaces>\n" +
            "<channel><title>${x(title)}</title><link>${x(link)}</link><description>${x(description)}</description>\n$items</channel></rss>\n"

    // ---- feeds -------------------------------------------------------------------------------------------------

    /** One item per channel: guid is the channel id, link the channel's item feed. */
    private fun newsTickerChannels(request: Request, p: Map<String, String>): Answer {
        val items = feed("newsticker").joinToString("") { c ->
            "<item><guid>${x(c.str("id"))}</guid><title>${x(c.str("title"))}</title>" +
                "<link>${x("${request.base}feeds/newsticker/${c.str("id")}.xml")}</link>" +
                "<mps:show-premium-icon>${c.bool("premiumIcon") ?: false}</mps:show-premium-icon>" +
                "<mps:show-free-icon>${c.bool("freeIcon") ?: false}</mps:show-free-icon></item>\n"
        }
        return Answer.xml(rssDocument("News ticker", "${request.base}web/website.html", items))
    }

    private fun newsTickerItems(request: Request, p: Map<String, String>): Answer {
        val channel = feed("newsticker").firstOrNull { it.str("id") == p["channel"] }
            ?: return Answer.error(404, "not_found", "Unknown channel ${p["channel"]}")
        val items = channel.list("items").map { it.obj() }.joinToString("") { i ->
            "<item><guid>${x(i.str("id"))}</guid><title>${x(i.str("title"))}</title>" +
                "<link>${x("${request.base}web/news/${p["channel"]}/${i.str("id")}.html")}</link>" +
                "<description>${x(i.str("description"))}</description><category>${x(i.str("category"))}</category>" +
                "<pubDate>${rfc1123(i.int("minutesAgo"))}</pubDate>" +
                (i.str("paidContentType")?.let { "<mps:paid-content-type>${x(it)}</mps:paid-content-type>" } ?: "") +
                "<mps:layoutType>${i.int("layoutType") ?: 1}</mps:layoutType>" +
                "<media:thumbnail url=\"${x("${request.base}images/news-${i.str("id")}.png?w=320&h=180")}\"/></item>\n"
        }
        return Answer.xml(rssDocument(channel.str("title") ?: "", "${request.base}web/website.html", items))
    }

    /** One item per channel: guid the id, title the description, link the page, and the mps: flags. */
    private fun liveContentChannels(request: Request, p: Map<String, String>): Answer {
        val items = feed("livecontent").joinToString("") { c ->
            "<item><guid>${x(c.str("id"))}</guid><title>${x(c.str("title"))}</title>" +
                "<link>${x("${request.base}web/live/${c.str("id")}.html")}</link>" +
                "<pubDate>${rfc1123(c.int("minutesAgo"))}</pubDate>" +
                "<mps:login-required>${c.bool("loginRequired") ?: false}</mps:login-required>" +
                "<mps:not-authorized-url>${x("${request.base}web/authview.html?view=live&channel=${c.str("id")}")}</mps:not-authorized-url>" +
                "</item>\n"
        }
        return Answer.xml(rssDocument("Live content", "${request.base}web/website.html", items))
    }

    private fun rss(request: Request, p: Map<String, String>): Answer {
        val rss = catalog.feeds["rss"].obj()
        val items = rss.list("items").map { it.obj() }.joinToString("") { i ->
            "<item><guid>${x(i.str("id"))}</guid><title>${x(i.str("title"))}</title>" +
                "<link>${x("${request.base}web/item/${i.str("id")}.html")}</link><author>${x(i.str("author"))}</author>" +
                "<category>${x(i.str("category"))}</category><pubDate>${rfc1123(i.int("minutesAgo"))}</pubDate>" +
                "<description>${x(i.str("description"))}</description>" +
                "<enclosure url=\"${x("${request.base}images/rss-${i.str("id")}.png?w=320&h=180")}\" type=\"image/png\"/>" +
                (i.str("paidContentType")?.let { "<mps:paid-content-type>${x(it)}</mps:paid-content-type>" } ?: "") + "</item>\n"
        }
        return Answer.xml(rssDocument(rss.str("title") ?: "", "${request.base}web/website.html", items))
    }

    /** The podcast list: one item per podcast, its link the podcast's own RSS. */
    private fun podcasts(request: Request, p: Map<String, String>): Answer {
        val items = feed("podcasts").joinToString("") { c ->
            "<item><title>${x(c.str("title"))}</title><link>${x("${request.base}feeds/podcast/${c.str("id")}.xml")}</link>" +
                "<media:thumbnail url=\"${x("${request.base}images/podcast-${c.str("id")}.png?w=300&h=300")}\"/>" +
                (c.str("paidContentType")?.let { "<mps:paid-content-type>${x(it)}</mps:paid-content-type>" } ?: "") + "</item>\n"
        }
        return Answer.xml(rssDocument("Podcasts", "${request.base}web/website.html", items))
    }

    private fun podcast(request: Request, p: Map<String, String>): Answer {
        val podcast = feed("podcasts").firstOrNull { it.str("id") == p["id"] } ?: return Answer.error(404, "not_found", "Unknown podcast ${p["id"]}")
        val items = podcast.list("episodes").map { it.obj() }.joinToString("") { e ->
            "<item><guid>${x(e.str("id"))}</guid><title>${x(e.str("title"))}</title><itunes:subtitle>${x(e.str("subtitle"))}</itunes:subtitle>" +
                "<description>${x(e.str("description"))}</description>" +
                "<content:encoded>${x("${e.str("subtitle")} ${e.str("description")}")}</content:encoded>" +
                "<pubDate>${rfc1123(e.int("minutesAgo"))}</pubDate><itunes:duration>00:00:${"%02d".format(e.int("seconds") ?: 1)}</itunes:duration>" +
                "<enclosure url=\"${x("${request.base}media/${e.str("id")}.wav")}\" type=\"audio/wav\"/></item>\n"
        }
        val image = "<image><url>${x("${request.base}images/podcast-${p["id"]}.png?w=300&h=300")}</url><title>${x(podcast.str("title"))}</title></image>\n"
        return Answer.xml(rssDocument(podcast.str("title") ?: "", "${request.base}web/website.html", image + items,
            podcast.str("description") ?: "", " xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\""))
    }

    private fun videocast(request: Request, p: Map<String, String>): Answer {
        val items = feed("videocast").joinToString("") { v ->
            "<item><guid>${x(v.str("id"))}</guid><title>${x(v.str("title"))}</title><description>${x(v.str("description"))}</description>" +
                "<link>${x("${request.base}web/item/${v.str("id")}.html")}</link><pubDate>${rfc1123(v.int("minutesAgo"))}</pubDate>" +
                "<media:thumbnail url=\"${x("${request.base}images/video-${v.str("id")}.png?w=320&h=180")}\"/></item>\n"
        }
        return Answer.xml(rssDocument("Video cast", "${request.base}web/website.html", items))
    }

    // ---- web pages -----------------------------------------------------------------------------------------------

    private fun page(title: String, body: String, base: String) =
        "<!DOCTYPE html>\n<!-- Stand-in for the publisher's backend. -->\n<html><head><meta charset=\"utf-8\">" +
            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>${x(title)}</title>" +
            "<link rel=\"stylesheet\" href=\"${base}web/style.css\"></head><body><h1>${x(title)}</h1>\n$body\n</body></html>\n"

    private fun webFile(request: Request, p: Map<String, String>): Answer {
        val name = p["name"] ?: ""
        val text = catalog.web(name) ?: return Answer.error(404, "not_found", "No page $name")
        val type = if (name.endsWith(".css")) "text/css" else "text/html"
        return Answer.text(200, type, text.replace("{base}", request.base))
    }

    /**
     * The sign-in page the app opens in its web view. What it shows follows the query: an error the app passes
     * back (errorCode), a paywall note for an issue (issueMutation, issueDate) with the products for it, the
     * voucher form alone (voucherOnly) or the login form alone (loginOnly). The forms lead to the app's URL actions
     * MPS.checkAboUserAndLogin:// and MPS.consumeVoucher://, the products to MPS.buyAndroidProduct:// and
     * MPS.buyAndroidSubscription://.
     */
    private fun authView(request: Request, p: Map<String, String>): Answer {
        val q = request.query
        val template = catalog.web("authview.html") ?: return Answer.error(404, "not_found", "No auth view")
        val voucherOnly = !q["voucherOnly"].isNullOrEmpty()
        val loginOnly = !q["loginOnly"].isNullOrEmpty()
        val message = buildString {
            q["errorCode"]?.takeIf { it.isNotEmpty() }?.let { append("<p class=\"error\">${x(it)}</p>\n") }
            val mutation = catalog.mutations[q["issueMutation"]]
            if (mutation != null) append("<p class=\"notice\">This issue of ${x(mutation.name)} (${x(q["issueDate"])}) is for subscribers.</p>\n")
            if (q["loggedIn"] == "1" && !q["aboNo"].isNullOrEmpty()) append("<p>Signed in as ${x(q["aboNo"])}. This account has no subscription.</p>\n")
        }
        val login = if (voucherOnly) "" else
            "<form action=\"MPS.checkAboUserAndLogin://\" method=\"get\"><p><label>Subscriber number <input name=\"aboNo\" autocomplete=\"username\"></label></p>" +
                "<p><label>Password <input name=\"aboPassword\" type=\"password\" autocomplete=\"current-password\"></label></p>" +
                "<p><button type=\"submit\">Sign in</button></p></form>\n" +
                "<p><a href=\"MPS.openLinkExternal://?url=${x("${request.base}web/account.html")}\">Forgot your password?</a></p>"
        val voucher = if (loginOnly) "" else
            "<form action=\"MPS.consumeVoucher://\" method=\"get\"><p><label>Voucher code <input name=\"voucherCode\" value=\"${x(q["voucherCode"])}\"></label></p>" +
                "<p><button type=\"submit\">Redeem</button></p></form>"
        val products = if (loginOnly || voucherOnly) "" else catalog.products
            .filter { q["issueMutation"] == null || q["issueMutation"] in it.mutations }
            .joinToString("\n", "<ul>\n", "\n</ul>") { product ->
                val action = if (product.productId.startsWith("sub")) "MPS.buyAndroidSubscription://" else "MPS.buyAndroidProduct://"
                "<li><a href=\"$action?productId=${x(product.productId)}\">${x(product.description)}</a></li>"
            }
        return Answer.html(
            template.replace("{base}", request.base).replace("{message}", message).replace("{login}", login)
                .replace("{voucher}", voucher).replace("{products}", products)
        )
    }

    /** A news ticker item; premium items show only their teaser, since no subscriber of the stand-in has premium. */
    private fun newsPage(request: Request, p: Map<String, String>): Answer {
        val item = feed("newsticker").firstOrNull { it.str("id") == p["channel"] }?.list("items")?.map { it.obj() }
            ?.firstOrNull { it.str("id") == p["item"] } ?: return Answer.html(page("Not found", "<p>No such news item.</p>", request.base), 404)
        val body = "<p class=\"lead\">${x(item.str("description"))}</p>" +
            (if (item.str("paidContentType") != null) "<p class=\"notice\">The full text is for subscribers.</p>"
            else "<p>${x(item.str("description"))} More details will follow.</p>")
        return Answer.html(page(item.str("title") ?: "", body, request.base))
    }

    /** A live content channel; one that needs a login wants a subscriber's number and password in the query. */
    private fun livePage(request: Request, p: Map<String, String>): Answer {
        val channel = feed("livecontent").firstOrNull { it.str("id") == p["id"] }
            ?: return Answer.html(page("Not found", "<p>No such channel.</p>", request.base), 404)
        if (channel.bool("loginRequired") == true) {
            val credentials = buildJsonObject { put("username", request.query["aboNo"]); put("password", request.query["aboPassword"]) }
            if (api.subscriberOf(credentials) == null) {
                return Answer.html(page(channel.str("title") ?: "", "<p class=\"notice\">Please sign in to follow this channel.</p>" +
                    "<p><a href=\"MPS.showAuthView://\">Sign in</a></p>", request.base))
            }
        }
        val entries = (1..3).joinToString("\n") { i ->
            "<p id=\"entry$i\"><b>${rfc1123((channel.int("minutesAgo") ?: 0) + 10 * (i - 1))}</b>: update $i of ${x(channel.str("title"))}.</p>"
        }
        return Answer.html(page(channel.str("title") ?: "", entries, request.base))
    }

    private fun itemPage(request: Request, p: Map<String, String>): Answer {
        val all = catalog.feeds["rss"].obj().list("items").map { it.obj() } + feed("videocast")
        val item = all.firstOrNull { it.str("id") == p["id"] } ?: return Answer.html(page("Not found", "<p>No such item.</p>", request.base), 404)
        val body = "<p>${x(item.str("description"))}</p>" +
            (if (item.str("paidContentType") != null) "<p class=\"notice\">The full text is for subscribers.</p>" else "")
        return Answer.html(page(item.str("title") ?: "", body, request.base))
    }

    /** The page of a share link: the shared article's teaser, if the link's token is valid. */
    private fun sharePage(request: Request, p: Map<String, String>): Answer {
        val issue = catalog.issue(p["issueId"] ?: "") ?: return Answer.html(page("Not found", "<p>No such issue.</p>", request.base), 404)
        if (!api.validShareToken(request.query["t"], issue.id)) {
            return Answer.html(page(issue.name, "<p>This link has expired.</p>", request.base), 403)
        }
        val article = issue.articles.firstOrNull { it.id == request.query["article"] }
        val body = if (article != null) "<h2>${x(article.title)}</h2><p class=\"lead\">${x(article.lead)}</p>"
        else "<p>${x(issue.name)}, ${issue.date}</p>"
        return Answer.html(page(issue.name, body, request.base))
    }

    // ---- files ---------------------------------------------------------------------------------------------------

    /** An issue zip; the key of the download URL shows that an authorized issue-details answer handed it out. */
    private fun download(request: Request, p: Map<String, String>): Answer {
        val issue = catalog.issue(p["issueId"] ?: "") ?: return Answer.error(404, "not_found", "Issue ${p["issueId"]} not found")
        if (request.query["key"] != api.downloadKey(issue.id)) return Answer.error(403, "forbidden_issue", "Download not authorized")
        val files = api.files(issue, request.base)
        if (p["dir"] != files.directory) return Answer.error(404, "not_found", "No such directory ${p["dir"]}")
        val zip = files.zip(p["name"] ?: "") ?: return Answer.error(404, "not_found", "No such file ${p["name"]}.zip")
        return Answer.bytes("application/zip", zip)
    }

    private fun addOn(request: Request, p: Map<String, String>): Answer {
        val issue = catalog.issue(p["issueId"] ?: "") ?: return Answer.error(404, "not_found", "Issue ${p["issueId"]} not found")
        val zip = api.files(issue, request.base).slideshowZip(p["addOnId"] ?: "") ?: return Answer.error(404, "not_found", "No add-on ${p["addOnId"]}")
        return Answer.bytes("application/zip", zip)
    }

    /** The zipped page of an offline dashboard widget: an index.html with the widget's name. */
    private fun offlineWidget(request: Request, p: Map<String, String>): Answer {
        val name = p["name"] ?: ""
        val html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>${x(name)}</title></head><body>" +
            "<h1>${x(name)}</h1><p>This page works offline.</p><img src=\"picture.png\" alt=\"\" style=\"width:100%\"></body></html>\n"
        return Answer.bytes("application/zip", Media.zip(listOf("index.html" to html.toByteArray(), "picture.png" to Media.png(320, 180, name))))
    }

    /** The page of a web widget of the dashboard (data/feeds.json webWidgets), with a link to today's edition. */
    private fun webWidget(request: Request, p: Map<String, String>): Answer {
        val widget = catalog.feeds["webWidgets"].obj()[p["name"]]?.obj() ?: return Answer.html(page("Not found", "<p>No such widget.</p>", request.base), 404)
        val newest = catalog.issues.firstOrNull { it.mutation.regions.isEmpty() }
        val body = "<p>${x(widget.str("text"))}</p>" +
            (newest?.let { "<p><a href=\"MPS.openIssue://?issueId=${it.id}\">${x(it.name)}, ${it.date}</a></p>" } ?: "")
        return Answer.html(page(widget.str("title") ?: "", body, request.base))
    }

    private fun thumbnail(request: Request, p: Map<String, String>): Answer {
        val issue = catalog.issue(p["issueId"] ?: "") ?: return Answer.error(404, "not_found", "Issue ${p["issueId"]} not found")
        return Answer.bytes("image/png", Media.png(Api.THUMB_WIDTH, Api.THUMB_HEIGHT, issue.id + issue.pages.first().id))
    }

    private fun image(request: Request, p: Map<String, String>): Answer {
        val w = request.query["w"]?.toIntOrNull() ?: 400
        val h = request.query["h"]?.toIntOrNull() ?: 300
        return Answer.bytes("image/png", Media.png(w, h, p["name"] ?: ""))
    }

    private fun audio(request: Request, p: Map<String, String>): Answer {
        val episode = feed("podcasts").flatMap { it.list("episodes").map { e -> e.obj() } }.firstOrNull { it.str("id") == p["id"] }
            ?: return Answer.error(404, "not_found", "No episode ${p["id"]}")
        return Answer.bytes("audio/wav", Media.wav(episode.int("seconds") ?: 1, p["id"] ?: ""))
    }

    // ---- tracker, remote log, status, OAuth ----------------------------------------------------------------------

    /** The statistics tracker: the key of the application settings, a JSON array of events. */
    private fun trackerEvents(request: Request, p: Map<String, String>): Answer {
        val expected = catalog.applicationSettings["statisticsTrackerSettings"].obj().str("apiKey")
        val key = request.header("x-api-key")
        if (key == null || key != expected) return Answer.error(403, "forbidden", "Invalid API key")
        val events = request.json() as? JsonArray ?: return Answer.error(422, "invalid", "A JSON array of events is expected")
        store.trackerBatches += TrackerBatch(key, events, Instant.now())
        return Answer.json(buildJsonObject { put("saved", events.size) })
    }

    private fun basicOf(request: Request, userKey: String, passwordKey: String): Boolean {
        val (user, password) = request.basic() ?: return false
        return user == catalog.applicationSettings.str(userKey) && password == catalog.applicationSettings.str(passwordKey)
    }

    private fun remoteLog(request: Request, p: Map<String, String>): Answer {
        if (!basicOf(request, "deviceLogUsername", "deviceLogPassword")) return Answer.error(401, "unauthorized", "Bad credentials")
        val entry = request.json() ?: return Answer.error(400, "invalid", "A JSON log entry is expected")
        store.remoteLogs += RemoteLogLine(request.basic()!!.first, entry, Instant.now())
        return Answer.empty()
    }

    /** The emergency status service: reports the maintenance site while BackendStandIn.maintenance is on. */
    private fun maintenanceStatus(request: Request, p: Map<String, String>): Answer {
        if (!basicOf(request, "emergencyStatusUsername", "emergencyStatusPassword")) return Answer.error(401, "unauthorized", "Bad credentials")
        return Answer.json(buildJsonObject {
            put("mesSiteEnabled", switches.maintenance)
            if (switches.maintenance) put("mesSiteUrl", "${request.base}web/maintenance.html")
        })
    }

    /**
     * The token endpoint of the sign-in service: password grant for the subscribers of the data, refresh grant for
     * refresh tokens it issued, authorization code grant for the codes of oauth/authorize (with the PKCE verifier when
     * the code was asked for with a challenge). The client is the one of the abo settings (form fields or Basic).
     */
    private fun oauthToken(request: Request, p: Map<String, String>): Answer {
        val form = request.form()
        val aboSettings = catalog.applicationSettings["aboSettings"].obj()
        val (clientId, clientSecret) = request.basic() ?: (form["client_id"] to form["client_secret"])
        if (clientId != aboSettings.str("authClientId") || clientSecret != aboSettings.str("authClientSecret")) {
            return Answer.json(buildJsonObject { put("error", "invalid_client") }, 401)
        }
        val aboNo = when (form["grant_type"]) {
            "refresh_token" -> store.refreshTokens.remove(form["refresh_token"] ?: "")
            "password" -> catalog.subscribers.firstOrNull { it.aboNo == form["username"] && it.password == form["password"] }?.aboNo
            "authorization_code" -> store.authorizationCodes.remove(form["code"] ?: "")
                ?.takeIf { it.redirectUri == form["redirect_uri"] && pkceMatches(it.codeChallenge, it.codeChallengeMethod, form["code_verifier"]) }
                ?.aboNo
            else -> return Answer.json(buildJsonObject { put("error", "unsupported_grant_type") }, 400)
        } ?: return Answer.json(buildJsonObject { put("error", "invalid_grant") }, 400)
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        val seconds = 3600
        store.accessTokens[access] = aboNo to System.currentTimeMillis() + seconds * 1000L
        store.refreshTokens[refresh] = aboNo
        return Answer.json(buildJsonObject {
            put("access_token", access)
            put("token_type", "Bearer")
            put("refresh_token", refresh)
            put("expires_in", seconds)
            put("scope", aboSettings.str("scopes"))
        })
    }

    private fun pkceMatches(challenge: String?, method: String?, verifier: String?): Boolean = when {
        challenge == null -> true
        verifier == null -> false
        method == "S256" -> java.util.Base64.getUrlEncoder().withoutPadding()
            .encodeToString(java.security.MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.US_ASCII))) == challenge
        else -> verifier == challenge
    }

    private val authorizeParams = listOf("response_type", "client_id", "redirect_uri", "scope", "state", "nonce", "code_challenge", "code_challenge_method")

    /** Why an authorization request can't be served, or null: the client and redirect URI of the abo settings, response type code. */
    private fun authorizeError(q: Map<String, String>): String? {
        val aboSettings = catalog.applicationSettings["aboSettings"].obj()
        return when {
            q["client_id"] != aboSettings.str("authClientId") -> "Unknown client"
            q["redirect_uri"] != aboSettings.str("redirectUrl") -> "Redirect URI not registered for this client"
            q["response_type"] != "code" -> "Only the authorization code flow is supported"
            else -> null
        }
    }

    /** The sign-in page of the identity provider the app's AppAuth login opens in the browser. */
    private fun authorizePage(request: Request, p: Map<String, String>): Answer =
        authorizeForm(request.query, request.base, null)

    private fun authorizeForm(q: Map<String, String>, base: String, error: String?): Answer {
        // A request with a wrong response type gets an error page with status 400 here. OAuth 2.0
        // instead sends that error back to the registered redirect URI as
        // error=unsupported_response_type once the client and redirect URI are known to be valid.
        authorizeError(q)?.let { return Answer.html(page("Sign-in error", "<p class=\"error\">${x(it)}</p>", base), 400) }
        val hidden = authorizeParams.mapNotNull { k -> q[k]?.let { "<input type=\"hidden\" name=\"$k\" value=\"${x(it)}\">" } }.joinToString("")
        val body = (error?.let { "<p class=\"error\">${x(it)}</p>" } ?: "") +
            "<form action=\"${base}oauth/authorize\" method=\"post\">$hidden" +
            "<p><label>Subscriber number <input name=\"username\" autocomplete=\"username\"></label></p>" +
            "<p><label>Password <input name=\"password\" type=\"password\" autocomplete=\"current-password\"></label></p>" +
            "<p><button type=\"submit\">Sign in</button></p></form>"
        return Answer.html(page("Sign in", body, base))
    }

    /** The form's post: a subscriber of the data gets a code, sent back to the app's redirect URI. */
    private fun authorize(request: Request, p: Map<String, String>): Answer {
        val form = request.form()
        authorizeError(form)?.let { return authorizeForm(form, request.base, null) }
        val subscriber = catalog.subscribers.firstOrNull { it.aboNo == form["username"]?.trim() && it.password == form["password"] }
            ?: return authorizeForm(form, request.base, "Subscriber number or password is wrong.")
        val code = UUID.randomUUID().toString()
        store.authorizationCodes[code] = AuthorizationCode(subscriber.aboNo, form["redirect_uri"]!!, form["code_challenge"], form["code_challenge_method"])
        val location = StringBuilder(form["redirect_uri"]!!).append("?code=").append(code)
        form["state"]?.let { location.append("&state=").append(java.net.URLEncoder.encode(it, Charsets.UTF_8)) }
        return Answer(302, null, ByteArray(0), mapOf("Location" to location.toString()))
    }

    /** The end of the session: back to the app's post-logout redirect URI (with its state), else a page. */
    private fun oauthLogout(request: Request, p: Map<String, String>): Answer {
        val q = request.query
        // Any post_logout_redirect_uri is followed here exactly as given, without comparing it
        // with the redirect URIs registered for the client. An OpenID Connect provider must not
        // redirect to a post-logout URI that doesn't exactly match one registered for the client.
        val redirect = q["post_logout_redirect_uri"] ?: return Answer.html(page("Signed out", "<p>You are signed out.</p>", request.base))
        val location = redirect + (q["state"]?.let { "?state=" + java.net.URLEncoder.encode(it, Charsets.UTF_8) } ?: "")
        return Answer(302, null, ByteArray(0), mapOf("Location" to location))
    }

    private fun openIdConfiguration(request: Request, p: Map<String, String>): Answer = Answer.json(buildJsonObject {
        put("issuer", "${request.base}oauth")
        put("authorization_endpoint", "${request.base}oauth/authorize")
        put("token_endpoint", "${request.base}oauth/token")
        put("end_session_endpoint", "${request.base}oauth/logout")
        // the fields a discovery document must have (OpenID Connect Discovery; AppAuth refuses a document without them)
        put("jwks_uri", "${request.base}oauth/jwks")
        put("response_types_supported", JsonArray(listOf(JsonPrimitive("code"))))
        put("subject_types_supported", JsonArray(listOf(JsonPrimitive("public"))))
        put("id_token_signing_alg_values_supported", JsonArray(listOf(JsonPrimitive("RS256"))))
    })
}

/** The switches tests and the start runner use to show other states of the service. */
class Switches {
    @Volatile var maintenance = false
    @Volatile var reachable = true
    /** Application features (features.* of the application settings, and appAuth of its abo settings) switched from the data's values. */
    val features = java.util.concurrent.ConcurrentHashMap<String, Boolean>()
    /** The HTTPS address of the stand-in ({tlsbase} in the data): the identity provider's endpoints. */
    @Volatile var tlsBase = ""
}
