/*
 * Receives the broadcast sent after a share target is picked and logs a share statistic for the
 * article. It injects its StatsManager on every receive, reads the chosen component, and, when
 * both the issue id and the news item id are present, maps the target package to a Twitter,
 * Facebook, mail or other event.
 */
package at.apa.pdfwlclient.ui.articlereader.helper

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import androidx.core.content.IntentCompat

import app.stats.StatsWrapperIssue
import app.stats.StatsManager

import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp

import timber.log.Timber

class SharingReceiver : BroadcastReceiver() {
    /**
     * Set by inject at the start of onReceive; reading it before then throws.
     */
    lateinit var statsManager: StatsManager

    override fun onReceive(context: Context, intent: Intent) {
        APAWlApp.from(context)
            .applicationComponent
            .inject(this)

        // Null when the broadcast carries no chosen component, and then nothing is logged.
        val clickedComponent = IntentCompat.getParcelableExtra(
            intent,
            Intent.EXTRA_CHOSEN_COMPONENT,
            ComponentName::class.java
        )

        Timber.v("Sharing -> ShareReceiver clickedComponent=%s", clickedComponent)

        if (clickedComponent != null) {
            val issueid = intent.extras?.getString("BUNDLE_ISSUE_ID")
            val articleid = intent.extras?.getString("BUNDLE_NEWSITEM_ID")
            // Both ids must be present; if either is missing, logging is skipped.
            if (issueid != null && articleid != null) {
                // Maps the chosen share target's package to a statistics event
                val clickedPackage = clickedComponent.packageName
                // Substring checks run in order and the first match wins: a package containing
                // both "twitter" and "mail" counts as Twitter, and "com.google.android.gm" counts
                // as mail.
                val event = if (clickedPackage.contains("twitter")) {
                    StatsEvent.ArticleShareTwitter
                } else if (clickedPackage.contains("facebook")) {
                    StatsEvent.ArticleShareFB
                } else if (clickedPackage.contains("com.google.android.gm") || clickedPackage.contains("email") || clickedPackage.contains(
                        "mail"
                    ) || clickedPackage.contains("de.gmx.mobile.android") || clickedPackage.contains("de.web.mobile.android")
                ) {
                    StatsEvent.ArticleShareMail
                } else {
                    StatsEvent.ArticleShareOther
                }

                statsManager.logEvent(
                    StatsWrapperIssue(
                        event,
                        issueId = issueid,
                        articleId = articleid,
                    )
                )
            }
        }
    }
}
