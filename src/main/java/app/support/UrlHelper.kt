/*
 * Builds the app's outgoing web URLs and routes the links users tap. buildUrlWithParams is the
 * core of the URL builders: it appends session query parameters taken from the stored device, the
 * selected region, preferences and login state, and every get*Url method wraps it.
 * resolveGeneralInAppBrowserActions dispatches the custom "MPS.*://" links that web pages emit to
 * a DeeplinkView, system intents, statistics or voucher redemption. The openLink forms pass
 * through getUrlFromMpsUrlAction on an IO coroutine before the browser action runs on Main. The
 * rest fetches and parses news ticker XML with OkHttp, caches an imprint page at most weekly, and
 * rewrites query strings to add login results or strip credentials.
 */
package app.support

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.net.MailTo
import androidx.core.net.toUri
import app.bookmarks.UserAgentInterceptor
import app.db.DataManager
import app.presenter2.DeeplinkView
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.prefs.ClientSettingsHelper
import app.prefs.LoginManager
import app.stats.StatsManager
import app.stats.StatsWrapperUrl
import app.stats.StatsWrapperVoucherCode
import app.stats.StatsWrapperWidget
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.Device
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.api.Voucher
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import newsticker.NewsTickerChannelParser
import newsticker.NewsTickerItemParser
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import at.apa.pdfwlclient.data.newsticker.NewsTickerItem

/**
 * The constructor context is used for the feed parameter arrays, the user-agent interceptor, the
 * tablet flag and for starting the PDF viewer. The open* methods instead use the context passed to
 * each call.
 */
class UrlHelper(
    val context: Context,
    val dataManager: DataManager,
    private val preferencesHelper: AppPreferences,
    private val assetHelper: AssetsHelper,
    private val clientSettingsHelper: ClientSettingsHelper,
    private val loginHelper: LoginManager,
    private val statsManager: StatsManager,
    val dateUtil: DateUtil
) {

    private suspend fun getUrlFromMpsUrlAction(url: String): String? {
        val lowerUrl = url.lowercase(Locale.getDefault())
        val externalPrefix = "MPS.openLinkExternal://".lowercase(Locale.getDefault())
        val internalPrefix = "MPS.openLinkInternal://".lowercase(Locale.getDefault())
        val internalSimpleLowercase = "MPS.openLinkInternalSimple://".lowercase(Locale.getDefault())
        // The "?" variants are tested first; otherwise the bare-prefix branches below would also
        // catch the query form and treat "?url=..." as the target.
        if (lowerUrl.startsWith("$externalPrefix?") || lowerUrl.startsWith("$internalPrefix?") ||
            lowerUrl.startsWith("$internalSimpleLowercase?")) {
            val uri = url.toUri()
            var actualUrl = uri.getQueryParameter("url")
            if (actualUrl != null) {
                // Only the exact value "1" suppresses the session parameters; any other value, or
                // no value, keeps them.
                val noParameter = uri.getQueryParameter("noparameter") == "1"
                if (!noParameter) {
                    // Uses the default SessionParam list; device id and abo number are added only
                    // in abo mode.
                    actualUrl = buildUrlWithParams(actualUrl, assetHelper.isAboMode())
                }
                return actualUrl
            } else {
                Logger2.logger.warn("UrlHelper -> getUrlFromMpsUrlAction -> url is empty: $url")
                return null
            }
        } else if (lowerUrl.startsWith(externalPrefix)) {
            // replace with ignoreCase removes every occurrence of the prefix in the string, not
            // only the leading one. The original casing of the rest is kept because it works on
            // url, not lowerUrl.
            val encoded = url.replace(externalPrefix, "", ignoreCase = true)
            // An empty remainder stays empty. A remainder containing "://" anywhere is returned as
            // it is.
            val actualUrl = if (encoded.isNotEmpty() && !encoded.contains("://")) "https://$encoded" else encoded
            return actualUrl
        } else if (lowerUrl.startsWith(internalPrefix)) {
            val encoded = url.replace(internalPrefix, "", ignoreCase = true)
            val actualUrl = if (encoded.isNotEmpty() && !encoded.contains("://")) "https://$encoded" else encoded
            return actualUrl
        } else if (lowerUrl.startsWith(internalSimpleLowercase)) {
            val encoded = url.replace(internalSimpleLowercase, "", ignoreCase = true)
            val actualUrl = if (encoded.isNotEmpty() && !encoded.contains("://")) "https://$encoded" else encoded
            return actualUrl
        }
        return url
    }

    /**
     * Lazy, so the string arrays are read from resources on first use rather than when the helper
     * is constructed.
     */
    private val feedItemUrlParamsLazy = lazy {
        SessionParam.fromResources(context, R.array.feed_item_url_params)
    }
    private val feedUrlParamsLazy = lazy {
        SessionParam.fromResources(context, R.array.feed_url_params)
    }

    /**
     * Delegated properties over the lazies above. The feed-item list serves getUrlWithFeedParams;
     * the feed list serves widgets and the news ticker.
     */
    private val feedItemUrlParams by feedItemUrlParamsLazy
    private val feedUrlParams by feedUrlParamsLazy

    /**
     * Constructs a URL by appending query parameters based on the provided configuration.
     *
     * This function takes a base URL and appends session-related parameters to its query string.
     * The parameters and their values are derived from the stored [Device], [Region] and the user preferences.
     *
     * @param url The base URL to which the parameters should be added. This is a mandatory input.
     * @param withUserSession Whether user-related parameters(abo number and device id) should be included as long as the user session exists.
     * @param parameters A list of [SessionParam] specifying which query parameters to include in the URL.
     * The parameters will appear in the order they are provided.
     * @return The URL string with the appended query parameters. If [parameters] is empty, the base [url] is returned as-is.
     *
     * @see SessionParam
     */
    private suspend fun buildUrlWithParams(url: String, withUserSession: Boolean,
        parameters: List<SessionParam> = SessionParam.getDefault(),
    ): String {
        // With no parameters the database is not read at all.
        if (parameters.isEmpty())
            return url

        // Either value may be null. Every parameter derived from a null device or region then
        // evaluates to null and is skipped by appendParam.
        val device = dataManager.databaseHelper.getDevice()
        val selectedRegion = dataManager.databaseHelper.getSelectedRegion()

        val urlString = StringBuilder(url)

        fun appendParam(key: String, value: String?) {
            if (!value.isNullOrEmpty()) {
                val separator = if ("?" in urlString) "&" else "?"
                urlString.append("$separator$key=$value")
            }
        }

        // Parameters are appended in list order, and each key is taken from SessionParam.key.
        parameters.forEach { param ->
            val value = when (param) {
                // Uri.encode returns null for null input, so a missing device drops this parameter
                // instead of sending a literal "null".
                SessionParam.CLIENT_VERSION -> Uri.encode(device?.clientVersion)
                // The device id and abo number are user-related, so they depend on
                // withUserSession; the other parameters are sent regardless.
                SessionParam.DEVICE_ID -> if (withUserSession) device?.id else null
                SessionParam.DEVICE_LOCALE -> Uri.encode(device?.locale)
                SessionParam.ABO_NUMBER -> if (withUserSession && preferencesHelper.aboNumber.isNotEmpty()) preferencesHelper.aboNumber else null
                SessionParam.DEVICE_TYPE -> device?.deviceType
                SessionParam.OS_TYPE -> "Android"
                // Sent only when free days are enabled. The device's free-days expiry and
                // dateUtil.getEndOfDay() go through getLatestFutureDateOfTwo, and the result is
                // formatted with toHttpDate and URL-encoded.
                SessionParam.FREE_DAYS_EXPIRE_TIME -> {
                    if (assetHelper.isFreeDaysEnabled()) {
                        val freeDaysExpireTime = device?.freedaysExpiredTime?.toZonedDateTime()
                        Uri.encode(dateUtil.getLatestFutureDateOfTwo(freeDaysExpireTime, dateUtil.getEndOfDay())?.toHttpDate())
                    } else null
                }
                // DEVICE_TYPE, REGION and TOKEN_SSO are appended without Uri.encode, unlike the
                // version, locale and date values.
                SessionParam.REGION -> selectedRegion?.shortCut
                SessionParam.TOKEN_SSO -> preferencesHelper.tokenSso
                // Always yields "1" or "0", so this parameter is present whenever it is in the
                // list, as is OS_TYPE.
                SessionParam.LOGGED_IN -> if(loginHelper.isLoggedIn()) "1" else "0"
            }
            appendParam(param.key, value)
        }

        return urlString.toString()
    }

    /**
     * The videocast widget uses the feed parameter set; user parameters are included only in abo
     * mode.
     */
    suspend fun getDashboardVideocastWidgetUrl(widget: DashboardWidget): String {
        val assetsHelper = assetHelper
        val url = buildUrlWithParams(widget.url, assetsHelper.isAboMode(), feedUrlParams)
        Logger2.logger.info("UrlHelper -> getDashboardVideocastWidgetUrl: $url")
        return url
    }

    /**
     * The location, when enabled and stored, is appended after the session parameters with a
     * literal "&" as latitude and longitude. Without stored coordinates the URL has only the
     * session parameters.
     */
    suspend fun getDashboardWebWidgetUrl(widget: DashboardWidget): String {
        val assetsHelper = assetHelper
        val widgetUrl = buildUrlWithParams(widget.url, assetsHelper.isAboMode(), feedUrlParams)
        val urlString = StringBuilder(widgetUrl)

        if (assetHelper.isLocationEnabled()) {
            val coordinates = preferencesHelper.lastLocationCoordinates
            if (coordinates != null) {
                urlString.append("&latitude=${coordinates.first}")
                urlString.append("&longitude=${coordinates.second}")
            }
        }
        val url = urlString.toString()
        Logger2.logger.info("UrlHelper -> getDashboardWebWidgetUrl: $url")
        return url
    }


    /**
     * Feed item links get the feed-item parameter set, not the default list.
     */
    suspend fun getUrlWithFeedParams(url: String): String {
        return buildUrlWithParams(url, assetHelper.isAboMode(), feedItemUrlParams)
    }

    /**
     * The imprint URL comes from the client settings and gets the default parameter list.
     */
    suspend fun getImprintUrl2(): String {
        val imprintUrl = clientSettingsHelper.getSettings().imprintUrl
        val assetsHelper = assetHelper
        val url = buildUrlWithParams(imprintUrl, assetsHelper.isAboMode())
        Logger2.logger.info("UrlHelper -> getImprintUrl: $url")
        return url
    }

    /**
     * Auth view URLs always pass withUserSession true, so device id and abo number are included
     * whenever present, regardless of abo mode. Each issue value is appended raw and only when
     * non-empty.
     */
    suspend fun getIssueBasedAuthUrl(issueMutation: String, issueDate: String): String {
        val baseUrl = clientSettingsHelper.getSettings().authViewUrl
        val builder = StringBuilder(buildUrlWithParams(baseUrl, true))
        if (issueMutation.isNotEmpty()) {
            builder.append("&issueMutation=")
            builder.append(issueMutation)
        }
        if (issueDate.isNotEmpty()) {
            builder.append("&issueDate=")
            builder.append(issueDate)
        }
        val url = builder.toString()
        Logger2.logger.info("UrlHelper -> getIssueBasedAuthUrl: $url")
        return url
    }

    /**
     * When abo login is available and an abo number is stored, the abo password is appended. aboNo
     * is added explicitly only outside abo mode, because in abo mode withUserSession is true and
     * ABO_NUMBER can already come from the session parameters. The anchor goes last as a fragment
     * so it follows the whole query.
     */
    suspend fun getLiveContentUrl(baseUrl: String, anchor: String?): String {
        val assetsHelper = assetHelper
        val builder = StringBuilder(buildUrlWithParams(baseUrl, assetsHelper.isAboMode()))
        if (assetHelper.hasAboLogin() && preferencesHelper.aboNumber.isNotEmpty()) {
            builder.append("&aboPassword=${preferencesHelper.aboPassword}")
            if (!assetHelper.isAboMode()) {
                builder.append("&aboNo=${preferencesHelper.aboNumber}")
            }
        }
        if (!anchor.isNullOrEmpty()) {
            builder.append("#$anchor")
        }
        val url = builder.toString()
        // The logged form has aboNo, aboPassword and tokenSSO removed; the returned URL keeps
        // them.
        Logger2.logger.tag(describeCaller()).i("UrlHelper -> getLiveContentUrl: ${removeSensitiveQueryParams(url)}")
        return url
    }

    /**
     * Same auth view base as the other auth URLs, always with the user session, plus a fixed
     * loginOnly=1 flag.
     */
    suspend fun getLoginOnlyAuthUrl(): String {
        val baseUrl = clientSettingsHelper.getSettings().authViewUrl
        val url = StringBuilder(buildUrlWithParams(baseUrl, true))
            .append("&loginOnly=1")
            .toString()
        Logger2.logger.info("UrlHelper -> getLoginOnlyAuthUrl: $url")
        return url
    }

    /**
     * Privacy statement URL from client settings, with the default parameters and user data only
     * in abo mode.
     */
    suspend fun getPrivacyUrl(): String {
        val privacyUrl = clientSettingsHelper.getSettings().privacyStatementUrl
        val assetsHelper = assetHelper
        val url = buildUrlWithParams(privacyUrl, assetsHelper.isAboMode())
        Logger2.logger.info("UrlHelper -> getPrivacyUrl: $url")
        return url
    }

    /** getPrivacyUrl under the name the settings use. */
    suspend fun loadPrivacyInfoUrl(): String = getPrivacyUrl()

    /**
     * Both secondary navigation variants follow the same pattern and differ only in which asset
     * URL they start from.
     */
    suspend fun getSecondaryNavigationWebsiteUrl(): String {
        val url = buildUrlWithParams(assetHelper.getSecondaryNavigationUrl(), assetHelper.isAboMode())
        Logger2.logger.info("UrlHelper -> getSecondaryNavigationWebsiteUrl: $url")
        return url
    }

    suspend fun getSecondaryNavigationWebsiteUrlAlt(): String {
        val url = buildUrlWithParams(assetHelper.getSecondaryNavigationUrl2(), assetHelper.isAboMode())
        Logger2.logger.info("UrlHelper -> getSecondaryNavigationWebsiteUrl2: $url")
        return url
    }

    /**
     * voucherOnly=1 is always appended. The code is inserted raw before it, and only when
     * non-empty.
     */
    suspend fun getVoucherAuthUrlWithCode(voucherCode: String?): String {
        val baseUrl = clientSettingsHelper.getSettings().authViewUrl
        val builder = StringBuilder(buildUrlWithParams(baseUrl, true))
        if (!voucherCode.isNullOrEmpty()) {
            builder.append("&voucherCode=")
            builder.append(voucherCode)
        }
        builder.append("&voucherOnly=1")
        val url = builder.toString()
        Logger2.logger.info("UrlHelper -> getVoucherAuthUrlWithCode (Voucher): $url")
        return url
    }

    fun isInternalOrExternalLink(url: String): Boolean {
        val lowerUrl = url.lowercase(Locale.getDefault())
        val externalPrefix = "MPS.openLinkExternal://".lowercase(Locale.getDefault())
        val internalPrefix = "MPS.openLinkInternal://".lowercase(Locale.getDefault())
        val internalSimpleLowercase = "MPS.openLinkInternalSimple://".lowercase(Locale.getDefault())

        return lowerUrl.startsWith("$externalPrefix?") || lowerUrl.startsWith("$internalPrefix?") ||
                lowerUrl.startsWith("$internalSimpleLowercase?")
    }

    fun matchesUrlPrefix(url: String, urlPrefix: String): Boolean {
        return  url.lowercase(Locale.getDefault()).startsWith(urlPrefix.lowercase(Locale.getDefault()))
    }

    /**
     * ACTION_SENDTO with a bare "mailto:" restricts the chooser to mail apps. Recipient, subject
     * and text are attached as extras only when non-empty, so an all-null call opens a blank
     * draft.
     */
    fun sendMail(context: Context, mailTo: String?, subject: String?, text: String?) {
        val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = "mailto:".toUri()
        }
        if (!mailTo.isNullOrEmpty()) {
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo))
        }
        if (!subject.isNullOrEmpty()) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        }
        if (!text.isNullOrEmpty()) {
            emailIntent.putExtra(Intent.EXTRA_TEXT, text)
        }
        context.startActivity(Intent.createChooser(emailIntent, "Send mail..."))
    }



    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity. The Play
     * Store fallback in the showApp branch relies on it.
     */
    private fun startViewIntent(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            data = url.toUri()
        }
        context.startActivity(intent)
    }

    /**
     * Opens a URL in the in-app browser as openInternalUrlInInAppBrowser does (simple: without its
     * menu; a Weekli widget's URL in the Weekli viewer; authHeaderType "Bearer": with the user's
     * access token). removePartId drops the link's partId parameter first.
     */
    fun openUrl(context: Context?, url: String?, simple: Boolean = false, isWeekliWidget: Boolean = false,
        authHeaderType: String? = null, removePartId: Boolean = false) =
        openInternalUrlInInAppBrowser(context, if (removePartId && url != null) removeQueryParams(url, setOf("partId")) else url,
            simple, isWeekliWidget, authHeaderType)

    /** The names the in-app browser uses for resolveGeneralInAppBrowserActions and openExternalUrl. */
    fun handleUrlAction(context: Context, activityRef: WeakReference<out DeeplinkView?>?, url: String): Boolean =
        resolveGeneralInAppBrowserActions(context, activityRef?.get()?.let { WeakReference<DeeplinkView?>(it) }, url)

    /**
     * Alias kept for callers that use the shorter name; the behavior is exactly openExternalUrl.
     */
    fun openExternal(context: Context?, url: String?) = openExternalUrl(context, url)

    /** openUrl under the name the login screens use. */
    fun openUrlInApp(context: Context?, url: String?, simple: Boolean) = openUrl(context, url, simple)

    /** Opens a website of the side menu in the in-app browser (simple: without its menu, for pages that carry the user's session). */
    fun openWebsite(context: Context, url: String, simple: Boolean) =
        openInternalUrlInInAppBrowser(context, url, simple)

    /** Opens the URL in the device's browser. */
    fun openUrlInBrowser(context: Context?, url: String?) = openExternalUrl(context, url)

    /** Opens the link of a web-link push: in the device's browser or in the app. */
    fun openWeblink(context: Context?, url: String?, external: Boolean) =
        if (external) openExternalUrl(context, url) else openUrl(context, url)

    /** openExternalUrl and openInternalUrlInInAppBrowser under the names the readers and the login page use. */
    fun openLinkExternal(context: Context?, url: String?, statisticCallback: (String) -> Unit = {}) =
        openExternalUrl(context, url, statisticCallback)

    /**
     * handleInternalLink is passed positionally as openInBrowser, the "simple" mode of the in-app
     * browser, not as showLoginDetails.
     */
    fun openLinkInternal(context: Context?, url: String?, handleInternalLink: Boolean = false, statisticCallback: (String) -> Unit = {}) =
        openInternalUrlInInAppBrowser(context, url, handleInternalLink, statisticCallback = statisticCallback)

    /**
     * Rebuilds the query from scratch, keeping every key not in keysToRemove. Because
     * queryParameterNames is a set and getQueryParameter returns the first value, a repeated key
     * keeps only its first value. Path and fragment are untouched.
     */
    private fun removeQueryParams(urlString: String, keysToRemove: Set<String>): String {
        val url = urlString.toUri()
        val builder = url.buildUpon().clearQuery()
        for (key in url.queryParameterNames) {
            if (key !in keysToRemove) {
                builder.appendQueryParameter(key, url.getQueryParameter(key))
            }
        }
        return builder.build().toString()
    }

    /**
     * Null or empty input is logged and ignored. Otherwise the URL is unwrapped on IO, where
     * buildUrlWithParams can read the database, and OpenExternalUrlAction runs on Main with a
     * possibly null result.
     */
    fun openExternalUrl(context: Context?, url: String?, statisticCallback: (String) -> Unit = {}) {
        if (context == null || url == null) {
            Logger2.logger.warn("UrlHelper -> openExternalUrl -> url or context null: context=$context, url=$url")
            return
        }
        if (url.isEmpty()) {
            Logger2.logger.warn("UrlHelper -> openExternalUrl -> url is empty: $url")
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            val externalUrl = getUrlFromMpsUrlAction(url)
            withContext(Dispatchers.Main) {
                OpenExternalUrlAction(externalUrl, context, statisticCallback)
            }
        }
    }

    /**
     * Unlike the other openers, this starts the in-app browser directly on the calling thread
     * without resolving MPS links or adding parameters. openInBrowser is the first flag passed to
     * createIntent.
     */
    fun openFileInInAppBrowser(context: Context?, url: String?, openInBrowser: Boolean) {
        if (context == null || url == null) {
            Logger2.logger.warn("UrlHelper -> openFileInInAppBrowser -> url or context null: context=$context, url=$url")
            return
        }
        if (url.isEmpty()) {
            Logger2.logger.warn("UrlHelper -> openFileInInAppBrowser -> url is empty: $url")
            return
        }
        Logger2.logger.info("UrlHelper -> openFileInInAppBrowser -> url (simple=$openInBrowser): $url")
        context.startActivity(InAppWebViewActivity.createIntent(context, openInBrowser, false, url, null))
    }


    /**
     * @param statisticCallback statistics callback
     */
    fun openInternalUrlInInAppBrowser(context: Context?, url: String?, openInBrowser: Boolean,
        showLoginDetails: Boolean = false, loadingUrlTitle: String? = null, statisticCallback: (String) -> Unit = {}) {
        // Same null and empty guards as openExternalUrl; nothing is started when they fail.
        if (context == null || url == null) {
            Logger2.logger.warn("UrlHelper -> openInternalUrlInInAppBrowser -> url or context null: context=$context, url=$url")
            return
        }

        if (url.isEmpty()) {
            Logger2.logger.warn("UrlHelper -> openInternalUrlInInAppBrowser -> url is empty: $url")
            return
        }

        // The MPS unwrapping runs on IO and the activity is opened on Main. A null title is passed
        // as an empty string.
        CoroutineScope(Dispatchers.IO).launch {
            val internalUrl = getUrlFromMpsUrlAction(url)

            withContext(Dispatchers.Main) {
                OpenInternalUrlAction(internalUrl, showLoginDetails, context, openInBrowser, loadingUrlTitle ?: "", statisticCallback)
            }
        }
    }

    /**
     * Adds the feed parameters, fetches the XML with a fresh OkHttpClient carrying the app's
     * user-agent interceptor, and parses channels with the tablet resource flag. A non-successful
     * status, a null body or any thrown exception all become RemoteResult.Failure, so callers
     * never see an exception.
     */
    suspend fun parseNewsTickerChannels(url: String): RemoteResult<List<NewsTickerChannel>> {
        return withContext(Dispatchers.IO) {
            val assetsHelper = assetHelper
            val loadingUrl = buildUrlWithParams(url, assetsHelper.isAboMode(), feedUrlParams)
            Logger2.logger.info("NewsTicker -> parseNewsTickerChannels: Loading XML from $loadingUrl")

            try {
                val client = OkHttpClient.Builder()
                    .addInterceptor(UserAgentInterceptor.factory.create(context))
                    .build()
                val request = Request.Builder().url(loadingUrl).build()
                val response = client.newCall(request).execute()
                if (!response.isSuccessful) {
                    Logger2.logger.warn("NewsTicker -> parseNewsTickerChannels response unsuccessful: $response")
                    return@withContext RemoteResult.Failure(Exception("Response unsuccessful: $response"))
                }
                // body.use closes the response body even when parsing throws, and the catch below
                // turns that throw into a Failure.
                val body = response.body ?: return@withContext RemoteResult.Failure(Exception("Empty response body: $response"))
                body.use { responseBody ->
                    val newsTickerParser = NewsTickerChannelParser(context.resources.getBoolean(R.bool.isTablet))
                    val channels = newsTickerParser.parseChannels(responseBody.string())
                    Logger2.logger.info("NewsTicker -> parseNewsTickerChannels $channels")
                    return@withContext RemoteResult.Success(channels)
                }
            } catch (e: Exception) {
                Logger2.logger.error(e,"NewsTicker -> parseNewsTickerChannels (url=$url) error: ${e.message}")
                return@withContext RemoteResult.Failure(e)
            }
        }
    }

    /**
     * Switches to the IO dispatcher and returns what ParseLiveContentChannels produces for this
     * helper.
     */
    suspend fun loadNewsTicker(url: String) = withContext(Dispatchers.IO) { ParseLiveContentChannels(url, this@UrlHelper) }

    /**
     * Same fetch-and-guard sequence as parseNewsTickerChannels, but items are parsed without the
     * tablet flag and only the URL is logged, not the result.
     */
    suspend fun parseNewsTickerItemsForChannel(url: String): RemoteResult<List<NewsTickerItem>> {
        return withContext(Dispatchers.IO) {
            val assetsHelper = assetHelper
            val loadingUrl = buildUrlWithParams(url, assetsHelper.isAboMode(), feedUrlParams)
            Logger2.logger.info("NewsTicker -> parseNewsTickerItemsForChannel: Loading XML from $loadingUrl")

            try {
                val client = OkHttpClient.Builder()
                    .addInterceptor(UserAgentInterceptor.factory.create(context))
                    .build()
                val request = Request.Builder().url(loadingUrl).build()
                val response = client.newCall(request).execute()
                if (!response.isSuccessful) {
                    Logger2.logger.warn("NewsTicker -> parseNewsTickerItemsForChannel response unsuccessful: $response")
                    return@withContext RemoteResult.Failure(Exception("Response unsuccessful: $response"))
                }

                val body = response.body ?: return@withContext RemoteResult.Failure(Exception("Empty response body: $response"))
                body.use {
                    val newsTickerParser = NewsTickerItemParser()
                    val items = newsTickerParser.parseItems(it.string())
                    Logger2.logger.info("NewsTicker -> parseNewsTickerItemsForChannel ($url)")
                    return@withContext RemoteResult.Success(items)
                }
            } catch (e: Exception) {
                Logger2.logger.error (e,"NewsTicker -> parseNewsTickerItemsForChannel error: ${e.message}")
                return@withContext RemoteResult.Failure(e)
            }
        }
    }

    /**
     * Switches to the IO dispatcher and returns what ParsePodcastWidgetXml produces for this
     * helper.
     */
    suspend fun loadNewsTickerItems(url: String) = withContext(Dispatchers.IO) { ParsePodcastWidgetXml(url, this@UrlHelper) }

    /*
    Removes the following query parameters from a given URL:
    1. aboNo (containing aboNumber)
    2. aboPassword
    3. tokenSSO
    Returns the updated URL string.
     */
    fun removeSensitiveQueryParams(urlString: String): String {
        val url = urlString.toUri()
        val keysToRemove = setOf("aboNo", "aboPassword", "tokenSSO")
        val builder = url.buildUpon().clearQuery()
        for (key in url.queryParameterNames) {
            if (key !in keysToRemove) {
                builder.appendQueryParameter(key, url.getQueryParameter(key))
            }
        }
        return builder.build().toString()
    }

    /**
     * Tests the schemes in a fixed order, and the first match wins. Returns true whenever a scheme
     * matched, even if a required parameter was missing and nothing happened. Returns false only
     * for unknown URLs, which the caller then loads itself. The DeeplinkView is held weakly, so
     * each call on it is skipped once the view has been collected.
     */
    fun resolveGeneralInAppBrowserActions(context: Context, deeplinkView: WeakReference<DeeplinkView?>?, url: String, statisticsShowSecondaryNavigationWebsite: Boolean = false): Boolean {
        val uri = url.toUri()
        Logger2.logger.info("UrlHelper -> resolveGeneralInAppBrowserActions: $uri")
        // The row config is looked up by categoryKey in a Main-dispatcher coroutine. The shelf
        // opens only when the row exists and has a categoryId, which is converted with toInt.
        if (matchesUrlPrefix(url, "MPS.showShelf://")) {
            val key = uri?.getQueryParameter("categoryKey")
            if(key != null) {
                CoroutineScope(Dispatchers.Main).launch {
                    val rowConfig = dataManager.databaseHelper.getCalvitraRowConfigByKey(key)
                    if(rowConfig != null) {
                        rowConfig.categoryId?.let {
                            deeplinkView?.get()?.showDownloadState(it.toInt(), rowConfig.title, false)
                        }
                    }
                }
            }
        } else if (matchesUrlPrefix(url, "MPS.showLocalIssues://")) {
            // Asks the view to finish; no parameters are read.
            deeplinkView?.get()?.finishView()
        } else if (matchesUrlPrefix(url, "MPS.showAuthView://")) {
            // The whole parsed URI is handed to the view's openFile.
            deeplinkView?.get()?.openFile(uri)
        } else if (matchesUrlPrefix(url, "MPS.showLiveContent://")) {
            // The channel and optional anchor are passed on, possibly null, to the view's
            // showIssueError.
            val channelId = uri?.getQueryParameter("channel")
            val anchor = uri?.getQueryParameter("anchor")
            Logger2.logger.info("showLiveContent: channelId=$channelId , anchor=$anchor")
            deeplinkView?.get()?.showIssueError(channelId, anchor)
        } else if (matchesUrlPrefix(url, "MPS.showNewsticker://")) {
            val channelId = uri?.getQueryParameter("channelId")
            Logger2.logger.info("showNewsticker: channelId=$channelId")
            deeplinkView?.get()?.showIssueCover(channelId)
        } else if (matchesUrlPrefix(url, "MPS.search://")) {
            // The search term is forwarded only when non-empty.
            val issueDate = uri?.getQueryParameter("term")
            if (!issueDate.isNullOrEmpty()) {
                deeplinkView?.get()?.showIssueDate(issueDate)
            }
        } else if (matchesUrlPrefix(url, "MPS.playPodcast://")) {
            // The podcast's url parameter is forwarded only when non-empty and a view reference
            // was supplied.
            val url2 = uri?.getQueryParameter("url")
            if (!url2.isNullOrEmpty() && deeplinkView != null) {
                deeplinkView.get()?.showIssueTitle(url2)
            }
        } else if (matchesUrlPrefix(url, "MPS.reload://")) {
            val deeplinkView2 = deeplinkView
            deeplinkView2?.get()?.hideIssue()
        } else if (matchesUrlPrefix(url, "MPS.logout://")) {
            // Logout runs fire-and-forget on IO, and the method returns true before it finishes.
            CoroutineScope(Dispatchers.IO).launch { loginHelper.logoutUserOnBackend() }
        } else if (matchesUrlPrefix(url, "MPS.logStatisticsEvent://")) {
            // The action parameter becomes the name of a custom web-view statistics event; without
            // it nothing is logged.
            val eventName = uri?.getQueryParameter("action")
            if (eventName != null) {
                statsManager.logEvent(StatsWrapperUrl(StatsEvent.CustomEventFromWebView, null, eventName))
            }
        } else if (matchesUrlPrefix(url, "MPS.showApp://")) {
            // url=MPS.showApp://?appUrl=com.example.app&storeUrl=https://play.google.com/store/apps/details?id=com.example.app
            val packageName = uri?.getQueryParameter("appUrl") ?: ""
            // A missing appUrl becomes an empty package name. If no launch intent exists, a
            // storeUrl triggers the Play Store dialog, whose confirmation opens it through
            // startViewIntent. If there is neither, nothing happens.
            val intent = context.packageManager.getLaunchIntentForPackage(packageName)
            if (intent != null) {
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                context.startActivity(intent)
                Logger2.logger.debug("MPS.showApp - Opening app with package name: $packageName")
            } else {
                val storeUrl = uri?.getQueryParameter("storeUrl")
                if (storeUrl != null) {
                    DialogHelper.showPlayStoreDialog(context) { startViewIntent(context, storeUrl) }
                }
            }
        } else if (matchesUrlPrefix(url, "MPS.openIssue://")) {
            val issueId = uri?.getQueryParameter("issueId")
            val articleId = uri?.getQueryParameter("articleId")
            val pageId = uri?.getQueryParameter("pageId")
            val mutationShortcut = uri?.getQueryParameter("mutationShortcut")
            val issueDate = uri?.getQueryParameter("date")
            // pagePosition falls back to -1 when absent or not an integer, so "abc" logs a warning
            // and gives -1.
            val pagePosition = try {
                uri?.getQueryParameter("pagePosition")?.toInt() ?: -1
            } catch (e: NumberFormatException) {
                Logger2.logger.warn("MPS.openIssue -> setPagePosition is not valid")
                -1
            }
            Logger2.logger.info("MPS.openIssue -> issueId: $issueId, mutationShortcut: $mutationShortcut, date: $issueDate, pageId: $pageId, articleId: $articleId, pagePosition: $pagePosition")

            // A mutation shortcut takes precedence and sends the date but no issue id. Otherwise
            // an issue id is required and the date is not sent. With neither, nothing opens.
            if (mutationShortcut != null) {
                deeplinkView?.get()?.showIssueInfo(null, pageId, articleId, mutationShortcut, issueDate, pagePosition)
            } else {
                if (issueId != null) {
                    deeplinkView?.get()?.showIssueInfo(issueId, pageId, articleId, null, null, pagePosition)
                }
            }
        } else if (matchesUrlPrefix(url, "MPS.consumeVoucher://")) {
            val voucherCode = uri?.getQueryParameter("voucherCode")
            if (voucherCode != null) {
                // The voucher is redeemed on IO. Success logs the redeem statistic, then shows the
                // result on Main. Failure turns the exception into a message through
                // apaExceptionHandler before reporting on Main.
                CoroutineScope(Dispatchers.IO).launch {
                    val result = dataManager.consumeVoucher(voucherCode)
                    when (result) {
                        is RemoteResult.Success -> {
                            val voucher: Voucher = result.data
                            Logger2.logger.info("consumeVoucher ($voucherCode) onCompleted")
                            statsManager.logEvent(StatsWrapperVoucherCode(StatsEvent.AboCodeRedeem, voucherCode))

                            withContext(Dispatchers.Main) {
                                ConsumeVoucherSuccess(deeplinkView, voucher, context, this@UrlHelper)
                            }
                        }
                        is RemoteResult.Failure -> {
                            val exception = result.exception
                            val voucherError = dataManager.apaExceptionHandler.getErrorMessage(exception as RetrofitException)

                            withContext(Dispatchers.Main) {
                                ConsumeVoucherError(deeplinkView, voucherError, exception)
                            }
                        }
                    }
                }
            }
        } else if (matchesUrlPrefix(url, "MPS.openLinkExternal://")) {
            // The openLink schemes are forwarded with the full URL, and getUrlFromMpsUrlAction
            // then unwraps them.
            openExternalUrl(context, url)
        } else if (matchesUrlPrefix(url, "MPS.openLinkInternal://")) {
            // statisticsShowSecondaryNavigationWebsite lands positionally in showLoginDetails.
            openInternalUrlInInAppBrowser(context, url, false, statisticsShowSecondaryNavigationWebsite)
        } else if (matchesUrlPrefix(url, "MPS.openLinkInternalSimple://")) {
            // The simple variant opens the in-app browser with openInBrowser set to true.
            openInternalUrlInInAppBrowser(context, url, true)
        } else if (matchesUrlPrefix(url, "MPS.mailTo://")) {
            // The custom mail scheme carries email, subject and text as query parameters instead
            // of mailto syntax.
            val email = uri?.getQueryParameter("email")
            val subject = uri?.getQueryParameter("subject")
            val text = uri?.getQueryParameter("text")
            sendMail(context, email, subject, text)
        } else if (matchesUrlPrefix(url, "mailto:")) {
            // Standard mailto links are parsed by androidx MailTo. Invalid ones are logged and
            // still count as handled.
            if (MailTo.isMailTo(url)) {
                val parsed = MailTo.parse(url)
                sendMail(context, parsed.to, parsed.subject, parsed.body)
            } else {
                Logger2.logger.warn("url is not a valid mailTo-Url: $url")
            }
        } else if (matchesUrlPrefix(url, "tel:")) {
            // ACTION_DIAL only pre-fills the dialer and places no call.
            context.startActivity(Intent(Intent.ACTION_DIAL, url.toUri()))
        } else if (url.contains(DeeplinkResolver.getDeeplinkBaseUrl(context))) {
            // Any URL containing the app's deeplink base is handed back to the system as a view
            // intent.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = url.toUri()
            context.startActivity(intent)
        } else if (uri?.path?.endsWith(".pdf") == true) {
            // started from the application context, hence the new task flag
            Intent(Intent.ACTION_VIEW, url.toUri()).apply {
                // The ".pdf" test is on the URI path and case-sensitive, so a query such as
                // "?f=a.pdf" does not count.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                this@UrlHelper.context.startActivity(this)
            }
        } else {
            // Only this branch reports the URL as unhandled.
            return false
        }
        return true
    }

    /**
     * Returns what AudioPlayerObjectLoader produces for the URL and this helper.
     */
    suspend fun getParamsUrl(url: String) = AudioPlayerObjectLoader(url, this)

    suspend fun downloadImprintPage(url: String, imprintPage: File) = withContext(Dispatchers.IO) {
        // skip the download if the imprint was downloaded less than a week ago
        val now = System.currentTimeMillis()
        // lastImprintDownload is in epoch milliseconds, and oneWeek is 604,800,000 ms. A download
        // three days ago gives a difference of 259,200,000, which is below the limit, so it
        // returns early.
        val lastDownloadTime = preferencesHelper.lastImprintDownload
        val oneWeek = 1000L * 60 * 60 * 24 * 7
        if (now - lastDownloadTime < oneWeek) {
            Logger2.logger.info("UrlHelper -> offline imprint was already downloaded less than a week ago, do not download")
            return@withContext
        }

        try {
            val client = OkHttpClient()
            val request = Request.Builder().url(url).build()
            // The body is read fully as a string and written over the file. Both body and stream
            // are closed by use.
            client.newCall(request).execute().body?.use { body -> imprintPage.outputStream().use { it.write(body.string().toByteArray()) }
                Logger2.logger.info("UrlHelper -> imprint page was saved to a file: $imprintPage")
            }
            // The timestamp is stored only when the request and write complete without throwing,
            // so a failed attempt is retried on the next call.
            preferencesHelper.lastImprintDownload = System.currentTimeMillis()
        } catch (e: Exception) {
            Logger2.logger.error(e, "UrlHelper -> error saving imprint page")
        }
    }

    /** The login result's parameters on the auth view's URL (appendErrorMessageToUrl). */
    fun addAboResultParams(url: String?, aboResultCode: String?, errorMessage: String?, customerErrorCode: String?): String =
        appendErrorMessageToUrl(url, aboResultCode, errorMessage, customerErrorCode)

    fun appendErrorMessageToUrl(url: String?, aboResultCode: String?, errorMessage: String?, customerErrorCode: String?): String {
        val uri = Uri.parse(url)
        val existingParameters = uri.queryParameterNames
        val builder = uri.buildUpon().clearQuery()
        for (param in existingParameters) {
            if (param != "errorCode" && param != "aboResultCode" && param != "customerErrorCode") {
                builder.appendQueryParameter(param, uri.getQueryParameter(param))
            }
        }
        // The message has CDATA markers stripped by stripCdata before appendQueryParameter encodes
        // it.
        builder.appendQueryParameter("errorCode", errorMessage?.stripCdata() ?: "")
        builder.appendQueryParameter("aboResultCode", aboResultCode ?: "")
        builder.appendQueryParameter("customerErrorCode", customerErrorCode ?: "")
        val urlWithParams = builder.build().toString()
        Logger2.logger.info("UrlHelper -> appendErrorMessageToUrl: $urlWithParams")
        return urlWithParams
    }

    fun trackDashboardWidgetOpenLink(openLinkUrl: String?, widgetName: String) {
        // Uri.decode returns null for null input, and that case ends the method without logging.
        var url = Uri.decode(openLinkUrl) ?: return
        if (url.isNotEmpty()) {
            // The query is dropped so that the same link with different parameters counts as one
            // statistic.
            val builder = url.toUri().buildUpon()
            builder.clearQuery()
            url = builder.toString()

            if (url.endsWith("/"))
                url = url.dropLast(1)

            statsManager.logEvent(StatsWrapperWidget(StatsEvent.DashboardWidgetOpenLink, widgetName.lowercase(Locale.getDefault()), url.lowercase(Locale.getDefault())))
        }
    }

    /**
     * The abo user website always includes the user session parameters, regardless of abo mode.
     */
    suspend fun getAboUserWebsiteUrl(): String {
        val url = buildUrlWithParams(assetHelper.getAboUserWebsiteUrl(), true)
        Logger2.logger.info("UrlHelper -> getAboUserWebsiteUrl: $url")
        return url
    }

    /**
     * Podcast widgets use the feed parameter set, with user data only in abo mode.
     */
    suspend fun getDashboardPodcastWidgetUrl(url: String): String {
        val assetsHelper = assetHelper
        val newUrl = buildUrlWithParams(url, assetsHelper.isAboMode(), feedUrlParams)
        Logger2.logger.info("UrlHelper -> getDashboardPodcastWidgetUrl: $newUrl")
        return newUrl
    }

    /**
     * RSS widgets use the default parameter list, unlike the other dashboard widgets, which use
     * the feed set.
     */
    suspend fun getDashboardRssWidgetUrl(widget: DashboardWidget): String {
        val assetsHelper = assetHelper
        val url = buildUrlWithParams(widget.url, assetsHelper.isAboMode())
        Logger2.logger.info("UrlHelper -> getDashboardRssWidgetUrl: $url")
        return url
    }

}
