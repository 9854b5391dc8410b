/*
 * Shows one downloaded article per RecyclerView page, each in a web view that loads a local HTML
 * file with query parameters for client version, device type, locale, font size and dark mode.
 * Each page's web view is stored under a position-based tag in a map of weak references, so
 * callers can reach the bound views through getVisibleWebViews and getWebViewByPosition until
 * onViewRecycled drops the entry. setNewsItems replaces the list and rebinds every page, while
 * notifySectionDownload rebinds only one section's pages, so a page whose file was missing can
 * load once its section arrives.
 */
package app.articlereader

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.articlereader2.ArticleWebViewClient
import articledata.ArticleReaderItem as NewsItemWithSection
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.support.DeviceHelper
import app.support.DownloadStorage
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.ui.articlereader.webview.ArticleReaderWebView
import at.apa.pdfwlclient.util.articlereader.SynchronousJavascriptInterface
import at.apa.pdfwlclient.whitelabel.R
import logging.Logger2
import java.io.File
import java.lang.ref.WeakReference

class ArticleReaderAdapter (
    private val issueId : String,
    private val assetsHelper: AssetsHelper,
    private val preferencesHelper: AppPreferences,
    private val deviceHelper : DeviceHelper,
    private val fileUtil : DownloadStorage,
    private val customWebViewClient : ArticleWebViewClient,
    private val synchronousJavascriptInterface: SynchronousJavascriptInterface
) : RecyclerView.Adapter<ArticleReaderAdapter.ArticleViewHolder>(){


    /**
     * Each holder gets the shared web view client and JavaScript interface once, at creation, so
     * every later bind reuses them without registering them again.
     */
    class ArticleViewHolder(itemView: View,
                            customWebViewClient: ArticleWebViewClient,
                            synchronousJavascriptInterface: SynchronousJavascriptInterface) : RecyclerView.ViewHolder(itemView) {
        val webView : ArticleReaderWebView = itemView.findViewById(R.id.articleWebView)
        val noContentView : TextView = itemView.findViewById(R.id.articlereader_nocontent_tv)

        init {
            webView.addJavascriptInterface(synchronousJavascriptInterface, synchronousJavascriptInterface.getInterfaceName())
            webView.webViewClient = customWebViewClient
        }

    }

    private var newsItems: List<NewsItemWithSection> = emptyList()
    /**
     * Insertion order is kept, so getVisibleWebViews lists views in bind order; weak references
     * mean this map alone never keeps a view alive.
     */
    private var webViews: MutableMap<String, WeakReference<WebView>> = LinkedHashMap()

    companion object {}

    override fun getItemCount(): Int {
        return newsItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.articlereader_adapter, parent, false)
        return ArticleViewHolder(itemView, customWebViewClient, synchronousJavascriptInterface)
    }


    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        // Otherwise the webView is still visible before we can really show it.
        // Hence we make it invisible first
        holder.webView.setVisibility(View.INVISIBLE)

        // Position 3 gives "ArticleAdapterView-3"; getWebViewByPosition builds the same string, so
        // both formats must stay identical.
        val tag = "ArticleAdapterView-$position"
        holder.webView.tag = tag

        Logger2.logger.log("ArticleReader ($issueId) -> onBindViewHolder: %s", tag)

        // Colours are chosen on every bind, so a dark mode change shows up only on pages that get
        // rebound.
        if(preferencesHelper.isArticleReaderDarkMode()){
            holder.webView.setBackgroundColor(holder.webView.context.getColor(R.color.articlereader_background_darkmode))
            holder.noContentView.setTextColor(holder.noContentView.context.getColor(R.color.articlereader_no_content_text_darkmode))
        } else {
            holder.webView.setBackgroundColor(holder.webView.context.getColor(R.color.articlereader_background))
            holder.noContentView.setTextColor(holder.noContentView.context.getColor(R.color.articlereader_no_content_text))
        }


        val articleFileUrl = buildArticleFileUrl(newsItems[position].item)

        // Only pages whose file exists are registered and loaded; otherwise the no-content text
        // shows and this method leaves the web view invisible.
        if (articleFileUrl != null) {
            webViews[tag] = WeakReference(holder.webView)
            Logger2.logger.log("ArticleReader ($issueId) -> Adapter -> onBindViewHolder visibleWebViews=${webViews.map { it.key }}")

            loadUrl(holder.webView, articleFileUrl)
            holder.noContentView.visibility = View.GONE
        } else {
            holder.noContentView.visibility = View.VISIBLE
        }
    }

    /**
     * Joins the owning issue's directory, the item's directory and its html name, and returns a
     * file URL only when that file exists; null means no content.
     */
    private fun buildArticleFileUrl(item: NewsItem) : String? {
        val file = File(fileUtil.getIssuesDir(item.owningIssueId).toString() + File.separator + item.directory + File.separator + item.html)
        Logger2.logger.log("ArticleReader ($issueId) -> Directory of NewsItem: %s", file.absolutePath)

        return if (file.exists()) {
            "file:///" + file.absolutePath
        } else {
            null
        }
    }

    private fun loadUrl(view: WebView, url: String){
        // Client version and locale are URI-encoded, while device type, font size and the dark
        // flag go in as they are, e.g. dark mode on appends "&dark=true".
        val clientVersion   = Uri.encode(assetsHelper.getClientVersion())
        val deviceType      = deviceHelper.getDeviceType()
        val deviceLocale    = Uri.encode(deviceHelper.getLocale())
        val fontSize        = preferencesHelper.getHtmlReaderCurrentTextSize();
        val darkMode        = preferencesHelper.isArticleReaderDarkMode();

        // Building a single parameterized url for loading html file
        val urlWithParameters = "$url?clientVersion=$clientVersion&deviceType=$deviceType&deviceLocale=$deviceLocale&currentFontSize=$fontSize&dark=$darkMode"
        Logger2.logger.log("ArticleReader ($issueId) -> loadUrl: ${view.tag}, $urlWithParameters")
        view.loadUrl(urlWithParameters)
    }

    override fun onViewRecycled(holder: ArticleViewHolder) {
        val tag = holder.webView.tag
        // The entry is removed only if it still points to this very view, because another holder
        // may since have been bound at the same position and replaced it; removing then would lose
        // the live view.
        if (webViews[tag]?.get() === holder.webView) {
            webViews.remove(tag)
        }

        Logger2.logger.log("ArticleReader ($issueId) -> Adapter -> onViewRecycled(tag: $tag, visibleWebViews=${webViews.map { it.key }}")

        super.onViewRecycled(holder)
    }


    fun getVisibleWebViews() : List<WebView> {
        var webViewList = ArrayList<WebView>()
        // Iterates over a copy of the entries and skips references that have been cleared.
        for (entry in webViews.toList()) {
            val webView = entry.second.get()
            if(webView != null){
                webViewList.add(webView)
            }
        }

        return webViewList
    }

    /**
     * Returns null when that position was never bound with an existing file, has been recycled or
     * its view was collected.
     */
    fun getWebViewByPosition(position: Int): WebView? {
        val tag = "ArticleAdapterView-$position"
        val webView = webViews[tag]?.get()
        Logger2.logger.log("ArticleReader ($issueId) -> Adapter -> getWebViewByPosition ($position) with tag=$tag: webView=$webView")
        return webView
    }




    fun notifySectionDownload(sectionId: String) {

        Logger2.logger.log("ArticleReader ($issueId) -> notifySectionDownload(sectionId: $sectionId)")

        // Every index whose section id matches is marked changed, which runs onBindViewHolder
        // again and re-checks the file; with no match nothing happens.
        newsItems.withIndex()
            .filter { it.value.section.id == sectionId }
            .map { it.index }
            .forEach {
                Logger2.logger.log("ArticleReader ($issueId) -> notifySectionDownload - refreshing page with index $it")
                notifyItemChanged(it)
            }
    }

    /**
     * The list is replaced whole and every page rebinds; the web view map is not cleared here,
     * entries leave it only through onViewRecycled.
     */
    fun setNewsItems(newsItemsWithSection: List<NewsItemWithSection> ) {
        this.newsItems = newsItemsWithSection
        notifyDataSetChanged()
    }

}
