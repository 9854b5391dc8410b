/*
 * Drives the search screen. It picks the search scope (one local issue, all local issues, or the
 * server archive), builds the default filter from the app settings, and runs the searches. Local
 * searches scan the text files of downloaded articles, and server searches fetch the archive page
 * by page. Results are turned into SearchResult items for the view. Every view call goes through
 * the nullable searchView, so it does nothing once the view is detached. createCurrentFilter and
 * fetchIssueById switch to Main only for view calls, startServerSearch runs on Main with only the
 * network call on IO, and the other methods call the view on the caller's dispatcher.
 */
package search

import android.text.TextUtils
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.ArchiveArticle
import at.apa.pdfwlclient.data.model.api.ArchiveCriteria
import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaRequest
import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaResponse
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.ui.search.CurrentFilter
import at.apa.pdfwlclient.whitelabel.R
import app.db.DataManager
import app.dao.SectionDao
import app.dao.SubIssueDao
import app.events.IssueEvent
import app.events.IssueEventBus
import app.stats.StatsManager
import app.stats.StatsWrapperSearch
import app.support.DateUtil
import app.support.DownloadStorage
import app.sorting.SearchResultDateComparator
import logging.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.filterIsInstance
import java.io.File
import java.io.IOException
import java.time.LocalDate
import java.util.Collections
import java.util.Locale

class SearchPresenter(
        private val dataManager: DataManager,
        private val dateUtil: DateUtil,
        private val fileUtil: DownloadStorage,
        private val sectionDao: SectionDao,
        private val subIssueDao: SubIssueDao,
        private val statsManager: StatsManager,
) : BasePresenter<SearchView2>() {

    /**
     * Reads the presenter's current view on every access. It is null after detach, so each `?.`
     * call below is silently skipped instead of failing.
     */
    private val searchView: SearchView2?
        get() = view

    /**
     * Shows the warning only when at least one partial local issue exists and one of them is not
     * fully downloaded. An empty list shows nothing.
     */
    suspend fun warnIfNotAllDownloaded() {
        checkViewAttached()
        val localIssues = dataManager.databaseHelper.getPartialLocalIssuesWithFirstPage()
        if (localIssues.isNotEmpty()) {
            val allIssuesFullyDownloaded = localIssues.all { it.isFullyDownloaded }

            if (!allIssuesFullyDownloaded) {
                searchView?.showMessageRes(R.string.search_msg_not_all_results)
            }
        }
    }

    /**
     * Unlike the other entry points, this returns quietly when no view is attached instead of
     * calling checkViewAttached.
     */
    suspend fun createCurrentFilter() {
        if (!isViewAttached) return

        withContext(Dispatchers.Main) {
            searchView?.showProgress()
        }

        val lastRegion = dataManager.databaseHelper.getSelectedRegion()
        val oldestPossibleDate = dateUtil.getOldestPossibleSearchDate()
        val appSettings = dataManager.databaseHelper.getApplicationSettings()
        // Falls back to 1 when the settings or the interval are null, which selects the one-week
        // range.
        var publicationInterval = 1
        appSettings?.publicationInterval?.let { publicationInterval = it }

        var timeRanges = ""

        val dateTo = LocalDate.now(DateUtil.zone)
        // Maps the publication interval to a look-back window. For example, 14 falls in 8..30, so
        // dateFrom is one month before today with the "last month" label. 0..7 gives one week,
        // 31..90 three months and 91 or more one year. A negative interval reaches else, so
        // dateFrom equals today and searchPeriod stays empty.
        val dateFrom = when (publicationInterval) {
            in 0..7 -> {
                // The label is set only when a view and its context are available; otherwise
                // searchPeriod stays empty while the date is still computed.
                searchView?.context?.getString(R.string.search_filter_timerange_lastweek)?.let {
                    timeRanges = it
                }
                LocalDate.now(DateUtil.zone).minusWeeks(1)
            }
            in 8..30 -> {
                searchView?.context?.getString(R.string.search_filter_timerange_lastmonth)?.let {
                    timeRanges = it
                }
                LocalDate.now(DateUtil.zone).minusMonths(1)
            }
            in 31..90 -> {
                searchView?.context?.getString(R.string.search_filter_timerange_lastquartal)?.let {
                    timeRanges = it
                }
                LocalDate.now(DateUtil.zone).minusMonths(3)
            }
            in 91..Int.MAX_VALUE -> {
                searchView?.context?.getString(R.string.search_filter_timerange_lastyear)?.let {
                    timeRanges = it
                }
                LocalDate.now(DateUtil.zone).minusYears(1)
            }
            else -> LocalDate.now(DateUtil.zone)
        }

        // Holds at most the last selected region and is empty when none is stored.
        val regions = if (lastRegion != null) {
            mutableListOf(lastRegion)
        } else {
            mutableListOf()
        }

        val currentFilter = CurrentFilter(
                oldestPossibleDate = oldestPossibleDate,
                searchPeriod = timeRanges,
                dateFrom = dateFrom,
                dateTo = dateTo,
                regions = regions,
                selectedRegionShortCut = lastRegion?.shortCut,
        )

        val regionGroups = dataManager.databaseHelper.getAllRegionGroupsWithRegions()

        withContext(Dispatchers.Main) {
            searchView?.showFilters(regionGroups, currentFilter)
            searchView?.hideProgress()
        }
    }

    /**
     * The lookup runs on the caller's dispatcher, and only the result handling moves to Main. A
     * failure is logged and hides progress without telling the user.
     */
    suspend fun fetchIssueById(searchResult: SearchResult) {
        checkViewAttached()
        withContext(Dispatchers.Main) {
            searchView?.showProgress()
        }

        val response = dataManager.getIssueById(searchResult.issueId)

        withContext(Dispatchers.Main) {
            when (response) {
                is RemoteResult.Success -> {
                    val data = response.data
                    Logger2.logger.info("Search -> getIssueFromBackendById: $data")
                    searchView?.displayIssue(data, searchResult)
                    searchView?.hideProgress()
                }
                is RemoteResult.Failure -> {
                    Logger2.logger.error(response.error, "Search -> Error while getIssueFromBackendById")
                    searchView?.hideProgress()
                }
            }
        }
    }

    /**
     * A non-empty issue id and issue name both mean the search was opened from one issue, so the
     * scope is fixed to that issue and the feature lookup is skipped.
     */
    suspend fun initSearchType(issueId: String?, issueName: String?, isCurrentlyConnected: Boolean, isServerReachable: Boolean) {
        Logger2.logger.info("Search -> initSearchType issueId=$issueId, issueName=$issueName, isCurrentlyConnected=$isCurrentlyConnected, isServerReachable=$isServerReachable")
        checkViewAttached()
        searchView?.showProgress()
        if (!issueName.isNullOrEmpty() && !issueId.isNullOrEmpty()) {
            searchView?.showScope(ArchiveScope.LOCAL_ISSUE)
            searchView?.hideProgress()
            return
        }

        // Missing feature settings count as power search disabled.
        val isPowerSearchEnabled = dataManager.databaseHelper.getApplicationFeatures()?.isPowerSearchEnabled
            ?: false

        Logger2.logger.info("Search -> initSearchType isPowerSearchEnabled=$isPowerSearchEnabled")
        // Only show Global Archive as Search Scope when server is reachable and Powersearch is enabled
        val isPowerSearchServerAvailable = isPowerSearchEnabled && isCurrentlyConnected && isServerReachable
        if (isPowerSearchServerAvailable) {
            searchView?.showScope(ArchiveScope.GLOBAL_ARCHIVE)
        } else {
            searchView?.showScope(ArchiveScope.LOCAL_ALL)
        }
        searchView?.hideProgress()
    }


    /**
     * Each IsReadable event for any issue is passed to showError with that issue's id. The
     * collection runs in its own Main scope created inside the listener.
     */
    fun subscribeToIssueEvents() {
        launchListener("IssueEvent") {
            CoroutineScope(Dispatchers.Main).launch {
                IssueEventBus.events
                        .filterIsInstance(IssueEvent.IsReadable::class).collect {
                            Logger2.logger.info("IssueEvent.IsReadable -> (SearchPresenter) issueId=${it.issue.id}")
                            searchView?.showError(it.issue.id)
                        }
            }
        }
    }


    /**
     * Compare a List of [NewsItem] with the current searchText and build [SearchResult]s.
     */
    suspend fun collectLocalSearchResults(
            newsItems: List<NewsItem>,
            searchText: String,
    ): MutableList<SearchResult> {
        // Each news item's text file is read, flattened to one line, stripped of its title and
        // searched case-insensitively. A hit becomes a result only when its section and sub-issue
        // are found locally.
        val searchResults = ArrayList<SearchResult>()

        newsItems.forEach { newsItem ->
            var searchResultText: String
            // The article file lives at the issue directory joined with the item's directory and
            // text file name.
            val file = fileUtil.getIssuesDir(newsItem.owningIssueId)
            val path = file.toString() +
                    File.separator +
                    newsItem.directory +
                    File.separator +
                    newsItem.text

            val contentText = try {
                var plainText = fileUtil.readFileToString(path)
                // Every line separator becomes a space, so the snippet shows as a single line. The
                // separator string is used as a regex pattern.
                System.getProperty("line.separator")?.toRegex()?.let {
                    plainText = it.replace(plainText, " ")
                }

                // remove title from text
                newsItem.title!!.also {
                    // When the title occurs anywhere in the text, the first title-length
                    // characters are cut off. For example, "Headline  Body" with title "Headline"
                    // becomes "  Body", and the leading spaces are then removed, giving "Body". If
                    // nothing follows the title, the text is kept whole.
                    if (plainText.contains(it)) {
                        val textDifference = plainText.substring(it.length, plainText.length)
                        if (textDifference.isNotEmpty()) {
                            plainText = "^\\s+".toRegex().replace(textDifference, "")  // remove leading whitespaces
                        }
                    }
                }

                plainText
            } catch (e: IOException) {
                // A read error yields empty content, so that item is skipped rather than stopping
                // the whole search.
                Logger2.logger.error(e, "Search -> IO Exception reading File: $path")
                ""
            }

            if (!TextUtils.isEmpty(contentText)) {
                // Only the first match is used. Both strings are upper-cased with the default
                // locale, so the index also points into the original text.
                val foundIndex = contentText.uppercase(Locale.getDefault()).indexOf(searchText.uppercase(Locale.getDefault()))

                if (foundIndex != -1) {
                    // The snippet spans 90 characters on each side of the match, clamped to the
                    // text. For example, a match at 50 in a 300-character text gives start 0 and
                    // end 140: there is no leading "... ", and a trailing " ..." is added because
                    // 140 < 299.
                    var startIndex = foundIndex - 90
                    if (startIndex < 0) {
                        startIndex = 0
                    }
                    var endIndex = foundIndex + 90
                    if (endIndex >= contentText.length) {
                        endIndex = contentText.length
                    }
                    searchResultText = when (startIndex) {
                        0 -> ""
                        else -> "... "
                    }
                    searchResultText += contentText.substring(startIndex, endIndex)
                    // The trailing marker is added only when at least two characters remain after
                    // the snippet.
                    if (endIndex < contentText.length - 1) {
                        searchResultText += " ..."
                    }

                    var articleTitle: String = newsItem.title!!
                    // A title longer than 80 characters is cut to 80 and " ..." is appended.
                    if (articleTitle.length > 80) {
                        articleTitle = articleTitle.substring(0, 80) + " ..."
                    }

                    // A match whose item has no section id, or whose section or sub-issue is not
                    // found, is dropped silently.
                    val sectionId = newsItem.sectionId
                    if (null != sectionId) {
                        val section = sectionDao.getSectionById(sectionId, newsItem.owningIssueId)
                        if (null != section) {
                            val subIssue = subIssueDao.getSubIssueById(section.subIssueId, section.owningIssueId)
                            if (null != subIssue) {
                                // A missing sub-issue date falls back to today, and a missing name
                                // becomes an empty title.
                                val searchResult = SearchResult(
                                        issueId = newsItem.owningIssueId,
                                        issueTitle = subIssue.issueOrMutationName ?: "",
                                        issueDate = dateUtil.formatDefaultMpsDate(subIssue.issueDate ?: LocalDate.now(DateUtil.zone)),
                                        newsItemId = newsItem.id,
                                        searchHeader = articleTitle,
                                        searchText = searchResultText,
                                )
                                // Local results are always marked selected, since their issues are
                                // already on the device.
                                searchResult.isSelected = true
                                searchResults.add(searchResult)
                            }
                        }
                    }
                }
            }
        }

        // Results are ordered by SearchResultDateComparator before returning.
        Collections.sort(searchResults, SearchResultDateComparator(dateUtil))
        return searchResults
    }

    /**
     * Maps a server archive response to SearchResult items in server order; a null article list
     * gives an empty list. isSelected copies isReadable, which startServerSearch fills from the
     * local database before the view receives the data.
     */
    fun toSearchResults(archiveCriteriaResponse: ArchiveCriteriaResponse): MutableList<SearchResult> {
        val archiveArticles = archiveCriteriaResponse.archiveArticleList ?: return ArrayList()
        val searchResults = ArrayList<SearchResult>()
        archiveArticles.forEach { result: ArchiveArticle ->
            val issueDate = result.issueDate?.let { dateUtil.formatIso8601AsMpsDate(it) } ?: ""
            val searchResult = SearchResult(
                    issueId = result.issueId.toString(),
                    issueTitle = result.issueTitle ?: "",
                    issueDate = issueDate,
                    newsItemId = result.newsItemId.toString(),
                    searchHeader = result.newsItemTitle ?: "",
                    searchText = result.newsItemText ?: "",
            )

            searchResult.isSelected = result.isReadable
            searchResults.add(searchResult)
        }
        return searchResults
    }

    /**
     * Searches every locally stored news item, shows a copy of the results, then logs a
     * local-search stats event.
     */
    suspend fun startLocalAllIssuesSearch(searchText: String) {
        checkViewAttached()
        searchView?.showProgress()
        searchView?.showLoading()
        val newsItems = dataManager.databaseHelper.getAllNewsItems()
        val searchResults = collectLocalSearchResults(newsItems, searchText)
        Logger2.logger.info("Search -> startLocalAllIssuesSearch: result=$searchResults")
        searchView?.showResults(searchResults.toMutableList())
        searchView?.hideProgress()
        searchView?.hideLoading()
        statsManager.logEvent(StatsWrapperSearch(StatsEvent.SearchPerformSearchLocal, searchText))
    }

    /**
     * Same flow as the all-issues search, but limited to news items from the sections of the given
     * issue. The stats event also carries the issue id.
     */
    suspend fun startLocalIssueSearch(searchText: String, issueId: String) {
        checkViewAttached()
        searchView?.showProgress()
        searchView?.showLoading()
        val pageBlocks = dataManager.databaseHelper.getNewsItemsFromSectionsOfIssue(issueId)
        val searchResults = collectLocalSearchResults(pageBlocks, searchText)
        Logger2.logger.info("Search -> startLocalIssueSearch: result=$searchResults")
        searchView?.showResults(searchResults.toMutableList())
        searchView?.hideProgress()
        searchView?.hideLoading()
        statsManager.logEvent(StatsWrapperSearch(StatsEvent.SearchPerformSearchIssue, searchText, issueId))
    }

    /**
     * Runs on Main and moves only the network call to IO. Pages are zero-based with 15 articles
     * each.
     */
    suspend fun startServerSearch(psSearchId: String?, searchText: String, page: Int, filter: CurrentFilter) {
        withContext(Dispatchers.Main) {
            checkViewAttached()
            searchView?.showProgress()
            searchView?.showLoading()
            val dateFrom = dateUtil.getIsoDateFormatter().format(filter.dateFrom)
            val dateTo = dateUtil.getIsoDateFormatter().format(filter.dateTo)

            // The stats event is logged before the request, so failed searches are counted too.
            statsManager.logEvent(StatsWrapperSearch(StatsEvent.SearchPerformSearchArchive, searchText))

            val request = ArchiveCriteriaRequest()
            val criteria = ArchiveCriteria(dateFrom, dateTo, fulltext = searchText).apply {
                // The region list is set only when the filter has one, and psSearchId only when it
                // is non-empty, leaving the request defaults otherwise.
                filter.regions?.also { region = it }
                if (!TextUtils.isEmpty(psSearchId)) {
                    this.psSearchId = psSearchId
                }
            }
            request.archiveCriteria = criteria
            request.page = page
            request.size = 15

            val result = withContext(Dispatchers.IO) {
                dataManager.getArchiveIssues(request)
            }

            if (result is RemoteResult.Success) {
                val data = result.data
                Logger2.logger.info("Search -> startServerSearch onSuccess: $data")
                // Each article's readable flag is replaced by a local database lookup of its issue
                // id. toSearchResults later turns this flag into isSelected.
                data.archiveArticleList?.forEach { it.isReadable = dataManager.databaseHelper.isIssueReadable(it.issueId.toString()) }
                // The view may have been detached during the network call, so this is checked
                // again before delivering results.
                if (isViewAttached) {
                    // Page 0 goes to showArchiveCriteria and ends the loading state; later pages
                    // go to displayCriteria and leave the loading indicator as it is.
                    if (page == 0) {
                        searchView?.showArchiveCriteria(data)
                    } else {
                        searchView?.displayCriteria(data)
                    }
                    searchView?.hideProgress()
                    if (page == 0) {
                        searchView?.hideLoading()
                    }
                }
            }
            // A failure is logged and only progress is hidden; the loading indicator stays and no
            // message is shown.
            if(result is RemoteResult.Failure) {
                val message = result.error.message
                Logger2.logger.error(result.error,"Search -> startServerSearch onError: $message")
                searchView?.hideProgress()
            }
        }
    }

}
