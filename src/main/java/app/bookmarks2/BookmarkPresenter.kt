/*
 * Presents the user's bookmarks: it reads them from the local database, deletes chosen ones, and
 * fetches an issue's status from the backend. Each suspend method first checks that a view is
 * attached and shows a loading state. It then does the database or remote work in the caller's
 * coroutine context and switches to Dispatchers.Main to update the view. Event collectors started
 * by subscribeEvents refresh the list or mark an issue readable while the presenter lives.
 */
package app.bookmarks2

import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import app.db.DataManager
import app.events.AnalyticsTracker
import app.events.AuthEvent
import app.events.IssueEvent
import app.events.IssueEventBus
import app.prefs.AppPreferences
import app.sorting.BookmarkDateComparator
import app.stats.StatsWrapperIssue
import app.stats.StatsManager
import app.support.DateUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.filterIsInstance
import logging.Logger2
import java.time.ZonedDateTime

class BookmarkPresenter(
    private val dataManager: DataManager,
    private val dateUtil: DateUtil,
    private val preferencesHelper: AppPreferences,
    private val statsManager: StatsManager
) : BasePresenter<BookmarkView>() {

    /** A load or delete starts: it needs the view. */
    private fun startLoadingAction() = checkViewAttached()

    fun subscribeEvents() {

        launchListener("GeneralEvent") {
            // Each collector runs in its own new Main-dispatcher scope rather than one owned by
            // the presenter. The safe call skips the view update whenever view() returns null.
            CoroutineScope(Dispatchers.Main).launch {
                // Only AuthEvent.OpenedEvent triggers a refresh; every other event on the stream
                // is filtered out.
                AnalyticsTracker.events.filterIsInstance(AuthEvent.OpenedEvent::class).collect {
                    Logger2.i("GeneralEvent -> collect: $it in BookmarkPresenter -> refresh")
                    view<BookmarkView>()?.refresh()
                }
            }
        }

        launchListener("IssueEvent") {
            CoroutineScope(Dispatchers.Main).launch {
                IssueEventBus.events.filterIsInstance(IssueEvent.IsReadable::class).collect {
                    Logger2.d("IssueEvent.IsReadable -> (BookmarksPresenter) issueId=" + it.issue.id)
                    view<BookmarkView>()?.onIssueReadable(it.issue.id)
                }
            }
        }
    }

    /**
     * forceFresh true is the pull-to-refresh path: no loading indicator is shown and the
     * refreshing indicator is hidden at the end. False shows and hides the loading indicator
     * instead. The result is null if no view is present for the final update.
     */
    suspend fun loadLocalBookmarks(forceFresh: Boolean): Unit? {
        Logger2.d("Bookmarks -> loadLocalBookmarks")
        startLoadingAction()
        if (!forceFresh) {
            withContext(Dispatchers.Main) { view<BookmarkView>()?.showLoading() }
        }
        val bookmarkList: MutableList<Bookmark> =
            dataManager.databaseHelper.getAllBookmarks().toMutableList()
        for (bookmark in bookmarkList) {
            // A bookmark without an issueId is checked with an empty string.
            bookmark.readable = dataManager.databaseHelper.isIssueReadable(bookmark.issueId ?: "")
        }
        // A failing comparator is only logged, so the list is still shown, unsorted.
        try {
            Logger2.d("Bookmarks -> Bookmarks sorting")
            bookmarkList.sortWith(BookmarkDateComparator(dateUtil))
        } catch (e: Exception) {
            Logger2.w("Bookmarks -> Exception while sorting bookmarkList: " + e.message)
        }
        Logger2.d("Bookmarks -> loadLocalBookmarks bookmarkList=$bookmarkList")
        return withContext(Dispatchers.Main) {
            view<BookmarkView>()?.showBookmarks(bookmarkList)
            if (forceFresh) {
                view<BookmarkView>()?.hideRefreshing()
            } else {
                view<BookmarkView>()?.hideLoading()
            }
        }
    }

    /**
     * Each bookmark's row is deleted and its news item is unmarked as bookmarked. Only bookmarks
     * with an issueId produce an ArticleDeleteBookmark stats event.
     */
    suspend fun deleteBookmarks(bookmarkList: List<Bookmark>): Unit? {
        Logger2.d("Bookmarks -> deleteBookmarks")
        startLoadingAction()
        withContext(Dispatchers.Main) { view<BookmarkView>()?.showLoading() }
        bookmarkList.forEach { bookmark ->
            dataManager.databaseHelper.deleteBookmark(bookmark.newsItemId)
            dataManager.databaseHelper.updateNewsItemIsBookmarked(bookmark.newsItemId, false)
            bookmark.issueId?.let { issueId ->
                statsManager.logEvent(
                    StatsWrapperIssue(
                        statsEvent = StatsEvent.ArticleDeleteBookmark,
                        issueId = issueId,
                        articleId = bookmark.newsItemId
                    )
                )
            }
        }
        // Stored even for an empty list, so the local change time advances on every call.
        preferencesHelper.bookmarksLocalChangeTime =
            dateUtil.formatTimeStampIso8601(ZonedDateTime.now())
        return withContext(Dispatchers.Main) { view<BookmarkView>()?.hideLoading() }
    }

    suspend fun getIssueFromBackend(issueId: String, bookmark: Bookmark) {
        startLoadingAction()
        withContext(Dispatchers.Main) { view<BookmarkView>()?.showLoading() }
        // On Success the issue is shown, and on Failure the error is logged. Both outcomes hide
        // the loading indicator.
        val result = dataManager.getIssueStatus(issueId)
        if (result is RemoteResult.Success) {
            val issueResponse = result.value
            Logger2.d("Bookmarks -> getIssueFromBackendById: $issueResponse")
            withContext(Dispatchers.Main) {
                view<BookmarkView>()?.showIssue(issueResponse, bookmark)
                view<BookmarkView>()?.hideLoading()
            }
        }
        if (result is RemoteResult.Failure) {
            withContext(Dispatchers.Main) {
                // Logging happens inside the Main context together with hiding the loading
                // indicator.
                Logger2.et(
                    result.exception,
                    "Bookmarks -> Error while getIssueFromBackendById"
                )
                view<BookmarkView>()?.hideLoading()
            }
        }
    }
}
