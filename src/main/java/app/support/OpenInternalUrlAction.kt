/*
 * Opens a valid url inside the app, using WeekliActivity when isWeekliWidget is set and otherwise
 * InAppWebViewActivity with the simple flag and label. Invalid urls are only logged.
 */
package app.support

import android.content.Context
import android.content.Intent
import android.webkit.URLUtil
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import at.apa.pdfwlclient.ui.inappwebview.WeekliActivity
import logging.Logger2

suspend fun OpenInternalUrlAction(
    url: String?,
    isWeekliWidget: Boolean,
    context: Context,
    simple: Boolean,
    label: String,
    onOpened: (String) -> Unit
) {
    if (URLUtil.isValidUrl(url)) {
        if (isWeekliWidget) {
            Logger2.logger.debug("UrlHelper -> openInternalUrlInInAppBrowser -> url (isWeekliWidget=true): $url")

            // Unlike the in-app browser branch, this branch does not call onOpened.
            val intent = Intent(context, WeekliActivity::class.java)
            // WeekliActivity receives the url in the documentUrl extra.
            intent.putExtra("documentUrl", url)
            context.startActivity(intent)
        } else {
            Logger2.logger.debug("UrlHelper -> openInternalUrlInInAppBrowser -> url (simple=$simple): $url")

            context.startActivity(
                InAppWebViewActivity.createIntent(
                    context,
                    simple,
                    false,
                    url,
                    label
                )
            )

            // isValidUrl already rejects null, so this check only narrows the type for onOpened.
            if (url != null) {
                onOpened(url)
            }
        }
    } else {
        Logger2.logger.warn("UrlHelper -> openInternalUrlInInAppBrowser: url not valid: $url")
    }
}
