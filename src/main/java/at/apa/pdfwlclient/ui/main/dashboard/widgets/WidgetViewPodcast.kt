/*
 * Shows a dashboard widget as a paged carousel of podcasts and opens a playlist screen for the
 * chosen one. bindWidget builds the adapter, picks a logo or the title for the header and hooks
 * the page indicator to the pager. onWidgetShown and reload fetch the items on an IO coroutine and
 * bind them back on the main thread. A tapped item goes through selectPodcast, which stores it and
 * calls openPlayer; onWidgetClick then needs that stored podcast to log a stats event, launch the
 * playlist activity and clear the selection. The playerOpening flag drops further taps until the
 * view is visible again.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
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
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import at.apa.pdfwlclient.whitelabel.R
import app.podcast.Podcast
import app.prefs.AppPreferences
import app.support.ViewHelper
import app.stats.StatsManager
import app.stats.StatsWrapperPodcastWidget
import app.support.AppUtils
import app.support.withOptionalName
import app.support.UrlHelper
import app.ui.binding.PodcastWidgetBinding2
import com.bumptech.glide.Glide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2

class WidgetViewPodcast @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    WidgetView(context, attrs, defStyle) {

    /**
     * Created in onFinishInflate, so any use before inflation finishes throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: PodcastWidgetBinding2
    /**
     * These four are assigned from outside and must be set before bindWidget runs, since
     * bindWidget, logMeasurement, parsePodcastUrl and onWidgetClick read them.
     */
    lateinit var viewUtil: ViewHelper
    lateinit var statsManager: StatsManager
    lateinit var urlHelper: UrlHelper
    lateinit var preferencesHelper: AppPreferences

    /**
     * Created in bindWidget, so onWidgetShown and onWidgetHidden must not run before it.
     */
    private lateinit var podcastWidgetAdapter: AudioItemAdapter
    private var inflater: LayoutInflater? = null

    /**
     * Set by onWidgetClick and reset when this view becomes visible; while true, selectPodcast
     * ignores taps.
     */
    private var playerOpening = false

    /**
     * Holds the tapped podcast between selectPodcast and onWidgetClick, which always clears it.
     */
    private var selectedPodcast: Podcast? = null

    /**
     * Sizes taken from the measure specs, not the final measured dimensions; only logMeasurement
     * reads them.
     */
    private var measuredWidth: Int = 0
    private var measuredHeight: Int = 0

    /**
     * Keeps the page indicator on the pager's current page; registered in bindWidget and removed
     * in onDetachedFromWindow.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            binding.widget.pageIndicator.setCurrentPage(position)
        }
    }

    /**
     * Hands the items to the adapter, sizes the indicator to the item count and applies the
     * full-size and autoscroll options.
     */
    private fun bindPodcasts(widget: DashboardWidget, items: List<Podcast>) {
        podcastWidgetAdapter.setItems(items)

        binding.widget.carousel.pager.adapter = podcastWidgetAdapter
        binding.widget.pageIndicator.setAmountOfPages(items.size)

        // In full-size mode the title turns white and the carousel is pinned to all four parent
        // edges with zero margin so it fills the parent.
        if (this.widget.isFullSizeImage) {
            binding.widget.title.setTextColor(ContextCompat.getColor(context, R.color.white))

            (binding.widget.carousel.parent as ConstraintLayout).run {
                // Cloning copies the parent's current constraints, so applyTo changes only the
                // carousel's edges.
                val constraintSet = ConstraintSet()
                constraintSet.clone(this)
                constraintSet.connect(
                    binding.widget.carousel.id,
                    ConstraintSet.TOP,
                    id,
                    ConstraintSet.TOP,
                    0
                )
                constraintSet.connect(
                    binding.widget.carousel.id,
                    ConstraintSet.BOTTOM,
                    id,
                    ConstraintSet.BOTTOM,
                    0
                )
                constraintSet.connect(
                    binding.widget.carousel.id,
                    ConstraintSet.RIGHT,
                    id,
                    ConstraintSet.RIGHT,
                    0
                )
                constraintSet.connect(
                    binding.widget.carousel.id,
                    ConstraintSet.LEFT,
                    id,
                    ConstraintSet.LEFT,
                    0
                )
                constraintSet.applyTo(this)
                // The layout-param margins are zeroed too, so no gap stays beside the pinned
                // edges.
                val layoutParams = binding.widget.carousel.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.setMargins(0, 0, 0, 0)
                binding.widget.carousel.layoutParams = layoutParams
            }
        }

        // Zero leaves autoscroll untouched; otherwise seconds become milliseconds, e.g. 5 gives
        // 5000L, and scrolling stops once the user touches the carousel.
        if (widget.autoscrollEverySeconds != 0) {
            binding.widget.carousel.setAutoScrollDelay(
                (widget.autoscrollEverySeconds * 1000L)
            )
            binding.widget.carousel.setAutoScrollEnabled(true)
            binding.widget.carousel.setStopWhenTouch(true)
        }
    }

    private fun selectPodcast(clickedPodcast: Podcast) {
        // Taps on items with an empty link, or while the player is opening, are dropped.
        if (clickedPodcast.link.isNotEmpty() && !playerOpening) {
            selectedPodcast = clickedPodcast
            openPlayer(clickedPodcast.paidContentType)
        }
    }

    /**
     * Runs from a posted callback after layout; in debug builds or developer mode it also shows
     * the recorded sizes in an overlay.
     */
    private fun logMeasurement(widget: DashboardWidget) {
        refreshLayout()
        Logger2.logger.info("WidgetViewPodcast (${widget.name}) -> onMeasure POST: w=$measuredWidth h=$measuredHeight")
        if (APAWlApp.isDebug() || preferencesHelper.isDeveloperMode) {
            findViewById<FrameLayout>(R.id.measurement).visibility = VISIBLE
            findViewById<TextView>(R.id.tv_measurement).text = context.getString(
                R.string.dashboard_measurement,
                measuredWidth,
                measuredHeight
            )
        }
    }

    /**
     * Called on an IO coroutine, so each view change is switched to the main thread. An empty
     * widget URL does nothing at all; a failed load is only logged, leaving the current items in
     * place, and the loader is hidden after either result.
     */
    private suspend fun parsePodcastUrl() {
        withOptionalName("parsePodcastUrl") {
            Logger2.logger.info("WidgetViewPodcast (${widget.name}) -> parsePodcastUrl")
            if (widget.url.isNotEmpty()) {
                withContext(Dispatchers.Main) {
                    binding.widget.loader.visibility = VISIBLE
                }
                val url = widget.url
                val podcastUrl = urlHelper.getDashboardPodcastWidgetUrl(url)

                when (val result = urlHelper.loadNewsTickerItems(podcastUrl)) {
                    is RemoteResult.Success -> {
                        val podcastItems = result.value
                        withContext(Dispatchers.Main) {
                            Logger2.logger.info("WidgetViewPodcast (${widget.name}) -> parsePodcasts, items-size=${podcastItems.size}")
                            bindPodcasts(widget, podcastItems)
                        }
                    }

                    is RemoteResult.Failure -> {
                        Logger2.logger.error(
                            result.exception,
                            "WidgetViewPodcast (${widget.name}) -> parsePodcasts: error ${result.exception.message}"
                        )
                    }
                }
                withContext(Dispatchers.Main) {
                    binding.widget.loader.visibility = GONE
                }
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden view's space, so the header does not shift when
     * switching.
     */
    private fun setPodcastLogoVisible(show: Boolean) {
        if (show) {
            binding.widget.title.visibility = INVISIBLE
            binding.widget.logo.visibility = VISIBLE
        } else {
            binding.widget.title.visibility = VISIBLE
            binding.widget.logo.visibility = INVISIBLE
        }
    }

    override fun bindWidget(widget: DashboardWidget) {
        super.bindWidget(widget)

        // The layout preview stops here, so no adapter, logo loading or callbacks are set up
        // there.
        if (this.isInEditMode) {
            return
        }

        this.inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.podcastWidgetAdapter =
            AudioItemAdapter(this.widget.isFullSizeImage, viewUtil) { selectPodcast(it) }

        // A logo URL wins over a drawable resource, and the title shows only when neither is set;
        // Glide is used only when the logo's context is valid for it.
        if (!widget.logoUrl.isNullOrEmpty() && AppUtils.isValidContextForGlide(binding.widget.logo.context)) {
            setPodcastLogoVisible(true)
            Glide.with(binding.widget.logo.context).load(widget.logoUrl)
                .into(binding.widget.logo)
        } else {
            // if drawable is 0 when not set
            if (widget.logoDrawable != 0) {
                setPodcastLogoVisible(true)
                binding.widget.logo.setImageResource(widget.logoDrawable)
            } else {
                setPodcastLogoVisible(false)
            }
        }

        binding.widget.carousel.pager.registerOnPageChangeCallback(pageChangeListener)

        // Posting defers the log until after the next layout pass, when onMeasure has stored the
        // sizes.
        post { logMeasurement(widget) }
    }

    override fun onWidgetShown() {
        super.onWidgetShown()
        // Items are fetched only while the adapter is empty, so showing the widget again does not
        // reload data already bound.
        if (this.podcastWidgetAdapter.hasNoItems()) {
            viewUtil.setVisibleDelayed(binding.noConnection.noConnectionView, false, 1000)
            CoroutineScope(Dispatchers.IO).launch {
                parsePodcastUrl()
            }
        }
    }

    override fun onWidgetHidden() {
        super.onWidgetHidden()
        // With no items, the no-connection view is shown while hidden, so it is already in place
        // if the widget reappears before data arrives.
        if (podcastWidgetAdapter.hasNoItems()) {
            binding.noConnection.noConnectionView.visibility = VISIBLE
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        binding.widget.carousel.pager.unregisterOnPageChangeCallback(pageChangeListener)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = PodcastWidgetBinding2.bind(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The spec sizes are recorded before the superclass measures, for logMeasurement to
        // report.
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        Logger2.logger.info("WidgetViewPodcast (${widget.name}) -> onVisibilityChanged: $visibility")
        // Becoming visible again, such as on return from the player, re-enables item taps.
        if (visibility == VISIBLE) {
            playerOpening = false
        }
    }

    /**
     * Unlike onWidgetShown, this fetches even when items are already bound.
     */
    override fun reload() {
        Logger2.logger.info("WidgetViewPodcast (${widget.name}) -> onReloadWidget}")

        CoroutineScope(Dispatchers.IO).launch {
            parsePodcastUrl()
        }
    }

    /**
     * Needs selectPodcast to have stored a podcast first; with one it logs the widget name, title
     * and link and launches the playlist with that link. The selection is cleared in both
     * branches, so each click needs a fresh tap.
     */
    override fun onWidgetClick() {
        if (selectedPodcast != null) {
            playerOpening = true
            statsManager.logEvent(
                StatsWrapperPodcastWidget(
                    StatsEvent.DashboardWidgetOpenPodcast,
                    widget.name,
                    selectedPodcast!!.title,
                    selectedPodcast!!.link
                )
            )
            AudioPodcastPlaylistActivity.launch(context, selectedPodcast!!.link)
        } else {
            Logger2.logger.warning("WidgetViewPodcast (${widget.name}) -> The clicked podcast must be set before the authorized check.")
        }
        selectedPodcast = null
    }

    companion object
}
