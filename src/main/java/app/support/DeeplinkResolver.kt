/*
 * Turns a deeplink string into one of the Deeplink variants, and builds the address that deeplinks
 * live under. resolveDeeplink parses the string, reads its "action" query parameter and passes the
 * Uri to one parse helper per action. Those helpers only read query parameters. Every rejected
 * input is logged as a warning and ends as null, and the object keeps no state.
 */
package app.support

import android.content.Context
import android.net.Uri
import at.apa.pdfwlclient.data.model.Deeplink
import at.apa.pdfwlclient.whitelabel.R as Rs
import logging.Logger

object DeeplinkResolver {

    private fun parseOpenIssue(data: Uri): Deeplink.OpenIssue {
        // A missing parameter and a non-numeric one both end as -1: "pagePosition=3" gives 3,
        // while "pagePosition=abc" logs a warning and gives -1.
        val pagePosition = try {
            data.getQueryParameter("pagePosition")?.toInt() ?: -1
        } catch (e: NumberFormatException) {
            Logger.logger.warn("deeplink -> resolveDeeplink: setPagePosition is not a valid number.")
            -1
        }
        return Deeplink.OpenIssue(
            data.getQueryParameter("issueId"),
            data.getQueryParameter("pageId"),
            data.getQueryParameter("issueTitle"),
            data.getQueryParameter("articleId"),
            data.getQueryParameter("mutationShortcut"),
            data.getQueryParameter("date"),
            pagePosition
        )
    }

    private fun parseRedeemVoucher(data: Uri): Deeplink.RedeemVoucher? {
        val voucherToken = data.getQueryParameter("token")
        // An empty token is rejected like a missing one, so "action=redeem&token=" resolves to
        // null.
        if(voucherToken.isNullOrEmpty()) {
            Logger.logger.warn("deeplink -> resolveDeeplink for Redeem: voucherToken parameter is missing!")
            return null
        }

        return Deeplink.RedeemVoucher(voucherToken)
    }

    /**
     * Returns the deeplink address: the edition host followed by the deeplinking prefix.
     */
    fun getDeeplinkBaseUrl(context:Context):String {
        val baseUrl = "https://reader.service.example"

        // The test edition host is used only when the base URL contains the test subscription
        // host; otherwise the production edition host is chosen.
        val deeplinkSub = when(baseUrl.contains("subscription-service.test.example")) {
            true -> "edition.test.example"
            false -> "edition.service.example"
        }

        val rootPath = context.getString(Rs.string.deeplinkingprefix)

        // The prefix is appended directly with no separator, so any slash between host and path
        // must come from the string resource.
        val deepLinkAddress = "$deeplinkSub$rootPath"

        return deepLinkAddress
    }

    fun resolveDeeplink(data: String?): Deeplink? {
        val uri: Uri? = if (data != null) Uri.parse(data) else null
        if (uri == null) {
            Logger.logger.warn("deeplink -> resolveDeeplink: is not valid, data == null")
            return null
        }
        val action = uri.getQueryParameter("action")
        if(action == null) {
            Logger.logger.warn("deeplink -> resolveDeeplink: no action specified.")
            return null
        }
        val scheme = uri.scheme
        val host = uri.host
        Logger.logger.debug("deeplink -> resolveDeeplink: is valid, data=$uri, URL=${uri.query}, scheme=$scheme, host=$host")
        // Action names match case-sensitively; an unrecognised one such as "OpenIssue" falls to
        // the else branch and yields null.
        return when(action) {
            "openIssue" -> parseOpenIssue(uri)
            "openShelf" -> parseOpenShelf(uri)
            "openNews" -> parseOpenNews(uri)
            "redeem" -> parseRedeemVoucher(uri)
            else -> {
                Logger.logger.warn("deeplink -> resolveDeeplink unknown action: $action")
                null
            }
        }
    }

    private fun parseOpenNews(data: Uri): Deeplink.OpenNews {
        val feedItemId = data.getQueryParameter("feedItemId")
        val channelId = data.getQueryParameter("channelId")
        // Missing IDs pass through as null; the constructor takes the channel ID first.
        return Deeplink.OpenNews(channelId, feedItemId)
    }

    private fun parseOpenShelf(data: Uri): Deeplink.OpenShelf? {
        val shelfKey = data.getQueryParameter("shelfKey")
        // As with vouchers, an empty shelfKey counts as missing and the whole link resolves to
        // null.
        if(shelfKey.isNullOrEmpty()) {
            Logger.logger.warn("deeplink -> resolveDeeplink for OpenShelf: shelfKey parameter is missing!")
            return null
        }

        return Deeplink.OpenShelf(shelfKey)
    }
}
