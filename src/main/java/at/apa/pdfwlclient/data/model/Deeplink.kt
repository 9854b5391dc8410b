/*
 * Models the four kinds of app link as a sealed class, so a when over a Deeplink can cover all
 * cases without an else branch; each case carries only its own fields.
 */
package at.apa.pdfwlclient.data.model

/** A link into the app, as resolved from its URI. */
sealed class Deeplink {
    /** Opens an issue, optionally at a page, article or page position (-1 for none). */
    data class OpenIssue(
        val issueId: String?,
        val pageId: String?,
        val issueTitle: String?,
        val articleId: String?,
        val mutationShortcut: String?,
        val date: String?,
        val pagePosition: Int
    ) : Deeplink()

    data class RedeemVoucher(val voucherToken: String) : Deeplink()

    data class OpenNews(val channelId: String?, val feedItemId: String?) : Deeplink()

    data class OpenShelf(val shelfKey: String) : Deeplink()
}
