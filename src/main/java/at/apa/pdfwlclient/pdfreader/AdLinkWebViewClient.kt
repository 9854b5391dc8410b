/*
 * Intercepts every navigation in the ad web view and hands the URL to the activity's urlHelper to
 * open externally instead of loading it in place. The callback given to openExternalUrl logs a
 * page-open-ad statistic for this ad page. The statistic carries the issue id, the page's statsId
 * and the URL that the callback receives.
 */
package at.apa.pdfwlclient.pdfreader

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.stats.StatsWrapperMpsAdPage
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.PDFAdPage
import logging.Logger2

class AdLinkWebViewClient(private val activity: PDFReaderActivity, private val page: PDFAdPage) :
    WebViewClient() {

    private fun reportAdPageOpen(page: PDFAdPage, activity: PDFReaderActivity, url: String) {
        val statsId = page.statsId
        // A null statsId skips logging silently, so ad pages without one are never counted.
        statsId?.let {
            activity.statsManager
                .logEvent(StatsWrapperMpsAdPage(
                    StatsEvent.PageOpenAd,
                    PDFReaderActivity.getIssueId(activity),
                    statsId,
                    url = url
                ))
        }
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest,
    ): Boolean {
        val url = request.url.toString()
        Logger2.logger.log("PDF -> PDFAds -> shouldOverrideUrlLoading, url=$url")
        // The URL passed back by openExternalUrl is logged as the statistic's url.
        activity.urlHelper.openExternalUrl(activity, url) { reportAdPageOpen(page, activity, it) }
        // Returning true stops the WebView from loading the URL itself, for every URL.
        return true
    }
}
