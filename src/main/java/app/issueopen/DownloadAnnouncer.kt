package app.issueopen

import android.content.Context
import app.support.AccessibilityAnnouncer
import at.apa.pdfwlclient.whitelabel.R

/**
 * Announcer for the download.
 *
 * @param context The context used for the announcement.
 */
class DownloadAnnouncer(private val context: Context) {

  /**
   * Announces the start of a download.
   */
  fun announceDownloadStart() {
    // The text is read from resources on each call, so it follows the context's current
    // configuration.
    AccessibilityAnnouncer.announce(context, context.getString(R.string.accessibility_download_announcement))
  }
}
