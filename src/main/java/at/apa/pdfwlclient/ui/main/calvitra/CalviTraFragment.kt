/*
 * Shows rows of issue configurations in a RecyclerView and acts as the view side of a presenter.
 * The presenter is attached in onViewCreated and detached in onDestroyView, and between those
 * calls it pushes rows in through addRow, clears them, and switches between content, offline and
 * refresh states. Fetches start on lifecycleScope from fetchData, a region-change event,
 * refreshRegion or pull-to-refresh. Only pull-to-refresh passes true to fetchCalvitraRows. Whether
 * the injected row adapter holds issues decides if the offline layout replaces the list, and row
 * or issue clicks open a category shelf or an issue.
 */
package at.apa.pdfwlclient.ui.main.calvitra

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.events.AuthEvent
import app.issues.IssueActionListener
import app.prefs.AssetsHelper
import app.stats.StatsWrapperDefault
import app.support.NoConnectionConfig
import app.ui.binding.CalvitraBinding
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.api.CalvitraRowConfig
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger2
import calvitra.CalvitraPresenter
import calvitra.CalvitraRowAdapter
import calvitra.CalvitraView

class CalviTraFragment : MainBaseFragment(), CalvitraView,
    IssueActionListener {

    /**
     * Backing field for binding, set in onCreateView and cleared in onDestroyView so the fragment
     * does not keep the destroyed view hierarchy.
     */
    private var _binding: CalvitraBinding? = null

    /**
     * The three injected fields are filled by activityComponent.inject in onCreate; reading them
     * earlier throws because they are lateinit.
     */
    @Inject
    lateinit var calviTraPresenter: CalvitraPresenter
    @Inject
    lateinit var assetsHelper: AssetsHelper
    @Inject
    lateinit var calviTraRowAdapter: CalvitraRowAdapter

    //Returns the view binding. This property is only valid between onCreateView and onDestroyView calls.
    private val binding get() = _binding!!

    override fun getTitle(): String {
        return  getString(R.string.bottombar_menu_calvitra)
    }

    override fun onDetailsClicked(issueResponse: IssueResponse) {
        DebugInfoScreenActivity.start(requireActivity(), issueResponse)
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
    }

    override fun showContent() {
        super.showContent()
        binding.noConnectionLayout.noconnection.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
    }

    override fun showNoConnectionIfOffline() {
        super.showNoConnectionIfOffline()

        // The offline message only replaces the list when the adapter has no issues; rows already
        // shown stay visible while offline.
        if (calviTraRowAdapter.hasNoIssues()) {
            val view = binding.noConnectionLayout.noconnection
            viewHelper.bindNoConnection(NoConnectionConfig.CalvitraOffline, view)
            binding.noConnectionLayout.noconnection.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the list's layout space while the offline message
            // is shown.
            binding.recyclerView.visibility = View.INVISIBLE
        }
    }

    override fun loadRows() {
        super.loadRows()
        statsManager.logEvent(StatsWrapperDefault(StatsEvent.Calvitra))
        // Hands the presenter whether the adapter is currently empty along with the refresh
        // request.
        calviTraPresenter.refreshIfStale(calviTraRowAdapter.hasNoIssues())
    }

    override fun onItemClicked(position: Int, issueResponse: IssueResponse, widget: DashboardWidget?) {
        Logger2.logger.debug("IssueViewHolder -> onIssueClick $position")
        openIssue(issueResponse, true)
    }

    override fun hideRefreshing() {
        // Writes false only while a refresh indicator is showing.
        if (binding.swipeToRefresh.isRefreshing) binding.swipeToRefresh.isRefreshing = false
    }

    override fun clearRows() {
        calviTraRowAdapter.clear()
    }

    override fun getScreenId(): String {
        return "MAIN_CALVITRA"
    }

    override fun fetchData() {
        Logger2.logger.debug("onFetchingDataNeeded()")
        // The coroutine is tied to the fragment's lifecycle and is cancelled when the fragment is
        // destroyed; false is passed here, unlike in reloadAll.
        lifecycleScope.launch {
            calviTraPresenter.fetchCalvitraRows(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes menu items already present so only this screen's menu is shown.
        menu.clear()
        inflater.inflate(R.menu.menu_calvitra, menu)
    }

    //---------------------------------
    //             LIFECYCLE
    //---------------------------------

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = CalvitraBinding.inflate(inflater, container, false)
        return binding.root
    }

    //Clears binding reference
    override fun onDestroyView() {
        super.onDestroyView()
        // Runs before _binding is cleared; view methods such as showContent read binding and would
        // throw once it is null.
        calviTraRowAdapter.releaseIssueAdapters()
        calviTraPresenter.detachView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached before the list is set up; the matching detachView call is in onDestroyView.
        calviTraPresenter.attachView(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = calviTraRowAdapter
        calviTraRowAdapter.rowClickListener = { s -> openCategoryShelf(s) }

        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                    outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Adds 32 px of bottom space under the last item only, so with 5 items only
                // position 4 gets the offset.
                if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
                    outRect.set(0, 0, 0, 32)
                }

                // When the flag is on, position 0 gets the highlight and every other row is reset
                // to transparent, because recycled views would otherwise keep an old highlight.
                if(assetsHelper.isHighlightFirstRow()) {
                    if (parent.getChildAdapterPosition(view) == 0) {
                        view.setBackgroundColor(
                            ContextCompat.getColor(binding.root.context, R.color.calvitra_highlight_firstrow)
                        )
                    } else {
                        view.setBackgroundColor(
                            ContextCompat.getColor(binding.root.context, android.R.color.transparent)
                        )
                    }
                }
            }
        })
        // Stops a fling on touch down so the list settles under the finger.
        binding.recyclerView.addOnItemTouchListener(ScrollStopTouchListener())

        binding.swipeToRefresh.setOnRefreshListener { reloadAll() }
    }

    //------------------------------------------------------------------------------
    //                                 EVENTS
    //------------------------------------------------------------------------------

    override fun onGeneralEvent(event: AuthEvent) {
        // Any other event type is ignored.
        if (event is AuthEvent.RegionChanged) {
            Logger2.logger.info("GeneralEvent -> collect RegionChanged in MAIN_CALVITRA -> refresh")
            lifecycleScope.launch {
                calviTraPresenter.fetchCalvitraRows(false)
            }
        }
    }
    override fun refreshRegion() {
        lifecycleScope.launch {
            calviTraPresenter.fetchCalvitraRows(false)
        }
    }

    override fun addRow(calviTraRowConfig: CalvitraRowConfig) {
        calviTraRowAdapter.addRowConfig(calviTraRowConfig)
        // Notifies an insert at the last index, e.g. position 2 after the third config has been
        // added.
        calviTraRowAdapter.notifyItemInserted(calviTraRowAdapter.getRowConfigs().size - 1)
    }

    override fun onItemLongClicked(position: Int, issueResponse: IssueResponse) {
        Logger2.logger.debug("IssueViewHolder -> onIssueLongClick $position")
        openIssue(issueResponse, true)
    }

    private fun openCategoryShelf(calviTraRowConfig: CalvitraRowConfig) {
        // A row without a categoryId opens nothing.
        calviTraRowConfig.categoryId?.let {
            GridShelfActivity.launch(requireActivity(), it.toInt(), calviTraRowConfig.title, false, false)
        }
    }

    private fun reloadAll() {
        lifecycleScope.launch {
            // launch returns at once, so stopRefreshingIfNeeded runs before the fetch has
            // finished.
            calviTraPresenter.fetchCalvitraRows(true)
        }
        stopRefreshingIfNeeded()
    }

    companion object {
        /**
         * Creates the fragment without arguments; its dependencies are injected later in onCreate.
         */
        fun newInstance() = CalviTraFragment()
    }

}
