/*
 * Prints an article's full text by loading its URL into a new WebView, logging an ArticlePrint
 * event as it starts the load. The WebView's PrintWebViewClient sends the finished page to the
 * system print service. The WebView is held from print until the client clears it through
 * setWebView.
 */
package print

import android.content.Context
import android.webkit.WebView
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.issue.NewsItem
import app.stats.StatsWrapperIssue
import app.stats.StatsManager
import logging.Logger2

class PrintHelper(
    private val statsManager: StatsManager
) {
    private var webView: WebView? = null

    fun print(context: Context, issueTitle: String?, fullTextUrl: String?, newsItem: NewsItem) {
        // Without a URL nothing loads and no event is logged.
        if (fullTextUrl == null) {
            return
        }
        // A null issueTitle still appears in the text, giving "null - Headline".
        val title = "$issueTitle - ${newsItem.title}"
        Logger2.logger.log("PrintHelper -> print document \"%s\" with print api", title)
        // Any earlier load that is still pending is stopped before its WebView is replaced.
        webView?.let {
            Logger2.logger.log("PrintHelper -> stopLoading webview")
            it.stopLoading()
        }
        webView = WebView(context)
        webView?.settings?.allowFileAccess = true
        webView?.webViewClient = PrintWebViewClient(fullTextUrl, title, context, this)
        webView?.loadUrl(fullTextUrl)
        val trackingEvent = StatsWrapperIssue(
            statsEvent = StatsEvent.ArticlePrint,
            issueId = newsItem.owningIssueId,
            articleId = newsItem.id
        )
        statsManager.logEvent(trackingEvent)
    }

    fun setWebView(webView: WebView?) {
        this.webView = webView
    }
}
