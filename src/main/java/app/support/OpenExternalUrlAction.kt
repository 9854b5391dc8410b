/*
 * Opens a valid url in an outside activity through an ACTION_VIEW intent and reports it through
 * onOpened, while invalid urls are only logged.
 */
package app.support

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import logging.Logger2

suspend fun OpenExternalUrlAction(
    url: String?,
    context: Context,
    onOpened: (String) -> Unit
) {
    if (URLUtil.isValidUrl(url)) {
        Logger2.logger.debug("UrlHelper -> openExternalUrl -> url: $url")

        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)

        if (url != null) {
            onOpened(url)
        }
    } else {
        Logger2.logger.warn("UrlHelper -> openExternalUrl: url not valid: $url")
    }
}
