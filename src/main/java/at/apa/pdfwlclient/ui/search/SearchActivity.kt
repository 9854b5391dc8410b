/*
 * Runs a search in one of three scopes (the server-side archive, all local issues, or one issue)
 * and shows the hits in a RecyclerView. onCreate reads the query and the issue id and name from
 * the intent extras and attaches the presenter. The presenter then drives the screen through the
 * SearchView2 callbacks: showScope sets up the query listener, adapter, paging and item spacing,
 * and showFilters stores the region filters. Server results arrive through displayArchiveCriteria,
 * which replaces the list, and displayCriteria, which appends a page; local results arrive through
 * showResults. Region chips and onFilterChanged replace currentFilter and restart the server
 * search at page 0, and onDestroy detaches the presenter.
 */
package at.apa.pdfwlclient.ui.search

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaResponse
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.zenvano.ZenvaNoFragment
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.chip.Chip
import app.ui.binding.ActivitySearchBinding
import app.db.DataManager
import app.issueopen.ActivityIssueOpenNavigator
import app.issueopen.IssueOpenManager
import app.issueopen.IssueOpenMetaData
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger2
import widget.pagination.InfiniteScrollListener
import widget.pagination.LoadMoreController
import app.prefs.AssetsHelper
import search.SearchPresenter
import search.SearchResult
import search.SearchResultAdapter
import search.ArchiveScope
import search.SearchView2
import app.stats.StatsWrapperDefault
import app.stats.StatsManager
import app.support.ViewHelper

@Suppress("unused")
class SearchActivity : BaseActivity(), SearchView2 {

  @Inject lateinit var analyticsHelper: AssetsHelper
  @Inject lateinit var viewUtil: ViewHelper
  @Inject lateinit var statsManager: StatsManager
  @Inject lateinit var issueOpenManager: IssueOpenManager
  @Inject lateinit var issueOpenActivityHandler: ActivityIssueOpenNavigator
  @Inject lateinit var dataManager: DataManager
  private lateinit var binding: ActivitySearchBinding

  /**
   * Stays LOCAL_ALL until showScope replaces it; showResults reads it to pick the header text.
   */
  private var searchType: ArchiveScope = ArchiveScope.LOCAL_ALL
  private var regions: List<RegionGroupWithRegions>? = null
  /**
   * Null until showFilters runs; while it is null the filter menu item stays hidden and global
   * submits send no request.
   */
  private var currentFilter: CurrentFilter? = null
  /**
   * Kept as a separate copy of the first filter, with its own regions list, so the filter sheet
   * receives both the current filter and the initial one.
   */
  private var defaultFilter: CurrentFilter? = null
  /**
   * Latest server response, read for its psSearchId when paging and for totalElements in the
   * header.
   */
  private var archiveResponse: ArchiveCriteriaResponse? = null
  private var query: String? = null
  private var issueId: String? = null
  private var issueName: String? = null
  private var adapter: SearchResultAdapter? = null
  private var itemDecoration: ItemDecoration? = null
  /**
   * Only created for GLOBAL_ARCHIVE; in the other scopes it stays null, so the paging calls in
   * displayCriteria and displayArchiveCriteria do nothing.
   */
  private var pagingHelper: LoadMoreController? = null
  private var scrollListener: InfiniteScrollListener? = null
  private var isTablet = false
  /**
   * Set once in calculateContentPadding and read by the item decoration for every card.
   */
  private var verticalPadding = 0
  private var rightPadding = 0
  private var leftPadding = 0

  @Inject
  lateinit var searchPresenter: SearchPresenter

  companion object {

    private val TAG = SearchActivity::class.java.simpleName

    /**
     * Packs the three values under the keys that onCreate reads back; any of them may be null.
     */
    fun start(activity: Activity, query: String?, issueId: String?, issueName: String?) {
      val intent = Intent(activity, SearchActivity::class.java)
      val bundle = Bundle().apply {
        putString("BUNDLE_SEARCH_QUERY", query)
        putString("BUNDLE_SEARCH_ISSUEID", issueId)
        putString("BUNDLE_SEARCH_ISSUENAME", issueName)
      }
      intent.putExtras(bundle)
      activity.startActivity(intent)
    }

  }

  /**
   * Dynamically calculates the left and right padding for search results,
   * centering the content on tablets.
   */
  private fun calculateContentPadding() {
    // Index 0 of the returned size is used as the screen width.
    val screenWidth = viewUtil.getScreenSize(this)[0]
    val tabletWidth = resources.getDimension(R.dimen.search_tablet_content_width).toInt()

    verticalPadding = resources.getDimension(R.dimen.cardview_padding).toInt()

    if (isTablet) {
      // Centres a fixed-width column, e.g. a 1200 px screen and an 800 px tablet width give 200 px
      // on each side.
      leftPadding = (screenWidth - tabletWidth) / 2
      rightPadding = leftPadding
    } else {
      // Phone view: use standard cardview padding
      leftPadding = verticalPadding
      rightPadding = leftPadding
    }

    Logger2.instance.log(
      "calculateContentPadding: mScreenWidth=$screenWidth, tabletWidth=$tabletWidth, mLeftPadding=$leftPadding, mRightPadding=$rightPadding"
    )
  }

  /**
   * Switches between no results and recycler view
   */
  private fun updateEmptyState(count: Int) {
    // A count of zero or less shows the no-result panel; both branches hide the noContent panel.
    if (count <= 0) {
      binding.noResult.visibility = View.VISIBLE
      binding.regionChipScroll.visibility = View.GONE
      binding.noContent.visibility = View.GONE
      binding.recyclerView.visibility = View.GONE
    } else {
      binding.noResult.visibility = View.GONE
      binding.noContent.visibility = View.GONE
      binding.regionChipScroll.visibility = View.VISIBLE
      binding.recyclerView.visibility = View.VISIBLE
    }
  }

  /**
   * Fires the server-side search request for a specific page.
   * Used by the LoadMoreController when the user scrolls to the bottom.
   */
  private fun loadSearchPage(page: Int) {
    // Without a query or a filter no page request is sent.
    val searchQuery = query ?: return
    val filter = currentFilter ?: return

    lifecycleScope.launch {
      // Reuses the search id from the last server response so the next page belongs to the same
      // server search; before any response this is null.
      val psSearchId = archiveResponse?.psSearchId
      searchPresenter.startServerSearch(psSearchId, searchQuery, page, filter)
    }
  }

  private fun showSearchFilter() {
    // When offline, only a message is shown and the sheet is not opened.
    if (!isInternetConnected) {
      showOfflineMessage()
      return
    }

    lifecycleScope.launch {
      val settings = dataManager.databaseHelper.getApplicationSettings()
      // Falls back to 1 when there is no settings row or no interval.
      val oldestPubDays = settings?.publicationInterval ?: 1
      // The sheet opens only after showFilters has stored the regions and both filters; otherwise
      // the coroutine ends silently.
      val localRegions = regions ?: return@launch
      val localCurrentFilter = currentFilter ?: return@launch
      val localDefaultFilter = defaultFilter ?: return@launch

      SearchFilterBottomSheetFragment
        .newInstance(
          localRegions,
          localCurrentFilter,
          localDefaultFilter,
          oldestPubDays,
        ).show(supportFragmentManager, null)
    }
  }

  /**
   * Remove highlight placeholders from search result text
   */
  private fun stripHighlightTags(s: String): String {
    // Used on the result header that is handed to the issue sheet in onSearchResultClicked.
    return s
      .replace("<hl>", "")
      .replace("</hl>", "")
  }

  private fun updateResultsHeader() {
    val currentFilter = this.currentFilter ?: return

    // Wraps the period in <u> tags, which Html.fromHtml renders as underline further down.
    val part1 = getString(
      R.string.search_results_header_part_time,
      "<u>${currentFilter.searchPeriod}</u>"
    )
    var part2 = ""
    var part3: String? = null

    // Clears the previous chips so repeated calls do not stack duplicates.
    binding.regionChipGroup.removeAllViews()

    // With exactly one region the header names it; with any other count each region becomes a chip
    // and part2 stays empty.
    if (currentFilter.regions.size == 1) {
      part2 = getString(R.string.search_results_header_part_region, "<u>${currentFilter.regions[0].name}</u>")
    } else {
      for (region: Region in currentFilter.regions) {
        val chip = layoutInflater.inflate(R.layout.item_search_resultchip, binding.regionChipGroup, false) as Chip
        chip.text = region.name
        chip.tag = region.shortCut
        // Pre-checks the chip whose shortCut matches the filter's selected region.
        if (currentFilter.selectedRegionShortCut == region.shortCut) chip.isChecked = true

        chip.setOnClickListener {
          if (!isInternetConnected) {
            showOfflineMessage()
          } else {
            // Copies the filter captured when this header was built, sets the chosen region,
            // stores it and restarts the server search with id "0" at page 0.
            val newFilter = currentFilter.copy(selectedRegionShortCut = region.shortCut)
            this.currentFilter = newFilter

            query?.let { q ->
              lifecycleScope.launch {
                searchPresenter.startServerSearch("0", q, 0, newFilter)
              }
            }
          }
        }
        binding.regionChipGroup.addView(chip)
      }
    }

    // Total hit count taken from the last archive response's page.
    part3 = getString(R.string.search_results_header_part_count, "${archiveResponse?.archivePage?.totalElements}")

    val header = part1 + part2 + part3
    binding.resultHeader.text = Html.fromHtml(header, Html.FROM_HTML_MODE_LEGACY)
    // Tapping the header opens the same filter sheet as the menu item.
    binding.resultHeader.setOnClickListener { showSearchFilter() }
    binding.resultHeader.visibility = View.VISIBLE
  }

  private fun showOfflineMessage() {
    showMessageRes(R.string.search_offline_try_later)
  }



  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Injection must come first because calculateContentPadding uses the injected viewUtil.
    activityComponent.inject(this)

    binding = ActivitySearchBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // Read before calculateContentPadding, which chooses its branch from this flag.
    isTablet = resources.getBoolean(R.bool.isTablet)
    calculateContentPadding()

    query = intent.getStringExtra("BUNDLE_SEARCH_QUERY")
    issueId = intent.getStringExtra("BUNDLE_SEARCH_ISSUEID")
    issueName = intent.getStringExtra("BUNDLE_SEARCH_ISSUENAME")

    // Initialize the local presenter
    searchPresenter.attach(this)
    // Runs after attach so issue events have a view to report to.
    searchPresenter.subscribeToIssueEvents()

    setSupportActionBar(binding.toolbar)
    supportActionBar?.run {
      setDisplayHomeAsUpEnabled(true)
      setDisplayShowTitleEnabled(false)
    }

    // Initialize the searchview
    binding.searchView.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)?.also {
      it.setTextColor(getColor(R.color.search_searchview_text))
      it.setHintTextColor(getColor(R.color.search_searchview_hint_text))
    }

  }


  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_search, menu)

    return true
  }

  override fun onDestroy() {
    super.onDestroy()
    searchPresenter.detach()
    // Drops the controller so a later callback cannot page through it.
    pagingHelper = null
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home ->
        finish()
      R.id.menu_searchfilter ->
        showSearchFilter()
    }

    // Both handled items still fall through to the superclass result.
    return super.onOptionsItemSelected(item)
  }

  override fun onPrepareOptionsMenu(menu: Menu): Boolean {
    val filter = menu.findItem(R.id.menu_searchfilter)
    // The filter item shows only once a filter and a query exist; invalidateOptionsMenu in
    // displayArchiveCriteria re-runs this check.
    viewUtil.setMenuItemVisible(filter, currentFilter != null && query != null)

    viewUtil.tintMenuIcons(this, menu, R.color.toolbar_icon_tint)
    return true
  }

  override fun onResume() {
    super.onResume()

    // Logs SearchInIssue only when both issue id and name are non-empty; the event is logged on
    // every resume.
    if (!issueId.isNullOrEmpty() && !issueName.isNullOrEmpty()) {
      statsManager.logEvent(StatsWrapperDefault(StatsEvent.SearchInIssue))
    } else {
      statsManager.logEvent(StatsWrapperDefault(StatsEvent.Search))
    }
  }

  // region SearchView

  override fun showFilters(regions: List<RegionGroupWithRegions>, currentFilter: CurrentFilter) {
    Logger2.instance.log("Search -> onRegionsAndDefaultValuesLoaded")
    this.currentFilter = currentFilter
    // toMutableList gives the default filter its own regions list instead of sharing the current
    // filter's list.
    this.defaultFilter = currentFilter.copy(regions = currentFilter.regions.toMutableList())
    this.regions = regions

    // Fills the archive wording and makes the noContent panel visible until results arrive.
    binding.noContentFirst.text = getString(R.string.search_nocontent_firstparagraph_archive, dateUtil.formatDate(currentFilter.oldestPossibleDate))
    binding.noContentSecond.text = getString(R.string.search_nocontent_secondparagraph_archive)
    binding.noContent.visibility = View.VISIBLE

    // Initialize searchview with query from bundle
    query?.also { binding.searchView.setQuery(it, true) }

  }

  override fun showLoading() {
    // Jumps back to the top whenever a new search starts loading.
    binding.recyclerView.smoothScrollToPosition(0)
  }

  override fun hideLoading() {
    binding.noContent.visibility = View.GONE
  }

  override fun showScope(scope: ArchiveScope) {
    searchType = scope
    binding.searchView.onActionViewExpanded()

    when (scope) {
      ArchiveScope.GLOBAL_ARCHIVE -> {
        // Only the archive scope needs a filter, which the presenter builds asynchronously and
        // delivers through showFilters.
        lifecycleScope.launch { searchPresenter.createCurrentFilter() }

        binding.searchView.queryHint = getString(R.string.search_hint_shelf_archive)

        binding.noResultFirst.text = getString(R.string.search_noresults_firstparagraph_archive)
        binding.noResultSecond.text = getString(R.string.search_noresults_secondparagraph_archive)
        binding.noResult.visibility = View.GONE
      }
      ArchiveScope.LOCAL_ALL -> {
        binding.searchView.queryHint = getString(R.string.search_hint_shelf)

        binding.noContentFirst.text = getString(R.string.search_nocontent_firstparagraph_allissues)
        binding.noContentSecond.text = getString(R.string.search_nocontent_secondparagraph_allissues)
        binding.noResultFirst.text = getString(R.string.search_noresults_firstparagraph_allissues)
        binding.noResultSecond.text = getString(R.string.search_noresults_secondparagraph_allissues)
        binding.noContent.visibility = View.VISIBLE
        binding.noResult.visibility = View.GONE
      }
      ArchiveScope.LOCAL_ISSUE -> {
        binding.searchView.queryHint = getString(R.string.search_hint_in_issue, issueName)

        binding.noContentFirst.text = getString(R.string.search_nocontent_firstparagraph_issue)
        binding.noContentSecond.text = getString(R.string.search_nocontent_secondparagraph_issue)
        binding.noResultFirst.text = getString(R.string.search_noresults_firstparagraph_issue)
        binding.noResultSecond.text = getString(R.string.search_noresults_secondparagraph_issue)
        binding.noContent.visibility = View.VISIBLE
        binding.noResult.visibility = View.GONE
      }
    }

    // Replaced on each showScope; the captured scope decides which search a submit starts.
    binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
      override fun onQueryTextSubmit(query: String): Boolean {
        viewUtil.hideKeyboard(this@SearchActivity)
        this@SearchActivity.query = query

        when (scope) {
          ArchiveScope.GLOBAL_ARCHIVE -> {
            // No archive request is made until a filter exists.
            currentFilter?.let { filter ->
              lifecycleScope.launch {
                searchPresenter.startServerSearch("0", query, 0, filter)
              }
            }
          }
          ArchiveScope.LOCAL_ALL -> {
            lifecycleScope.launch {
              searchPresenter.startLocalAllIssuesSearch(query)
            }
          }
          ArchiveScope.LOCAL_ISSUE -> {
            lifecycleScope.launch {
              // The in-issue search runs only when an issue id was passed in.
              issueId?.let { id ->
                searchPresenter.startLocalIssueSearch(query, id)
              }
            }
          }
        }

        return true
      }

      // Typing alone starts no search; only a submit does.
      override fun onQueryTextChange(newText: String): Boolean = true
    })

    // Initialize recyclerview and adapter
    adapter = SearchResultAdapter(scope)

    binding.recyclerView.also {
      it.layoutManager = LinearLayoutManager(it.context)
      it.setHasFixedSize(true)
      it.adapter = adapter
    }

    adapter?.setOnItemClickListener { item: SearchResult, _: Int ->
      lifecycleScope.launch {
        // A selected item opens its issue at the news item; otherwise the presenter first fetches
        // the issue.
        if (item.isSelected) {
          val md = IssueOpenMetaData(false, item.newsItemId, null, null)
          issueOpenManager.openIssue(item.issueId, md, issueOpenActivityHandler, null)
        } else {
          searchPresenter.fetchIssueById(item)
        }
      }
    }

    // Create LoadMoreController to trigger additional server request if list needs more items
    if (scope == ArchiveScope.GLOBAL_ARCHIVE) {
      // The controller calls back with the next page number, which loadSearchPage sends to the
      // server.
      pagingHelper = LoadMoreController { nextPage ->
        loadSearchPage(nextPage)
      }

      scrollListener = object : InfiniteScrollListener(
        binding.recyclerView.layoutManager as LinearLayoutManager,
        pagingHelper!!,
        4
      ) {}
      scrollListener?.let { binding.recyclerView.addOnScrollListener(it) }
    } else {
      // Other scopes remove any earlier scroll listener so paging stops.
      scrollListener?.let { binding.recyclerView.removeOnScrollListener(it) }
    }

    // The old decoration is removed before a new one is added so offsets do not add up across
    // showScope calls.
    itemDecoration?.let { binding.recyclerView.removeItemDecoration(it) }
    itemDecoration = object : ItemDecoration() {
      override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Extra bottom padding only for the last item in the list
        if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
          outRect.set(leftPadding, verticalPadding, rightPadding, verticalPadding * 2)
        } else {
          // Do not apply extra bottom padding to normal cards
          outRect.set(leftPadding, verticalPadding, rightPadding, 0)
        }
      }
    }
    binding.recyclerView.addItemDecoration(itemDecoration!!)

    // Initialize the searchview with the query from the bundle
    if (scope == ArchiveScope.LOCAL_ALL) {
      query?.also { binding.searchView.setQuery(it, true) }
    }
  }

  override fun displayCriteria(archiveCriteriaResponse: ArchiveCriteriaResponse) {
    Logger2.instance.log("Search -> addArchiveSearchResult")

    // Appends one further page of server results to the existing list.
    val newResults = searchPresenter.toSearchResults(archiveCriteriaResponse)
    this.archiveResponse = archiveCriteriaResponse

    adapter?.addResults(newResults)

    // Notify the adapter that the new range was appended
    archiveCriteriaResponse.archivePage?.let { page ->
      adapter?.let { it.notifyItemRangeInserted(it.itemCount - newResults.size, newResults.size) }

      // Uses the server's total, not the adapter count, to choose between list and no-result
      // panel.
      updateEmptyState(page.totalElements)

      // Confirms the page, clears the loading flag, passes the page's isHasNext flag to setPaused
      // and lets the controller decide whether paging is finished.
      pagingHelper?.apply {
        nextPage() // Confirm to the controller that loading the new page was successful
        setLoading(false)
        setPaused(page.isHasNext)
        tryMarkFinished()
      }
    }
  }

  override fun showError(issueId: String) {
    // Marks the issue as selected in the adapter, so a later click on it takes the open-issue path
    // in the click listener.
    adapter?.markIssueSelected(issueId)
  }

  override fun onInternetConnectionChanged(connected: Boolean, serverReachable: Boolean) {
    super.onInternetConnectionChanged(connected, serverReachable)

    // Re-initialises the search type only while no results are shown, so a connectivity change
    // does not rebuild a filled list.
    if (adapter == null || adapter?.itemCount == 0) {
      lifecycleScope.launch {
        searchPresenter.initSearchType(issueId, issueName, connected, serverReachable)
      }
    }
  }

  /**
   * Applies a changed filter and restarts the server search for the current query.
   */
  fun onFilterChanged(currentFilter: CurrentFilter) {
    Logger2.instance.log("Search -> onFilterChanged: $currentFilter")

    // The filter is stored even without a query; the search restarts only when a query exists.
    this@SearchActivity.currentFilter = currentFilter
    val localQuery = query ?: return

    lifecycleScope.launch {
      searchPresenter.startServerSearch("0", localQuery, 0, currentFilter)
    }
  }

  override fun showResults(searchResults: List<SearchResult>) {
    Logger2.instance.log("showLocalSearchResult")

    var resultCount = searchResults.size
    val maxResults = resources.getInteger(R.integer.max_search_results)

    // Caps the list, e.g. with a limit of 100 a result of 150 shows a message, keeps the first 100
    // and reports 100; exactly 100 also shows the message.
    if (resultCount >= maxResults) {
      showMessageRes(R.string.search_msg_too_many_results)
      // A null query is passed to the adapter as an empty string.
      adapter?.setResults(searchResults.take(maxResults).toMutableList(), query ?: "")
      resultCount = maxResults
    } else {
      adapter?.setResults(searchResults.toMutableList(), query ?: "")
    }

    adapter?.notifyDataSetChanged()

    // Update header & hide region pills
    binding.resultHeader.text = if (searchType == ArchiveScope.LOCAL_ISSUE) {
      getString(R.string.search_results_local_issue_count, resultCount.toString())
    } else {
      getString(R.string.search_results_local_allissues_count, resultCount.toString())
    }
    binding.resultHeader.visibility = View.VISIBLE
    // Region chips apply only to archive results, so they are hidden here.
    binding.regionChipScroll.visibility = View.GONE

    // Toggle results visible/gone
    updateEmptyState(adapter?.itemCount ?: 0)

    // Only the all-issues search asks the presenter to warn about issues that are not downloaded.
    if (searchType == ArchiveScope.LOCAL_ALL) {
      lifecycleScope.launch {
        searchPresenter.warnIfNotAllDownloaded()
      }
    }
  }

  override fun displayArchiveCriteria(archiveCriteriaResponse: ArchiveCriteriaResponse) {
    Logger2.instance.log("Search -> showArchiveSearchResult")

    val results = searchPresenter.toSearchResults(archiveCriteriaResponse)
    this.archiveResponse = archiveCriteriaResponse

    // A new archive search replaces the list instead of appending.
    adapter?.setResults(results, query ?: "")
    adapter?.notifyDataSetChanged()

    val page = archiveCriteriaResponse.archivePage
    // A response without a page counts as zero hits and shows the no-result panel.
    val totalCount = page?.totalElements ?: 0

    updateEmptyState(totalCount)

    // Reset paging state so new items can be appended
    pagingHelper?.apply {
      // Resets the controller for the new search and pauses it according to the page's isHasNext
      // flag, so later pages append to this result.
      reset()
      setPaused(page?.isHasNext == true)
      tryMarkFinished()
    }

    updateResultsHeader()
    // Rebuilds the menu so the filter item appears now that filter and query exist.
    invalidateOptionsMenu()

    binding.recyclerView.requestFocus()
    viewUtil.hideKeyboard(this)
  }

  override fun onSearchResultClicked(
    issueResponse: IssueResponse,
    searchResult: SearchResult,
  ) {
    // Opens the issue sheet for the clicked hit, passing the header with highlight tags removed
    // and the news item id.
    val sheetFragment = ZenvaNoFragment.newInstance(
      ZenvaNoFragment.ZenvaNoCaller.SEARCH,
      issueResponse,
      stripHighlightTags(searchResult.searchHeader),
      null,
      searchResult.newsItemId,
      -1,
    )
    sheetFragment.showDialog(supportFragmentManager)
  }

}
