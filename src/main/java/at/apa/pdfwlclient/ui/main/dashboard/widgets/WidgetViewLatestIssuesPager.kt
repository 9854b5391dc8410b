package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig
import at.apa.pdfwlclient.ui.main.dashboard.DashboardFragment
import app.ui.binding.LatestIssuesPagerWidgetBinding
import app.issues.IssueItemAdapterFactory
import app.issues.IssueItemAdapter
import app.issues.IssueListType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import app.stats.StatsWrapperWidget

@StabilityInferred(parameters = 0)
@SuppressLint("LogNotTimber")
class WidgetViewLatestIssuesPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    WidgetViewLatestIssues(context, attrs, defStyleAttr) {

    private lateinit var binding: LatestIssuesPagerWidgetBinding
    lateinit var issueItemAdapterFactory: IssueItemAdapterFactory


    private lateinit var issueItemAdapter: IssueItemAdapter

    /**
     * Kept as one instance so the callback registered in bindWidget is the same object removed in
     * onDetachedFromWindow.
     */
    private val pageChangeCallback: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Logger.debug("WidgetViewLatestIssuesPager (${widget.name}) -> WidgetViewLatestIssuesPager OnPageChangeCallback onPageSelected: $position")
                binding.widget.pageIndicator.setCurrentPage(position)
                // The title always comes from the first issue, whatever page is selected. A null
                // or blank name leaves the current title as it is.
                if(assetsHelper.shouldShowIssueTitle()) {
                    issueResponse?.let {
                        issueResponse?.get(0)?.issueName?.let {
                            if(issueResponse?.get(0)?.issueName?.length!! > 0) {
                                setIssueTitle(issueResponse?.get(0)?.issueName!!)
                            }
                        }
                    }
                }
            }
        }

    companion object {
        private fun onShowAllClicked(viewLatestIssues: WidgetViewLatestIssuesPager?, dashboardWidgetConfig: DashboardWidgetConfig, button: View?) {
            val categoryId = dashboardWidgetConfig.categoryId?.toInt()
            val title = dashboardWidgetConfig.title
            // Nothing is tracked or opened unless the view, its dashboardCallback and a categoryId
            // are all present.
            if (viewLatestIssues == null || viewLatestIssues.dashboardCallback == null || categoryId == null) {
                return
            }

            // The statistics event is sent before the download state is shown.
            viewLatestIssues.statsManager.track(
                StatsWrapperWidget(
                    StatsEvent.DashboardIssueWidgetShowAll,
                    viewLatestIssues.widget.name
                )
            )

            viewLatestIssues.dashboardCallback2?.showDownloadState(categoryId, title, true)

        }
    }

   override fun renderAdapter() {
        /**
         * Checks if the DashboardFragment is added to the activity. If this is not the case, the fragment has been
         * detached from the activity and the issueItemAdapter should not be created, as it would result in an
         * IllegalStateException.
         */
        dashboardCallback?.get()?.let {
            if((it as DashboardFragment).isAdded == false) {
                Logger.warn("WidgetViewLatestIssuesPager (${widget.name}) -> initIssueAdapter -> DashboardFragment isAdded is false, so fragment has been detached from activity. Creating adapter would result in an IllegalStateException")
                return
            }
        }

       val config = dashboardWidgetConfig ?: return
       val responseIssues = issueResponse

       // Renders at most once per adapterRendered reset. The flag is set before the adapter is
       // built, so later calls with the same data are skipped.
       if (responseIssues != null && !responseIssues.isEmpty() && widgetHeight != -1 && !adapterRendered.get()) {
           adapterRendered.set(true)

           Logger.debug("WidgetViewLatestIssuesPager (${widget.name}) -> initIssueAdapter")

           // डॉशबोर्ड में आईटम लिस्ट की लंबवत (Vertical) सूची दिखाने के बजाय क्षैतिज (Horizontal) सूची दिखाएं
           binding.widget.issuesPager.orientation = RecyclerView.HORIZONTAL

           // Nested scrolling को अक्षम करें
           ViewCompat.setNestedScrollingEnabled(binding.widget.issuesPager, false)

           // The amount of pages we keep loaded on each side of our current position.
           binding.widget.issuesPager.offscreenPageLimit = 3

           if(!assetsHelper.shouldShowIssueTitle()) {
               // डॉशबोर्ड विजेट का शीर्षक पाठ्य (text)
               binding.widget.titleView.text = config.title
           }

           // डॉशबोर्ड पर सबकुछ लोड हो जाने के बाद, खाली स्थिति को छिपा दें।
           binding.widget.emptyView.visibility = View.INVISIBLE

           // Aspect ratio picks the space reserved for the text above the pages. For example,
           // 1800/1000 = 1.8 reserves 210 dp, 1700/1000 = 1.7 reserves 170 dp, and anything up to
           // 1.65 reserves 140 dp. Because this is Double division, a zero width gives Infinity
           // (210 dp) and 0/0 gives NaN (140 dp).
           val ratio = height.toDouble()/width
           val textTopMargin = if(ratio > 1.75) 210 else{
               if(ratio > 1.65) 170 else 140
           }
           // Issue height is the view height minus the reserved margin in pixels, so the margin
           // must come out of dpToPx before subtracting.
           val issueHeight =height - viewUtil.dpToPx(textTopMargin.toFloat())
           Logger.debug("WidgetViewLatestIssuesPager (${widget.name}) -> initIssueAdapter onMeasure height=$height, width=$width, ratio=$ratio, padding=$textTopMargin, issueHeight=$issueHeight")

           val customRecyclerViewHeight = -1
           issueItemAdapter = issueItemAdapterFactory.create(IssueListType.WIDGET_LATESTISSUES_PAGER, customRecyclerViewHeight = customRecyclerViewHeight, issueHeight = issueHeight, widget = widget)

           // ViewPager में 'issueItemAdapter' सेट करें ताकि डेटा स्वाइप किया जा सके।
           binding.widget.issuesPager.adapter = issueItemAdapter

           // ViewPager में लोड किए गए मुद्दों (issues) के लिए डेटा सेट करें।
           issueItemAdapter.setIssues(responseIssues)

           // डेटा बदलने की सूचना RecyclerView को दें ताकि नया डेटा तुरंत दिखाई दे।
           issueItemAdapter.notifyDataSetChanged()

           // पेज इंडिकेटर में कुल पेजों की संख्या सेट करें (अर्थात कुल कितने आईटम हैं।)
           binding.widget.pageIndicator.setAmountOfPages(responseIssues.size)

           // यदि उपयोगकर्ता सभी को देखने की अनुमति है (showAll == true):
           if(config.showAll == true) {
               config.showAllLabel?.let {
                   // 'Alle anzeigen' बटन पर लेबल सेट करें (जैसे 'सभी देखें')।
                   binding.widget.showAllButton.setText(it)
               }
               // बटन को दृश्यमान (VISIBLE) करें।
               binding.widget.showAllButton.visibility = View.VISIBLE
               // बटन पर क्लिक लिस्नर जोड़ें।
               binding.widget.showAllButton.setOnClickListener { onShowAllClicked(this, config, it) }
           } else {
               // अन्यथा बटन को रिमूव कर दें।
               binding.widget.showAllButton.visibility = View.GONE
           }
       }
       // यदि रिस्पांस डेटा खाली है और विजेट डेटा उपलब्ध है, और अन्य शर्तें पूरी हैं:
       else if(responseIssues?.isEmpty() == true && dashboardWidgetConfig != null && height != -1 && !adapterRendered.get()) {
           // विजेट का शीर्षक सेट करें, भले ही डेटा न हो।
           binding.widget.titleView.text = config.title
           // शीर्षक को दृश्यमान करें।
           binding.widget.titleView.visibility = View.VISIBLE
           // 'Alle anzeigen' बटन को छिपा दें।
           binding.widget.showAllButton.visibility = View.INVISIBLE
       }
   }

    override fun setLoadingState(bool: Boolean) {
        if(bool) {
            binding.widget.loadingView.visibility = View.VISIBLE
        }
        else {
            binding.widget.loadingView.visibility = View.GONE
        }
    }
    override fun setEmptyState(bool: Boolean) {
        if(bool) {
            // Clear the issues of an already created adapter.
            if(::issueItemAdapter.isInitialized) {
                issueItemAdapter.setIssues(emptyList())
                issueItemAdapter.notifyDataSetChanged()
            }
            binding.widget.emptyView.visibility = View.VISIBLE
        }
        else {
            binding.widget.emptyView.visibility = View.INVISIBLE
        }
    }

    override fun showIssues() {
        binding.widgetMeasurement.measurementContainer.visibility = View.VISIBLE
        // Shows the widget size as width x height, for example "1080x600".
        binding.widgetMeasurement.measurementText.text = "${widgetWidth}x$widgetHeight"
    }

    override fun bindWidget(widget: DashboardWidget) {
        super.bindWidget(widget)

        // In the layout editor, loading and pager callbacks are skipped.
        if (isInEditMode)
            return

        setLoadingState(true)

        binding.widget.issuesPager.registerOnPageChangeCallback(pageChangeCallback)
    }

    override fun loadIssues() {
        super.loadIssues()
        if (dashboardWidgetConfig == null) {
            // With no config yet, the no-connection view is hidden after 1000 ms while the config
            // is fetched on the Default dispatcher, off the main thread.
            viewUtil.setVisibleDelayed(binding.noConnectionWidget.noConnectionView, false, 1_000)
            CoroutineScope(Dispatchers.Default).launch { fetchDashboardWidgetConfig() }
        }
    }

    override fun showEmptyState() {
        super.showEmptyState()
        // The no-connection view appears only when no issues are being shown.
        if(!::issueItemAdapter.isInitialized || issueItemAdapter.itemCount == 0) {
            binding.noConnectionWidget.noConnectionView.visibility = View.VISIBLE
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Unregister our callback for a Pager.
        binding.widget.issuesPager.unregisterOnPageChangeCallback(pageChangeCallback)
        if(::issueItemAdapter.isInitialized) {
            issueItemAdapter.unregisterSubscriptions()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Every access to binding needs this to have run first, since binding is lateinit.
        binding = LatestIssuesPagerWidgetBinding.bind(this)
    }

    override fun setIssueTitle(title: String) {
        binding.widget.titleView.text = title
    }
}
