/*
 * Shows one shelf category's issues in a grid that loads page by page while scrolling. A date can
 * be picked to filter them. Every load goes through loadPage: it asks shelfPresenter.requestIssues
 * for one page and hands the result to shelfPresenter.loadIssues. The grid is then filled through
 * the ShelfMvpView callbacks, where showIssues replaces the list and appendIssues adds to it. The
 * fields selectedDate, nextPage, hasNextPage and isLoading are shared by the scroll listener, pull
 * to refresh and the date picker. The picker needs minIssueDate first: getMinIssueDate is
 * requested, and showMinIssueDate opens the picker once the value arrives.
 */
package at.apa.pdfwlclient.ui.gridshelf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.issues.IssueItemAdapterFactory
import app.issues.IssueActionListener
import app.issues.IssueItemAdapter
import app.issues.IssueListType
import app.stats.StatsWrapperDefault
import app.support.NoConnectionConfig
import app.ui.binding.FragmentGridshelfBinding
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.api.ShelfIssuesResponse
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject
import kotlin.math.max
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger2
import shelf.presenter.ShelfMvpView
import shelf.presenter.ShelfPresenter

/**
 * The issues of one shelf category (a kiosk row, or the configuration of a dashboard widget) as a
 * grid, loaded page by page while the user scrolls. With the date picker the user picks a day: the
 * grid then shows the issues up to that day. Shown by GridShelfActivity, or as the kiosk tab when
 * the kiosk has a single row.
 */
class GridShelfFragment : MainBaseFragment(), ShelfMvpView, IssueActionListener,
    DatePickerBottomSheetFragment.DatePickerCallback {

    @Inject
    lateinit var shelfPresenter: ShelfPresenter

    @Inject
    lateinit var issueItemAdapterFactory: IssueItemAdapterFactory

    private var _binding: FragmentGridshelfBinding? = null

    // Valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!

    private var issueAdapter: IssueItemAdapter? = null

    /**
     * Stays -1 when the argument is missing; together with isOpenedFromDashboard it selects which
     * category every request asks for.
     */
    private var rowConfigId = -1
    private var isOpenedFromDashboard = false
    private var shelfTitle: String? = null
    /**
     * When true, the activity title is left alone and loading waits for the main activity to call
     * loadRows.
     */
    private var isMainTab = false

    /** The picked day (ISO 8601), empty for the newest issues. */
    private var selectedDate = ""

    /** The next page to load, and whether the backend has one. */
    private var nextPage = 0
    /**
     * Comes from the last response's page info and is reset on every date change; while false,
     * loadMore requests are dropped.
     */
    private var hasNextPage = true
    /**
     * Guards against overlapping requests, since onScrolled fires many times while the last row is
     * in view.
     */
    private var isLoading = false
    /**
     * Kept so that a date change can cancel a page request that is still running.
     */
    private var loadJob: Job? = null

    /**
     * Null until showMinIssueDate delivers it; a tap on the menu item while it is null fetches it
     * first.
     */
    private var minIssueDate: String? = null
    /**
     * Set by the newInstance flag or by a menu tap made before minIssueDate is known;
     * showMinIssueDate consumes it.
     */
    private var openDatePickerWhenReady = false
    /**
     * Not saved in the instance state, so the guidance is asked for once per fragment instance.
     */
    private var datePickerGuidanceShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before the presenter or adapter factory is used in onViewCreated.
        fragmentComponent.inject(this)
        setHasOptionsMenu(true)
        arguments?.let {
            rowConfigId = it.getInt(ARG_ROWCONFIGID, -1)
            isOpenedFromDashboard = it.getBoolean(ARG_ISOPENEDFROMDASHBOARD, false)
            shelfTitle = it.getString(ARG_TITLE)
            isMainTab = it.getBoolean(ARG_ISMAINTAB, false)
            // Checking savedInstanceState == null makes the picker open automatically only on
            // first creation, not again after recreation.
            openDatePickerWhenReady = savedInstanceState == null && it.getBoolean(ARG_OPENDATEPICKER, false)
        }
        // Restores the picked day so the reloaded grid keeps the same filter.
        selectedDate = savedInstanceState?.getString(STATE_DATE) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentGridshelfBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is attached before any load, so the presenter's callbacks have a target.
        shelfPresenter.attachView(this)
        if (!isMainTab) {
            (activity as? AppCompatActivity)?.supportActionBar?.title = shelfTitle
        }

        val adapter = issueItemAdapterFactory.create(IssueListType.GRIDSHELF)
        issueAdapter = adapter
        val itemWidth = resources.getDimension(R.dimen.issues_gridview_fixed_width)
        // For example, a 1080 px wide screen and a 300 px item width give 3.6, truncated to 3
        // columns; max keeps at least one column when an item is wider than the screen.
        val spanCount = max(1, (resources.displayMetrics.widthPixels / itemWidth).toInt())
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), spanCount)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as GridLayoutManager
                // The next page is requested when the last row comes into view.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - spanCount) {
                    // Example: with 12 items and 3 columns, the load starts once position 9 is
                    // visible. Repeated calls are dropped by the guards in loadPage.
                    loadPage(loadMore = true, pullToRefresh = false)
                }
            }
        })
        binding.swipeRefresh.setOnRefreshListener {
            if (isConnected()) {
                loadPage(loadMore = false, pullToRefresh = true)
            } else {
                // Offline nothing is loaded, so nothing else would stop the refresh spinner.
                hidePullToRefresh()
            }
        }
        viewHelper.bindNoConnection(NoConnectionConfig.GridshelfOffline, binding.noConnection.layout)
        viewHelper.bindNoContent("NOCONTENT_TYPE_GRIDSHELF", binding.noContent.layout)
    }

    override fun onDestroyView() {
        // The adapter's subscriptions are released before it is dropped with the view.
        issueAdapter?.unregisterSubscriptions()
        issueAdapter = null
        shelfPresenter.detachView()
        super.onDestroyView()
        // Cleared after super, so calls arriving later find _binding null and skip their view
        // work.
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_DATE, selectedDate)
    }

    // region loading

    override fun onShelfVisible() {
        statsManager.logEvent(StatsWrapperDefault(StatsEvent.Gridshelf))
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        // Outside the main tabs nobody calls loadRows: the shelf loads as soon as it is online.
        if (!isMainTab) {
            loadRows()
        }
        if (openDatePickerWhenReady) {
            requestMinIssueDate()
        }
    }

    override fun loadRows() {
        // Runs only when the grid is empty, so showing the tab again does not reload pages that
        // are already shown.
        if (issueAdapter?.itemCount == 0) {
            loadPage(loadMore = false, pullToRefresh = false)
        }
    }

    override fun showNoConnectionIfOffline() {
        // May be called when no view exists, hence the _binding check before touching the layout.
        if (_binding != null && issueAdapter?.itemCount == 0) {
            binding.noConnection.layout.visibility = View.VISIBLE
        }
    }

    override fun showContent() {
        if (_binding != null) {
            binding.noConnection.layout.visibility = View.GONE
        }
    }

    override fun hideRefreshing() = hidePullToRefresh()

    /**
     * The first page (the grid is replaced) or the next one (appended), of the picked day's
     * issues.
     */
    private fun loadPage(loadMore: Boolean, pullToRefresh: Boolean) {
        // Example: while a request runs, or when hasNextPage is false and more pages are asked
        // for, the call does nothing.
        if (isLoading || (loadMore && !hasNextPage)) return
        isLoading = true
        // A refresh or a new date always starts again at page 0.
        val page = if (loadMore) nextPage else 0
        loadJob = lifecycleScope.launch {
            val result = shelfPresenter.requestIssues(isOpenedFromDashboard, rowConfigId, page, PAGE_SIZE, selectedDate)
            shelfPresenter.loadIssues(result, page, loadMore, pullToRefresh)
            // Cleared only when loadIssues returns; if the job is cancelled, onDateSelected clears
            // it instead.
            isLoading = false
        }
    }

    private fun updatePaging(response: ShelfIssuesResponse, page: Int) {
        nextPage = page + 1
        // Missing page info counts as no further page.
        hasNextPage = response.page?.isHasNext ?: false
    }

    // endregion

    // region ShelfMvpView

    override fun showIssues(shelfIssuesResponse: ShelfIssuesResponse) {
        val adapter = issueAdapter ?: return
        Logger2.logger.debug("GridShelfFragment -> showIssues: ${shelfIssuesResponse.issueResponse.size} issues (date=$selectedDate)")
        // A replaced grid always counts as page 0, so the next scroll load asks for page 1.
        updatePaging(shelfIssuesResponse, 0)
        adapter.setIssues(shelfIssuesResponse.issueResponse)
        // The whole list changed, so the adapter is told to redraw everything.
        adapter.notifyDataSetChanged()
        binding.noContent.layout.visibility =
            if (shelfIssuesResponse.issueResponse.isEmpty()) View.VISIBLE else View.GONE
        showContent()
        if (!datePickerGuidanceShown) {
            lifecycleScope.launch {
                shelfPresenter.showDatePickerGuidance(parentFragmentManager)
                datePickerGuidanceShown = true
                // The flag is set before the menu is rebuilt, so onPrepareOptionsMenu sees the
                // guidance as shown.
                activity?.invalidateOptionsMenu()
            }
        }
    }

    override fun appendIssues(shelfIssuesResponse: ShelfIssuesResponse, offset: Int) {
        val adapter = issueAdapter ?: return
        // The offset is used as the page number that was loaded, so after page 2 the next request
        // is page 3.
        updatePaging(shelfIssuesResponse, offset)
        val start = adapter.itemCount
        adapter.addIssues(shelfIssuesResponse.issueResponse)
        // Example: with 12 items shown and 12 appended, positions 12 to 23 are announced as
        // inserted.
        adapter.notifyItemRangeInserted(start, shelfIssuesResponse.issueResponse.size)
    }

    override fun hidePullToRefresh() {
        if (_binding != null) {
            binding.swipeRefresh.isRefreshing = false
        }
    }

    override fun showProgress() {
        if (_binding != null) {
            binding.progressBar.visibility = View.VISIBLE
        }
    }

    override fun hideProgress() {
        if (_binding != null) {
            binding.progressBar.visibility = View.GONE
        }
    }

    override fun showMinIssueDate(minIssueDate: String) {
        this.minIssueDate = minIssueDate
        if (openDatePickerWhenReady) {
            // The flag is cleared first, so a later delivery of minIssueDate does not open a
            // second picker.
            openDatePickerWhenReady = false
            openDatePicker()
        }
    }

    // endregion

    // region date picker

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_gridshelf, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val item = menu.findItem(R.id.action_gridshelf_datepicker) ?: return
        lifecycleScope.launch {
            // The presenter decides the item's visibility asynchronously, taking into account
            // whether the guidance has been shown.
            shelfPresenter.updateMenuItemVisibility(item, datePickerGuidanceShown)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_gridshelf_datepicker) {
            if (minIssueDate == null) {
                openDatePickerWhenReady = true
                // The picker opens from showMinIssueDate once the date arrives.
                requestMinIssueDate()
            } else {
                openDatePicker()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun requestMinIssueDate() {
        lifecycleScope.launch {
            shelfPresenter.getMinIssueDate(isOpenedFromDashboard, rowConfigId)
        }
    }

    private fun openDatePicker() {
        // The picker starts at the currently picked day.
        DatePickerBottomSheetFragment.newInstance(selectedDate, minIssueDate ?: "")
            .showDialog(parentFragmentManager, tag)
    }

    override fun onDateSelected(date: String) {
        Logger2.logger.info("GridShelfFragment -> onDateSelected: $date")
        selectedDate = date
        // The order matters. The running request is cancelled, and isLoading is cleared because a
        // cancelled job never clears it; otherwise loadPage would drop the reload.
        hasNextPage = true
        loadJob?.cancel()
        isLoading = false
        hidePullToRefresh()
        loadPage(loadMore = false, pullToRefresh = false)
    }

    override fun onCancelled() {
        Logger2.logger.debug("GridShelfFragment -> date picker cancelled, date stays $selectedDate")
    }

    // endregion

    // region IssueActionListener

    override fun onItemClicked(position: Int, issueResponse: IssueResponse, widget: DashboardWidget?) {
        Logger2.logger.debug("GridShelfFragment -> onItemClicked $position")
        // A long click opens the issue exactly like a click.
        openIssue(issueResponse, true)
    }

    override fun onItemLongClicked(position: Int, issueResponse: IssueResponse) {
        openIssue(issueResponse, true)
    }

    override fun onDetailsClicked(issueResponse: IssueResponse) {
        DebugInfoScreenActivity.start(requireActivity(), issueResponse)
    }

    // endregion

    companion object {
        /** Issues per page. */
        const val PAGE_SIZE = 12

        /**
         * Argument keys written by newInstance and read in onCreate; STATE_DATE is used for the
         * saved instance state.
         */
        private const val ARG_ROWCONFIGID = "BUNDLE_GRIDSHELF_ROWCONFIGID"
        private const val ARG_ISOPENEDFROMDASHBOARD = "BUNDLE_GRIDSHELF_ISOPENEDFROMDASHBOARD"
        private const val ARG_TITLE = "BUNDLE_GRIDSHELF_TITLE"
        private const val ARG_ISMAINTAB = "BUNDLE_GRIDSHELF_ISMAINTAB"
        private const val ARG_OPENDATEPICKER = "BUNDLE_GRIDSHELF_OPENDATEPICKER"
        private const val STATE_DATE = "STATE_GRIDSHELF_DATE"

        /**
         * The shelf of the kiosk row (or, if [isOpenedFromDashboard], the dashboard widget
         * configuration) [rowConfigId]; [isMainTab] when it replaces the kiosk tab;
         * [openDatePicker] opens the date picker once the shelf is shown.
         */
        fun newInstance(
            rowConfigId: Int, isOpenedFromDashboard: Boolean, title: String?,
            isMainTab: Boolean, openDatePicker: Boolean
        ): GridShelfFragment = GridShelfFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_ROWCONFIGID, rowConfigId)
                putBoolean(ARG_ISOPENEDFROMDASHBOARD, isOpenedFromDashboard)
                putString(ARG_TITLE, title)
                putBoolean(ARG_ISMAINTAB, isMainTab)
                putBoolean(ARG_OPENDATEPICKER, openDatePicker)
            }
        }
    }
}
