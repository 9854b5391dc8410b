/*
 * Shows a dashboard widget that downloads an RSS feed off the main thread, parses it into articles
 * and pages through them in a carousel. The carousel has a page indicator and a header that shows
 * either a logo or text. onFinishInflate must create the binding before bindWidget runs, and
 * bindWidget builds the adapter that onVisible, onHidden and populateFeed later rely on. Feed
 * loading runs on the IO dispatcher, and the parsed list is handed back to the main thread for
 * display. Tapping an article stores it in clickedArticle and starts the authorization check, and
 * onArticleClick later opens that stored article and clears it.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.whitelabel.R
import com.bumptech.glide.Glide
import app.ui.binding.RssWidgetBinding
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import app.bookmarks.UserAgentInterceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.xmlpull.v1.XmlPullParserException
import app.prefs.AppPreferences
import rss.RssArticle
import rss.RssParser
import app.stats.StatsManager
import app.stats.StatsWrapperRssWidget
import app.stats.StatsWrapperWidget
import app.support.AppUtils
import app.support.UrlHelper
import app.support.ViewHelper

class WidgetViewRssFeed @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    WidgetView(context, attrs, defStyleAttr) {

    /**
     * Assigned in onFinishInflate; reading it before inflation finishes throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: RssWidgetBinding

    @Inject
    lateinit var viewUtil: ViewHelper

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var preferencesHelper: AppPreferences

    /**
     * Created only in bindWidget, so onVisible and onHidden must not run before a widget is bound.
     */
    private lateinit var viewPagerAdapter: NewsItemAdapter
    /**
     * These hold the raw spec sizes from the latest onMeasure call, not the final measured
     * dimensions.
     */
    private var measuredWidth = 0
    private var measuredHeight = 0
    /**
     * Set by onRssArticleSelected and cleared at the end of every onArticleClick call.
     */
    private var clickedArticle: RssArticle? = null

    override fun bindWidget(widget: DashboardWidget) {
        super.bindWidget(widget)
        // In the layout editor this returns before the adapter, Glide and the page callback are
        // set up.
        if (isInEditMode) return
        viewPagerAdapter = NewsItemAdapter(
            widget.isFullSizeImage,
            viewUtil
        ) { rssArticle -> onRssArticleSelected(rssArticle) }
        // A logo URL takes precedence over a drawable resource, and 0 means no drawable. Glide
        // loads only when the context passes the validity check; with neither a URL nor a
        // drawable, the text header is shown instead.
        if (!TextUtils.isEmpty(widget.logoUrl) && AppUtils.isValidContextForGlide(binding.rss.logo.context)) {
            setRssLogoVisible(true)
            Glide.with(binding.rss.logo.context)
                .load(widget.logoUrl)
                .into(binding.rss.logo)
        } else if (widget.logoDrawable != 0) {
            setRssLogoVisible(true)
            binding.rss.logo.setImageResource(widget.logoDrawable)
        } else setRssLogoVisible(false)
        // Paired with the unregister call in onDetachedFromWindow.
        binding.rss.carousel.pager.registerOnPageChangeCallback(pageChangeListener)
        // Posting defers this until after layout, so the sizes captured in onMeasure are filled
        // in.
        post {
            showMeasurement()
        }
    }

    override fun onVisible() {
        super.onVisible()
        // Loads only while the adapter is empty, so a feed already on screen is not refetched on
        // every visibility change. The no-connection view is set not visible after a 1000 ms
        // delay.
        if (viewPagerAdapter.hasNoItems()) {
            viewUtil.setVisibleDelayed(binding.noConnection.content, false, 1000)
            loadRssFeed()
        }
    }

    override fun onHidden() {
        super.onHidden()
        // While hidden with no items, the no-connection placeholder stays shown.
        if (viewPagerAdapter.hasNoItems()) {
            binding.noConnection.content.visibility = View.VISIBLE
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        binding.rss.carousel.pager.unregisterOnPageChangeCallback(pageChangeListener)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = RssWidgetBinding.bind(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // getSize ignores the spec mode, so an AT_MOST spec of 800 is stored as 800 even if the
        // view ends up smaller.
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun reloadWidget() {
        // Unlike onVisible, this reloads even when articles are already shown.
        Logger2.logger.log("WidgetViewRssFeed (${widget.name}) -> onReloadWidget")
        loadRssFeed()
    }

    override fun onArticleClick() {
        clickedArticle?.let {
            // When the URL helper handles the link itself, only a URL-action event is logged;
            // otherwise the article is opened as a feed item.
            if (urlHelper.shouldOverrideUrlLoading(context, dashboardCallback, it.link)) {
                Logger2.logger.log("Rss shouldOverrideUrlLoading: action valid! %s", it.link)
                statsManager.logEvent(
                    StatsWrapperWidget(
                        StatsEvent.DashboardRssWidgetPerformURLAction,
                        widget.name,
                        it.link
                    )
                )
                if (urlHelper.isInternalOrExternalLink(it.link)) {
                    // For these links the tracked target is the "url" query parameter, which is
                    // null when the parameter is absent.
                    urlHelper.trackDashboardWidgetOpenLink(Uri.parse(it.link).getQueryParameter("url"), widget.name)
                }
            } else {
                statsManager.logEvent(
                    StatsWrapperRssWidget(
                        StatsEvent.DashboardRSSWidgetOpenItem,
                        it.channelTitle ?: "",
                        widget.url, it.guid ?: "", it.title ?: "", it.link, widget.name
                    )
                )
                // Strips leading and trailing characters up to and including the space character,
                // which covers whitespace and control characters.
                val feedUrl = it.link.trim { c -> c <= ' ' }
                // The feed parameters are computed on IO, and openUrl is called back on the main
                // thread.
                CoroutineScope(Dispatchers.IO).launch {
                    val urlWithParams = urlHelper.getUrlWithFeedParams(feedUrl)
                    withContext(Dispatchers.Main) {
                        urlHelper.openUrl(context, urlWithParams, true, authHeaderType = widget.authHeaderType)
                    }
                }
            }
        } ?: run {
            Logger2.logger.warn("The clicked article must be set before the authorized check.")
        }
        // Cleared on every path, so a later call without a new selection reaches the warning
        // branch.
        clickedArticle = null
    }

    private val pageChangeListener: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Keeps the indicator in step with both swipes and auto-scroll page changes.
            binding.rss.pageIndicator.setCurrentPage(position)
        }
    }

    private fun populateFeed(widget: DashboardWidget, articles: List<RssArticle>) {
        // The items are set before the adapter is attached. An empty list gives zero indicator
        // pages.
        viewPagerAdapter.setItems(articles)
        binding.rss.carousel.pager.adapter = viewPagerAdapter
        binding.rss.pageIndicator.setAmountOfPages(articles.size)
        // For full-size images the header text turns white, and the carousel is pinned to all four
        // container edges with zero margins so it fills the container.
        if (widget.isFullSizeImage) {
            binding.rss.logoText.setTextColor(ContextCompat.getColor(context, R.color.white))
            //Make slider full width
            val containerView = binding.rss.carousel.parent as ConstraintLayout
            val constraint = ConstraintSet()
            constraint.clone(containerView)
            constraint.connect(
                binding.rss.carousel.id, ConstraintSet.TOP,
                containerView.id, ConstraintSet.TOP, 0
            )
            constraint.connect(
                binding.rss.carousel.id, ConstraintSet.BOTTOM,
                containerView.id, ConstraintSet.BOTTOM, 0
            )
            constraint.connect(
                binding.rss.carousel.id, ConstraintSet.RIGHT,
                containerView.id, ConstraintSet.RIGHT, 0
            )
            constraint.connect(
                binding.rss.carousel.id, ConstraintSet.LEFT,
                containerView.id, ConstraintSet.LEFT, 0
            )
            constraint.applyTo(containerView)
            // This also clears margins on the carousel's own layout params, which the
            // ConstraintSet connections do not reset.
            val layoutParams = binding.rss.carousel.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.setMargins(0, 0, 0, 0)
            binding.rss.carousel.layoutParams = layoutParams
        }
        // The delay converts seconds to milliseconds, so 5 becomes 5000 ms. A value of 0 leaves
        // auto-scroll untouched, and touching the carousel stops scrolling.
        if (widget.autoscrollEverySeconds != 0) {
            binding.rss.carousel.setAutoScrollDelay(widget.autoscrollEverySeconds * 1000L)
            binding.rss.carousel.setAutoScrollEnabled(true)
            binding.rss.carousel.setStopWhenTouch(true)
        }
    }

    private fun onRssArticleSelected(rssArticle: RssArticle) {
        // Articles with an empty link are ignored: nothing is stored and no authorization check
        // starts.
        if (rssArticle.link.isNotEmpty()) {
            clickedArticle = rssArticle
            checkAuthorization(rssArticle.paidContentType)
        }
    }

    /**
     * onPostLayout runs first. The size overlay is shown only if developer mode is on, either
     * through the app flag or through the preferences.
     */
    private fun showMeasurement() {
        onPostLayout()
        Logger2.logger.log(
            "onMeasure POST WidgetViewRssFeed(${widget.name}): w=" + measuredWidth + ", h=" + measuredHeight
        )
        if (APAWlApp.isDeveloperMode() || preferencesHelper.isDeveloperMode()) {
            val measurement = findViewById<FrameLayout>(R.id.measurement)
            measurement.visibility = View.VISIBLE
            val tvMeasurement = findViewById<TextView>(R.id.tv_measurement)
            tvMeasurement.text =
                context.getString(R.string.dashboard_measurement, measuredWidth, measuredHeight)
        }
    }

    private fun loadRssFeed() {
        Logger2.logger.log("parseRssUrl: ${widget.name}")
        // Each call starts a new coroutine in a fresh scope.
        CoroutineScope(Dispatchers.IO).launch {
            val rssUrl = urlHelper.getDashboardRssWidgetUrl(widget)
            val articles = downloadAndParseFeed(rssUrl)
            withContext(Dispatchers.Main) {
                populateFeed(widget, articles)
            }
        }
    }

    /**
     * Blocking call that must run off the main thread. It returns an empty list on a non-success
     * status, a null body, an IOException or an XML parse error. Each call builds its own
     * OkHttpClient with the user-agent interceptor, and use closes the response.
     */
    private fun downloadAndParseFeed(rssUrl: String): List<RssArticle> {
        var rssArticles: List<RssArticle> = emptyList()
        try {
            val request = Request.Builder().url(rssUrl).build()
            val client: OkHttpClient = OkHttpClient.Builder()
                .addInterceptor(UserAgentInterceptor.create(context))
                .build()
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    val rssXml = response.body?.string()
                    if (rssXml != null) {
                        val rssParser = RssParser()
                        rssArticles = rssParser.parse(rssXml)
                    }
                } else {
                    Logger2.logger.log("WidgetViewRssFeed (${widget.name}) -> parseRssWidgetXml response unsuccessful: $response")
                }
            }
        } catch (e: IOException) {
            Logger2.logger.error(e, "WidgetViewRssFeed (${widget.name}) -> parseRssWidgetXml error: ${e.message}")
        } catch (e: XmlPullParserException) {
            Logger2.logger.error(e, "WidgetViewRssFeed (${widget.name}) -> parseRssWidgetXml error: ${e.message}")
        }
        return rssArticles
    }

    /**
     * INVISIBLE, unlike GONE, keeps the hidden view's space, so the header layout does not shift
     * when switching between logo and text.
     */
    private fun setRssLogoVisible(isVisible: Boolean) {
        if (isVisible) {
            binding.rss.logoText.visibility = View.INVISIBLE
            binding.rss.logo.visibility = View.VISIBLE
        } else {
            binding.rss.logoText.visibility = View.VISIBLE
            binding.rss.logo.visibility = View.INVISIBLE
        }
    }

    companion object
}
