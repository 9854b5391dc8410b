/*
 * Shows a dashboard widget that downloads a videocast XML feed, parses it into VideoItem entries
 * and pages through them in a ViewPager2 with a dot indicator. onFinishInflate creates the view
 * binding, and bindWidget builds the adapter, layout and autoscroll. Both must run before
 * onShowing or onHiding, which read the adapter. Feed loading runs on an IO coroutine and hands
 * its result back to the main thread for setupPager. Tapping an item pauses the audio and TTS
 * players, opens VideoActivity with the expanded URL and logs a stats event.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.audio.tts.TtsAudioPlayer
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.ui.video.VideoActivity
import at.apa.pdfwlclient.whitelabel.R
import app.audio3.AudioPlayer
import app.ui.binding.VideoCastWidgetBinding
import java.io.IOException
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
import app.stats.StatsManager
import app.stats.StatsWrapperVideocastWidget
import app.support.UrlHelper
import app.support.ViewHelper
import videocast.VideoItem
import videocast.VideoItemParser

class WidgetViewVideoCast @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WidgetView(context, attrs, defStyleAttr) {

    companion object {}

    /**
     * None of the lateinit dependencies is assigned in this class; each must be set from outside
     * before bindWidget or onShowing uses it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var preferencesHelper: AppPreferences

    lateinit var urlHelper: UrlHelper
    lateinit var audioPlayer: AudioPlayer
    lateinit var ttsPlayer: TtsAudioPlayer
    lateinit var viewUtil: ViewHelper

    lateinit var statsManager: StatsManager

    /**
     * binding is created in onFinishInflate; the adapter is created in bindWidget.
     */
    private lateinit var binding: VideoCastWidgetBinding
    private lateinit var videoCastPagerAdapter: DashboardWidgetAdapter

    /**
     * These hold the sizes from the latest measure specs, not the final measured dimensions, and
     * only feed the debug measurement text.
     */
    private var measuredWidth = 0
    private var measuredHeight = 0

    /**
     * Runs for manual swipes and autoscroll alike, so the dots always follow the current page.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

            binding.widget.dotsIndicator.setCurrentPage(position)
        }
    }

    /**
     * Touches views, so callers must be on the main thread; the dot count is read after
     * updateItems so it matches the new list.
     */
    private fun setupPager(videoItems: List<VideoItem>) {
        videoCastPagerAdapter.updateItems(videoItems)

        binding.widget.pager.getPager().run {
            adapter = videoCastPagerAdapter
        }

        binding.widget.dotsIndicator.apply {
            setAmountOfPages(videoCastPagerAdapter.itemCount)
        }
    }

    private fun onVideoItemClick(widget: DashboardWidget, videoItem: VideoItem) {
        // A null URL opens nothing and logs no stats; only the debug line below still runs.
        videoItem.url?.let { videoUrl ->
            CoroutineScope(Dispatchers.IO).launch {
                // The URL is expanded on the IO dispatcher; playback and activity start happen on
                // Main because they touch players and the UI.
                val nUrl = urlHelper.getUrlWithFeedParams(videoUrl)
                withContext(Dispatchers.Main) {
                    if (audioPlayer.isPlaying()) audioPlayer.pause()
                    if (ttsPlayer.isPlaying()) ttsPlayer.pause2()

                    val videoIntent = Intent(context, VideoActivity::class.java)
                    videoIntent.putExtra("BUNDLE_VIDEO_URL", nUrl)
                    context.startActivity(videoIntent)
                }

                // Runs back on the IO coroutine after the activity start has been issued; a
                // missing title is logged as an empty string.
                statsManager.logEvent(
                    StatsWrapperVideocastWidget(
                        statsEvent = StatsEvent.DashboardVideocastWidgetOpenItem,
                        widgetName = widget.name,
                        videoFeedTitle = videoItem.title ?: "",
                        videoFeedUrl = videoUrl
                    )
                )
            }
        }

        Logger2.debug("WidgetViewVideoCast (${widget.name}) -> onClick videoItem: $videoItem")
    }

    private fun showMeasurement(widget: DashboardWidget) {
        updateMeasurement()

        Logger2.debug("WidgetViewVideoCast (${widget.name}) -> onMeasure POST: w=$measuredWidth, h=$measuredHeight")

        // show measurement text
        if (APAWlApp.isDebugBuild() || preferencesHelper.isDeveloperMode()) {
            binding.widgetMeasurement.measurementLayout.visibility = VISIBLE
            binding.widgetMeasurement.measurementText.text = context.getString(
                R.string.dashboard_measurement, measuredWidth, measuredHeight
            )
        }
    }

    private fun parseVideoUrl() {
        Logger2.debug("WidgetViewVideoCast (${widget.name}) -> parseVideoUrl: ${widget.name}")

        // The coroutine scope is not tied to the view, so the request and setupPager can still run
        // after the view is detached.
        CoroutineScope(Dispatchers.IO).launch {
            val videoUrl = urlHelper.getDashboardVideocastWidgetUrl(widget)
            // A failed fetch yields an empty list, which is still passed to setupPager.
            val videoItems = parseVideocastXml(videoUrl)
            withContext(Dispatchers.Main) {
                Logger2.debug("WidgetViewVideoCast (${widget.name}) -> parseVideocastWidgetXml: $videoItems")

                setupPager(videoItems)
            }
        }
    }

    /**
     * Blocking network call: OkHttp's execute throws NetworkOnMainThreadException on the main
     * thread, so this must run on a background dispatcher.
     */
    private fun parseVideocastXml(sourceUrl: String): List<VideoItem> {
        Logger2.debug("WidgetViewVideoCast (${widget.name}) -> parseVideocastWidgetXml")

        var items: List<VideoItem> = emptyList()

        try {
            val request = Request
                .Builder()
                .url(sourceUrl)
                .build()

            // A new client is built on every call, with the user agent supplied by
            // UserAgentInterceptor.
            val client = OkHttpClient
                .Builder()
                .addInterceptor(UserAgentInterceptor.create(context))
                .build()

            val response = client
                .newCall(request)
                .execute()

            // A non-2xx status or a missing body leaves items empty rather than throwing.
            if (response.isSuccessful) {
                response.body?.string()?.let { body ->
                    items = VideoItemParser().parse(body)

                    Logger2.debug("WidgetViewVideoCast (${widget.name}) -> parseVideocastWidgetXml: items-size=${items.size}")
                }
            }
        } catch (ex: IOException) {
            Logger2.error(ex, "WidgetViewVideoCast (${widget.name}) -> parseVideocastWidgetXml error: ${ex.message}")
        } catch (ex: XmlPullParserException) {
            Logger2.error(ex, "WidgetViewVideoCast (${widget.name}) -> parseVideocastWidgetXml error: ${ex.message}")
        }

        return items
    }

    private fun applyFullSizeLayout() {
        binding.widget.titleView.setTextColor(ContextCompat.getColor(context, R.color.white))
        // The cast throws ClassCastException unless the pager's parent is a ConstraintLayout.
        val container = binding.widget.pager.parent as ConstraintLayout
        val set = ConstraintSet()
        // Cloning copies the container's current constraints, so only the four pager edges below
        // are changed.
        set.clone(container)
        set.connect(
            binding.widget.pager.id, ConstraintSet.TOP, container.id, ConstraintSet.TOP, 0
        )
        set.connect(
            binding.widget.pager.id, ConstraintSet.BOTTOM, container.id, ConstraintSet.BOTTOM, 0
        )
        set.connect(
            binding.widget.pager.id, ConstraintSet.RIGHT, container.id, ConstraintSet.RIGHT, 0
        )
        set.connect(
            binding.widget.pager.id, ConstraintSet.LEFT, container.id, ConstraintSet.LEFT, 0
        )

        set.applyTo(container)

        (binding.widget.pager.layoutParams as ConstraintLayout.LayoutParams).run {
            setMargins(0, 0, 0, 0)
            // Reassigning layoutParams makes the pager request a new layout, so the zeroed margins
            // take effect.
            binding.widget.pager.layoutParams = this
        }
    }

    // sets up the pager adapter and auto-scrolling
    override fun bindWidget(widget: DashboardWidget) {
        super.bindWidget(widget)

        // isInEditMode is true in the layout editor preview, where the injected helpers are
        // absent.
        if (isInEditMode) return // can only work on runtime

        // A new adapter is made on every bind, discarding earlier items, so the next onShowing
        // fetches again.
        videoCastPagerAdapter = DashboardWidgetAdapter(widget.isFullSizeImage, viewUtil,
            onItemClick = { videoItem -> onVideoItemClick(widget, videoItem) })

        binding.widget.pager.getPager().registerOnPageChangeCallback(pageChangeCallback)

        if (widget.isFullSizeImage) {
            applyFullSizeLayout()
        }

        if (widget.autoscrollEverySeconds != 0) {
            binding.widget.pager.run {
                // Converts seconds to milliseconds, e.g. 5 becomes 5000L; a value of 0 leaves
                // autoscroll unconfigured.
                autoScrollDelay = widget.autoscrollEverySeconds * 1000L
                isAutoScrollEnabled = true
                stopWhenTouch = true
            }
        }

        // Posting defers this until after a layout pass, so onMeasure has already recorded the
        // spec sizes.
        post {
            showMeasurement(widget)
        }
    }

    // start parsing the xml feed when showing widget
    override fun onShowing() {
        super.onShowing()

        // The feed is fetched only while the adapter is empty; the no-connection placeholder is
        // passed to setVisibleDelayed with false and 1000.
        if (videoCastPagerAdapter.isEmpty()) {
            viewUtil.setVisibleDelayed(binding.noConnectionLayout.content, false, 1000)

            parseVideoUrl()
        }
    }

    // show the placeholder again while no items are loaded
    override fun onHiding() {
        super.onHiding()

        if (videoCastPagerAdapter.isEmpty()) {
            // The placeholder is restored so the widget is not blank until items arrive.
            binding.noConnectionLayout.content.visibility = VISIBLE
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Pairs with the registration in bindWidget.
        binding.widget.pager.getPager().unregisterOnPageChangeCallback(pageChangeCallback)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        binding = VideoCastWidgetBinding.bind(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each MeasureSpec size is recorded before super runs, e.g. EXACTLY 1080 gives 1080, and
        // an UNSPECIFIED spec may give 0.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec)

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun reloadWidget() {
        Logger2.debug("WidgetViewVideoCast (${widget.name}) -> onReloadWidget")
        // Unlike onShowing, this fetches even when items are already loaded.
        parseVideoUrl()
    }
}
