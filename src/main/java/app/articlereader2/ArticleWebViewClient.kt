/*
 * Intercepts every navigation inside the article WebView and turns custom MPS scheme links and
 * mailto links into calls on an attached ArticleCallback, on UrlHelper, or on a mail intent, never
 * letting the WebView load the URL itself. It also keeps a freshly committed page invisible until
 * its dark query parameter matches the app's dark-mode preference, and when loading finishes it
 * pushes a non-default text size into the page through a script call. attach should be called
 * before links fire, because until then most links do nothing and link tracking is skipped.
 * External and internal link opens are reported to StatsManager with the current article's issue
 * and article ids.
 */
package app.articlereader2

import android.content.Context
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.prefs.AppPreferences
import app.stats.StatsWrapperIssue
import app.stats.StatsManager
import app.support.UrlHelper
import app.support.logVerbose
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.issue.AddOn
import logging.Logger2

class ArticleWebViewClient(
    private val context: Context,
    private val preferences: AppPreferences,
    private val statsManager: StatsManager,
    private val urlHelper: UrlHelper
) : WebViewClient() {

    /**
     * Set only by attach and null until then, so every callback-driven branch silently does
     * nothing before that call.
     */
    private var callback: ArticleCallback? = null

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A missing request or URL is still reported as handled, so the WebView never navigates on
        // its own.
        val url = request?.url?.toString() ?: return true
        Logger2.logger.logVerbose("ArticleReader -> shouldOverrideUrlLoading: ${view?.tag}, $url")

        // Prefixes are matched case-insensitively in this order, and a URL matching none of them,
        // such as a plain https link, is swallowed because the method still returns true.
        when {
            startsWithPrefix(url, "MPS.gotoarticle://")         -> openArticle(url)
            startsWithPrefix(url, "MPS.gotofirstarticle://")    -> callback?.scrollToTop()
            startsWithPrefix(url, "MPS.gotolastarticle://")     -> callback?.scrollToLast()
            startsWithPrefix(url, "MPS.gotonextarticle://")     -> callback?.scrollToNext()
            startsWithPrefix(url, "MPS.gotopreviousarticle://") -> callback?.scrollToPrevious()
            startsWithPrefix(url, "MPS.gotosection://")         -> openSection(url)
            startsWithPrefix(url, "MPS.openLinkExternal://")    -> openExternalLink(url)
            startsWithPrefix(url, "MPS.openLinkInternal://")    -> openInternalLink(url)
            startsWithPrefix(url, "MPS.addon://")               -> handleAddon(url)
            startsWithPrefix(url, "MPS.showSlideshow://")       -> showSlideshow(url)
            startsWithPrefix(url, "mailto:")                    -> sendMail(url)
        }
        return true
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        super.onPageCommitVisible(view, url)
        if (url == null) return
        // For "...?id=5&dark=true&x=1" the substring from "dark=" is "dark=true&x=1", and removing
        // "dark=" leaves "true&x=1", which starts with "true". The page then shows only in app
        // dark mode. A URL without "dark=" leaves the visibility unchanged.
        url.indexOf("dark=").takeIf { it != -1 }?.let { index ->
            val darkModeParam = url.substring(index).replace("dark=", "")
            Logger2.logger.verbose(
                "ArticleReader -> onPageCommitVisible: %s, booleanValue=%s, url=%s",
                view?.tag,
                darkModeParam,
                url
            )
            // Only show the page once its dark mode matches the app setting
            view?.visibility = when {
                preferences.isArticleReaderDarkMode && darkModeParam.startsWith("true") -> View.VISIBLE
                !preferences.isArticleReaderDarkMode && darkModeParam.startsWith("false") -> View.VISIBLE
                else -> View.INVISIBLE
            }
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        Logger2.logger.debug("ArticleReader -> onPageFinished: %s, %s", view.tag, url)
        // 100 is treated as the default size, so the script is injected only for other values, and
        // it relies on the page defining a setFontSize function.
        if (preferences.getHtmlReaderCurrentTextSize() != 100) {
            view.loadUrl("javascript:setFontSize(${preferences.getHtmlReaderCurrentTextSize()})")
        }
    }

    fun attach(customWebViewCallback: ArticleCallback) {
        callback = customWebViewCallback
    }

    private fun startsWithPrefix(url: String, prefix: String): Boolean =
        url.startsWith(prefix, ignoreCase = true)

    private fun openArticle(url: String) {
        callback?.scrollToNewsItem(url.replace("MPS.gotoarticle://", "", ignoreCase = true))
    }

    private fun openSection(url: String) {
        callback?.scrollToOwner(url.replace("MPS.gotosection://", "", ignoreCase = true))
    }

    private fun openExternalLink(url: String) {
        // The full URL, prefix included, goes to UrlHelper, and the string it hands back to the
        // lambda is what gets tracked.
        urlHelper.openExternalUrl(context, url) { trackExternalLink(it) }
    }

    private fun sendMail(url: String) {
        val mailTo = MailTo.parse(url)
        // The message/rfc822 type limits the chooser to mail apps. The to field is wrapped in an
        // array because EXTRA_EMAIL expects a string array, while cc is put as a single string.
        Intent(Intent.ACTION_SEND).apply {
            type = "message/rfc822"
            putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo.to))
            putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
            putExtra(Intent.EXTRA_CC, mailTo.cc)
            putExtra(Intent.EXTRA_TEXT, mailTo.body)
            context.startActivity(this)
        }
    }

    private fun trackExternalLink(callbackString: String) {
        // The event is logged only when a callback is attached and it reports a current article;
        // otherwise it is dropped.
        callback?.getCurrentNewsItem()?.let { issueArticle ->
            statsManager.logEvent(
                StatsWrapperIssue(
                    statsEvent = StatsEvent.ArticleOpenLinkExternal,
                    issueId = issueArticle.owningIssueId,
                    articleId = issueArticle.id,
                    url = callbackString
                )
            )
        }
    }

    private fun openInternalLink(url: String) {
        urlHelper.openInternalUrlInInAppBrowser(context, url, false) { trackInternalLink(it) }
    }

    private fun trackInternalLink(callbackString: String) {
        // Same as trackExternalLink but with the internal-link event.
        callback?.getCurrentNewsItem()?.let { issueArticle ->
            statsManager.logEvent(
                StatsWrapperIssue(
                    statsEvent = StatsEvent.ArticleOpenLinkInternal,
                    issueId = issueArticle.owningIssueId,
                    articleId = issueArticle.id,
                    url = callbackString
                )
            )
        }
    }

    private fun showSlideshow(url: String) {
        callback?.let { callback ->
            val uri = Uri.parse(url)
            // Without an images parameter nothing happens.
            uri.getQueryParameter("images")?.let { queryString ->
                val imagePaths = queryString.filterNot { it.isWhitespace() }.split(",")
                if (imagePaths.isNotEmpty()) {
                    // A missing or non-numeric position becomes -1.
                    val position = uri.getQueryParameter("position")?.toIntOrNull() ?: -1
                    callback.openSlideshow(position, imagePaths)
                } else {
                    Logger2.logger.warn("ArticleReader -> handleMpsOpenSlideshow -> imagePaths is empty")
                }
            }
        }
    }

    private fun handleAddon(url: String) {
        val urlAfterProtocol = url.replaceFirst("MPS.addon://", "", ignoreCase = true)
        parseAddon(urlAfterProtocol)?.let { addon ->
            dispatchAddon(addon, url)
        } ?: Logger2.logger.warn("ArticleReader -> handleMpsAddon -> parseAddon for $url returned null")
    }

    private fun parseAddon(urlAfterProtocol: String): AddOn? {
        try {
            var addonId = urlAfterProtocol
            if (urlAfterProtocol.contains("#")) {
                // Everything before the first "#" is the addon id, so "abc#2" gives "abc".
                addonId = urlAfterProtocol.substring(0, urlAfterProtocol.indexOf("#"))
            }

            // Returns the first matching addon of the current news item, or null when there is no
            // callback, no current item, no addon list or no match.
            return callback?.getCurrentNewsItem()?.addOnList?.firstOrNull { it.addonId == addonId }
        } catch (e: Exception) {
            Logger2.logger.error(e, "Exception getting Addon: ${e.message}")
        }
        return null
    }

    private fun dispatchAddon(addon: AddOn, url: String) {
        // Addon types other than these four are ignored.
        when (addon.type) {
            "slideshow" -> {
                val slideshowNumber = url.indexOf("#").takeIf { it != -1 }?.let { index ->
                    try {
                        url.substring(index + 1).toInt()
                    } catch (e: NumberFormatException) {
                        Logger2.logger.warn("slideshowNumber: NumberFormatException")
                        -1
                    }
                } ?: -1
                Logger2.logger.debug("Slideshow -> url: $url, position: $slideshowNumber")
                callback?.openSlideshowAddon(slideshowNumber, addon)
            }
            "video" -> callback?.startVideoActivity(addon)
            "articleLink" -> callback?.openArticleLinkAddon(addon)
            "weblink" -> callback?.openLinkAddon(addon)
        }
    }
}
