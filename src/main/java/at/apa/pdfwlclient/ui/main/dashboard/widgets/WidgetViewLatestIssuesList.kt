/*
 * Shows a dashboard widget's latest issues as a horizontal carousel, built by renderAdapter only
 * once the widget config, a non-empty issue list and a measured widget height are all present.
 * renderAdapter creates the adapter through the injected factory and adds spacing via
 * ItemOffsetDecoration. It also switches between snapping and no over-scroll depending on
 * pageSize, then fills in the title and an optional show-all button. The shared adapterRendered
 * flag keeps that setup from running twice. The other overrides toggle the loading, empty,
 * no-connection and measurement overlays. The binding is created in onFinishInflate, so every
 * method that touches it needs inflation to have finished.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.issues.IssueItemAdapter
import app.issues.IssueListType
import app.presenter2.DeeplinkView
import app.stats.StatsWrapperWidget
import app.ui.binding.LatestIssuesListWidgetBinding
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig
import at.apa.pdfwlclient.ui.main.dashboard.DashboardFragment
import at.apa.pdfwlclient.whitelabel.R
import app.issues.IssueItemAdapterFactory
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger2
import calvitra.SnapToPositionHelper

@SuppressLint("LogNotTimber")
class WidgetViewLatestIssuesList @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WidgetViewLatestIssues(context, attrs, defStyleAttr) {

    /**
     * Assigned in onFinishInflate; reading it earlier throws UninitializedPropertyAccessException,
     * which is why bindWidget returns early in edit mode.
     */
    private lateinit var binding: LatestIssuesListWidgetBinding
    /**
     * Kept so a previously added decoration can be removed before a new one is added, otherwise
     * offsets from both would add up.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null
    /**
     * Stays null until renderAdapter builds content; setEmptyState, showNoConnection and
     * onDetachedFromWindow all allow for that.
     */
    private var issueItemAdapter: IssueItemAdapter? = null

    // *****************************************************************************************
    // region Dependency Injection for Adapter Factories
    @Inject
    lateinit var issueItemAdapterFactory: IssueItemAdapterFactory

    // endregion
    // *****************************************************************************************

    override fun renderAdapter() {
        // If the callback yields a view, it is cast to DashboardFragment, and rendering stops
        // while that fragment is not added. When get() returns null the check is skipped and
        // rendering goes on.
        dashboardCallback?.get()?.let { deeplinkView ->
            if (!(deeplinkView as DashboardFragment).isAdded) {
                Logger2.logger.warn("WidgetViewLatestIssuesList (${widget.name}) -> initIssueAdapter -> DashboardFragment isAdded is false, so fragment has been detached from activity. Creating adapter would result in an IllegalStateException")
                return
            }
        }
        // A widgetHeight of -1 counts as not measured yet, so the adapter waits for layout. Once
        // adapterRendered is true, every later call skips this branch.
        if (dashboardWidgetConfig != null && issueResponse != null && !issueResponse!!.isEmpty() && widgetHeight != -1 && !adapterRendered.get()) {
            // Set before any setup so that repeated calls (new config, new response or new height)
            // cannot build a second adapter.
            adapterRendered.set(true)
            Logger2.logger.debug("WidgetViewLatestIssuesList (${widget.name}) -> initIssueAdapter")
            val mLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            binding.widget.issuesRecycler.layoutManager = mLayoutManager
            binding.widget.issuesRecycler.setHasFixedSize(true)
            val heightTotal = widgetHeight

            // height left for the issue items after the rest of the widget
            val height = heightTotal - viewUtil.dpToPx(118f)

            // for debugging height
            Log.d("WidgetViewLatestIssuesList", "onMeasure " + widget.name + " height=" + widgetHeight + ", issueHeight=" + height)
            val adapter = issueItemAdapterFactory.create(IssueListType.WIDGET_LATESTISSUES_LIST, issueWidth = -1, issueHeight = height, widget = widget)
            issueItemAdapter = adapter
            binding.widget.issuesRecycler.adapter = adapter
            ViewCompat.setNestedScrollingEnabled(binding.widget.issuesRecycler, false)
            // Removing the old decoration first keeps exactly one ItemOffsetDecoration on the
            // recycler.
            if (itemDecoration != null) {
                binding.widget.issuesRecycler.removeItemDecoration(itemDecoration!!)
            }
            itemDecoration = ItemOffsetDecoration(dashboardWidgetConfig!!, this)
            binding.widget.issuesRecycler.addItemDecoration(itemDecoration!!)
            // Any pageSize other than 1, including null, snaps items to the start edge. An
            // existing fling listener is cleared first so the helper can install its own. With
            // pageSize 1 the decoration centres a single card instead, and over-scroll glow is
            // turned off.
            if (dashboardWidgetConfig!!.pageSize == null || dashboardWidgetConfig!!.pageSize != 1) {
                val snapHelper = SnapToPositionHelper(Gravity.START, false)
                binding.widget.issuesRecycler.onFlingListener = null
                snapHelper.attachToRecyclerView(binding.widget.issuesRecycler)
            } else {
                binding.widget.issuesRecycler.overScrollMode = View.OVER_SCROLL_NEVER
            }
            // The config title is skipped only when pageSize is 1 and canShowTitle() is true; then
            // the title keeps whatever text it already has, for example from setIssueTitle.
            if (dashboardWidgetConfig!!.pageSize == null || dashboardWidgetConfig!!.pageSize != 1 || !assetsHelper.canShowTitle()) {
                binding.widget.titleView.text = dashboardWidgetConfig!!.title
            }
            adapter.setIssues(issueResponse!!)
            adapter.notifyDataSetChanged()
            binding.widget.titleView.visibility = VISIBLE
            if (dashboardWidgetConfig!!.showAll == true) {
                dashboardWidgetConfig!!.showAllLabel?.let {
                    binding.widget.showAllButton.text = it
                }
                binding.widget.showAllButton.visibility = VISIBLE
                // The config is captured at render time, so the click handler keeps using it even
                // if dashboardWidgetConfig later changes.
                val config = dashboardWidgetConfig!!
                binding.widget.showAllButton.setOnClickListener { v: View ->
                    if (dashboardCallback != null) {
                        // Nothing happens without a categoryId. Otherwise the show-all stats event
                        // is tracked before the download state for that category is shown.
                        config.categoryId?.let { category ->
                            val categoryId = category.toInt()
                            statsManager.track(StatsWrapperWidget(StatsEvent.DashboardIssueWidgetShowAll, widget.name))
                            dashboardView?.showDownloadState(categoryId, config.title, true)
                        }
                    }
                }
            } else {
                binding.widget.showAllButton.visibility = GONE
            }
        } else if (issueResponse != null && issueResponse!!.isEmpty() && dashboardWidgetConfig != null && widgetHeight != -1 && !adapterRendered.get()) {
            // An empty response shows only the title. The show-all button stays INVISIBLE, keeping
            // its space, and adapterRendered stays false, so a later non-empty response can still
            // build the carousel.
            binding.widget.titleView.text = dashboardWidgetConfig!!.title
            binding.widget.titleView.visibility = VISIBLE
            binding.widget.showAllButton.visibility = INVISIBLE
        }
    }

    // *****************************************************************************************
    // region interfaces
    override fun setLoadingState(isBufering: Boolean) {
        if (isBufering) {
            binding.widget.loadingView.visibility = VISIBLE
        } else {
            binding.widget.loadingView.visibility = GONE
        }
    }

    /**
     * Showing the empty state also clears the adapter, so no stale issues remain behind the empty
     * view.
     */
    override fun setEmptyState(showEmptyState: Boolean) {
        if (showEmptyState) {
            issueItemAdapter?.let {
                it.setIssues(emptyList())
                it.notifyDataSetChanged()
            }
            binding.widget.emptyView.visibility = VISIBLE
        } else {
            binding.widget.emptyView.visibility = INVISIBLE
        }
    }

    /**
     * Shows the widget size as width x height, for example "360x600".
     */
    override fun showIssues() {
        binding.widgetMeasurement.container.visibility = VISIBLE
        val sWidth = widgetWidth
        val sHeight = widgetHeight
        binding.widgetMeasurement.measurementText.text = "${sWidth}x$sHeight"
    }

    /**
     * Title and show-all button are hidden until renderAdapter or the empty-response branch makes
     * the title visible; the loading view is shown meanwhile.
     */
    override fun bindWidget(widget: DashboardWidget) {
        super.bindWidget(widget)
        if (isInEditMode) return
        binding.widget.titleView.visibility = INVISIBLE
        binding.widget.showAllButton.visibility = INVISIBLE
        setLoadingState(true)
    }

    /**
     * The config is fetched only when the parent did not already provide one. Before the fetch,
     * the no-connection view is set to hide after a 1000 delay.
     */
    override fun loadWidgetConfig() {
        super.loadWidgetConfig()
        if (dashboardWidgetConfig == null) {
            viewUtil.setVisibleDelayed(binding.noConnectionWidget.noConnectionView, false, 1000)
            CoroutineScope(Dispatchers.Main).launch {
                fetchDashboardWidgetConfig()
            }
        }
    }

    /**
     * The no-connection view only appears when there are no issues to show, so already loaded
     * issues stay on screen.
     */
    override fun showNoConnection() {
        super.showNoConnection()
        if (issueItemAdapter == null || issueItemAdapter!!.itemCount == 0) {
            binding.noConnectionWidget.noConnectionView.visibility = VISIBLE
        }
    }

    override fun setIssueTitle(title: String) {
        binding.widget.titleView.text = title
    }
    // endregion
    // *****************************************************************************************

    // *****************************************************************************************
    // region Lifecycle
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the adapter's subscriptions when the view leaves the window.
        issueItemAdapter?.unregisterSubscriptions()
    }
    // endregion
    // *****************************************************************************************

    // *****************************************************************************************
    // region private Classes, Interfaces and Functions
    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = LatestIssuesListWidgetBinding.bind(this)
    }

    /**
     * Sets horizontal spacing per item. With pageSize 1 it widens the gaps so a single card sits
     * roughly centred.
     */
    private class ItemOffsetDecoration(private val config: DashboardWidgetConfig, private val outerClass: WidgetViewLatestIssuesList) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val count = state.itemCount
            val position = parent.getChildAdapterPosition(view)
            var calvitraCarouselStartMargin = view.resources.getDimension(R.dimen.issues_calvitra_carousel_start_margin).toInt()
            val calvitraCarouselEndMargin = view.resources.getDimension(R.dimen.issues_calvitra_carousel_end_margin).toInt()
            var calvitraItemSeparatorSpace = view.resources.getDimension(R.dimen.issues_calvitra_item_separator_space).toInt()
            // Example on a phone: totalWidth 1080 and issueWidth 800 give (1080 - 800) / 2 - 24 =
            // 116 px on each side of a card; tablets subtract 16 instead of 24.
            if (config.pageSize != null && config.pageSize == 1) {
                val totalWidth = parent.width
                val issueWidth = view.findViewById<View>(R.id.cardView).layoutParams.width

                // for debugging height
                Logger2.logger.debug("onMeasure ${outerClass.widget.name} getItemOffsets totalWidth=$totalWidth, issueWidth=$issueWidth")

                calvitraItemSeparatorSpace = if (outerClass.resources.getBoolean(R.bool.isTablet)) {
                    (totalWidth - issueWidth) / 2 - 16
                } else {
                    (totalWidth - issueWidth) / 2 - 24
                }
                calvitraCarouselStartMargin = calvitraItemSeparatorSpace

            }
            // First item: start margin on the left, separator on the right. Last item: separator
            // on the left, end margin on the right. All other items get the separator on both
            // sides. With a single item only the first-item case applies, so the end margin is not
            // used. A position of -1 falls to the middle case unless the count is 0.
            if (position == 0) {
                outRect[calvitraCarouselStartMargin, 0, calvitraItemSeparatorSpace] = 0
            } else if (position == count - 1) {
                outRect[calvitraItemSeparatorSpace, 0, calvitraCarouselEndMargin] = 0
            } else {
                outRect[calvitraItemSeparatorSpace, 0, calvitraItemSeparatorSpace] = 0
            }
        }

    }

    companion object

    // endregion
    // *****************************************************************************************
}
