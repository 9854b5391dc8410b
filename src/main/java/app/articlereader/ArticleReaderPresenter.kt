/*
 * Turns a stored issue into the reader's data and acts on the reader's behalf. onViewCreated
 * starts two main-thread collectors: one on the state bus for this issue's download progress, and
 * one on the issue event bus for ready sections, closing and a finished download. loadIssue3 reads
 * the full issue from the database and walks its sub-issues, sections and articles into one
 * ArticleReaderUIData. setBookmarked stores the bookmark and the article's flag, stamps the local
 * change time and starts a sync in the background. shareNewsItem builds the share text around a
 * backend link or the article's own link, and every result reaches the view only while view is not
 * null.
 */
package app.articlereader

import app.bookmarks.BookmarkSync
import app.db.DataManager
import app.events.IssueEvent
import app.events.IssueEventBus
import app.events.StateBus
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.stats.StatsManager
import app.support.DateUtil
import app.support.DownloadStorage
import app.support.SharingKey
import app.support.delimited
import articledata.ArticleReaderItem
import articledata.ArticleReaderUIData
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.api.ShareLinkRequest
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.Section
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import contentdrawer.AddOnView
import contentdrawer.AuthViewRequest
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import logging.Logger2

/**
 * The article reader's presenter: it loads the stored issue into the articles, sections and table
 * of contents the reader shows, follows the download of the issue's sections, and bookmarks and
 * shares articles.
 */
class ArticleReaderPresenter(
    private val dataManager: DataManager,
    private val preferencesHelper: AppPreferences,
    private val assetsHelper: AssetsHelper,
    private val statsManager: StatsManager,
    private val fileUtil: DownloadStorage,
    private val bookmarkSync: BookmarkSync,
    private val dateUtil: DateUtil
) : BasePresenter<ArticleReaderView>() {

    /**
     * Follows the issue while the reader shows it: its download progress, its sections as they
     * arrive, and a request to close it.
     */
    fun onViewCreated(issueId: String) {
        // Both collectors start here without waiting for loadIssue3; each runs on the main thread,
        // so its view calls need no thread switch.
        launchJob("ProgressState") { launchProgressState(issueId) }
        launchJob("IssueEvent") { launchIssueEvents(issueId) }
    }

    /**
     * Collects every issue event on the main thread; CloseIssue and FullyDownloaded act only when
     * their issueId is this reader's issue.
     */
    private fun launchIssueEvents(issueId: String) = CoroutineScope(Dispatchers.Main).launch {
        IssueEventBus.instance.events.collect { event ->
            when (event) {
                is IssueEvent.SectionReady -> {
                    Logger2.logger.debug("ArticleReader ($issueId) -> Presenter -> IssueEvent SectionReady: $event")
                    view?.onSectionDownloaded(event.sectionId)
                }
                is IssueEvent.CloseIssue -> {
                    if (event.issueId == issueId) {
                        Logger2.logger.debug("ArticleReader ($issueId) -> Presenter -> IssueEvent CloseIssue")
                        view?.closeArticleReader2(null)
                    }
                }
                is IssueEvent.FullyDownloaded -> {
                    if (event.issueId == issueId) {
                        // A finished download shows as 100 percent, whatever value the last
                        // progress update carried.
                        view?.setLoadingProgress2(100f)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * filterNotNull drops null states, and the lookup below skips any update without an entry for
     * this issue, e.g. one that carries only another issue's progress.
     */
    private fun launchProgressState(issueId: String) = CoroutineScope(Dispatchers.Main).launch {
        StateBus.instance.stateUpdates().filterNotNull().collect { stateUpdate ->
            // Only the progress of this issue is shown.
            stateUpdate.items[issueId]?.let { progressItem ->
                view?.setLoadingProgress2(progressItem.value)
            }
        }
    }

    /**
     * Loads the stored issue with its sub-issues, sections and articles; an issue not stored
     * closes the reader.
     */
    suspend fun loadIssue3(issueId: String) {
        Logger2.logger.debug("ArticleReader ($issueId) -> Presenter -> loadIssue")
        // The progress indicator is hidden again on both exits below: the missing-issue one and
        // the normal one.
        view?.showProgress()
        // Set before the lookup, so it holds issueId even when the issue is not stored and the
        // reader closes.
        preferencesHelper.currentlyOpenIssueId = issueId
        val issue = dataManager.databaseHelper.getFullIssueById(issueId)
        if (issue == null) {
            Logger2.logger.warn("ArticleReader ($issueId) -> Presenter -> loadIssue issue=null")
            view?.hideProgress()
            // A null message closes the reader without showing one.
            view?.closeArticleReader2(null)
            return
        }

        // The three collections are filled in one pass over the issue, in sub-issue, then section,
        // then article order.
        val items = mutableListOf<ArticleReaderItem>()
        val contentSections = mutableListOf<AuthViewRequest>()
        // Maps each page id to its sub-issue's name, e.g. sub-issue A with pages p1, p2 and B with
        // p3 give {p1=A, p2=A, p3=B}; a page listed twice keeps the later name, and a missing name
        // becomes an empty string.
        val subIssueNamesByPage = mutableMapOf<String, String>()
        issue.subIssueList.forEach { subIssue ->
            subIssue.pageList.forEach { page ->
                subIssueNamesByPage[page.id] = subIssue.issueOrMutationName ?: ""
            }
            // Every article becomes one item paired with its section; a section adds a
            // table-of-contents entry only when it has articles, so empty sections leave no entry
            // there.
            subIssue.sectionList.forEach { section ->
                section.newsItemList.forEach { newsItem -> items.add(ArticleReaderItem(newsItem, section)) }
                if (section.newsItemList.isNotEmpty()) {
                    contentSections.add(
                        AuthViewRequest(
                            section.title ?: "",
                            section.newsItemList.map { AddOnView(it.id, it.title ?: "", it.lead ?: "") }
                        )
                    )
                }
            }
        }
        Logger2.logger.debug("ArticleReader ($issueId) -> Presenter -> loadIssue: ${items.size} articles in ${contentSections.size} sections")

        view?.hideProgress()
        view?.showArticleReaderData(ArticleReaderUIData(issue, items, contentSections, subIssueNamesByPage))
    }

    /**
     * Bookmarks the article, or removes its bookmark; the change is stored and synced, and the
     * reader is told.
     */
    suspend fun setBookmarked(newsItem: NewsItem) {
        // The new state is the opposite of the current flag, so two calls in a row return to the
        // starting state.
        val bookmarked = !newsItem.isBookmarked
        Logger2.logger.debug("ArticleReader (${newsItem.owningIssueId}) -> Presenter -> setBookmarked(${newsItem.id}, $bookmarked)")
        // A new bookmark is built from the stored issue; removing one needs only the article id.
        if (bookmarked) {
            dataManager.databaseHelper.saveBookmark(createBookmark(newsItem))
        } else {
            dataManager.databaseHelper.deleteBookmark(newsItem.id)
        }
        // Both the stored flag and the flag of the object passed in are updated, so they agree
        // afterwards.
        dataManager.databaseHelper.updateNewsItemIsBookmarked(newsItem.id, bookmarked)
        newsItem.isBookmarked = bookmarked

        // The local change time is stamped in ISO 8601 form before the sync starts.
        preferencesHelper.bookmarksLocalChangeTime = dateUtil.formatTimeStampIso8601(ZonedDateTime.now())
        // The sync runs in its own IO scope and is not awaited, so the view is told of the change
        // without waiting for the sync.
        CoroutineScope(Dispatchers.IO).launch {
            bookmarkSync.startBookmarkSync()
        }
        view?.onBookmarkChanged(newsItem)
    }

    private suspend fun createBookmark(newsItem: NewsItem): Bookmark {
        val issue = dataManager.databaseHelper.getFullIssueById(newsItem.owningIssueId)
        // The sub-issue is the one holding the article's section, else the first one; with no
        // stored issue it stays null, and so do page and section.
        val subIssue = issue?.subIssueList?.firstOrNull { subIssue -> subIssue.sectionList.any { it.id == newsItem.sectionId } }
            ?: issue?.subIssueList?.firstOrNull()
        // The page supplies the page number when the article has none, and the thumbnail path: the
        // page directory, the file separator, then the thumbnail name.
        val page = subIssue?.pageList?.firstOrNull { it.id == newsItem.pageId }
        val section = subIssue?.sectionList?.firstOrNull { it.id == newsItem.sectionId }
        // The counts come from this list: all add-ons, then those typed weblink, slideshow and
        // video; e.g. video, weblink, video gives 3, 1, 0, 2, and any other type counts only in
        // the total.
        val addOns = newsItem.addOnList
        return Bookmark(
            newsItem.id,
            newsItem.title,
            newsItem.lead,
            newsItem.owningIssueId,
            subIssue?.issueOrMutationName,
            subIssue?.issueDate?.let { dateUtil.formatDefaultMpsDate(it) },
            null,
            newsItem.pageId,
            newsItem.pageNumber ?: page?.number,
            page?.let { fileUtil.getPagePath(it) + java.io.File.separator + it.thumbnail },
            section?.title,
            addOns.size,
            addOns.count { it.type == "weblink" },
            addOns.count { it.type == "slideshow" },
            addOns.count { it.type == "video" }
        )
    }

    /**
     * Shares the article: its title, lead and link (a share link from the backend where the
     * feature is on, else the article's own sharing link), with the sub-issue's name as subject.
     */
    suspend fun shareNewsItem(issue: Issue, newsItem: NewsItem, section: Section) {
        // The link falls back from the backend share link to the article's sharing link, and
        // finally to an empty string.
        val link = requestShareLink(issue, newsItem) ?: newsItem.sharinglink ?: ""
        // The subject prefers the name of the sub-issue that owns the section, then the article
        // title, then an empty string.
        val subIssue = issue.subIssueList.firstOrNull { it.id == section.subIssueId }
        val subject = subIssue?.issueOrMutationName ?: newsItem.title ?: ""
        // trim strips whitespace at both ends of the formatted text, e.g. blank lines left when
        // the title or the link is empty.
        val text = SHARE_TEXT.delimited()
            .withValue(SharingKey.TITLE, newsItem.title ?: "")
            .withValue(SharingKey.LEAD, newsItem.lead ?: "")
            .withValue(SharingKey.LINK, link)
            .format()
            .trim()
        Logger2.logger.debug("ArticleReader (${issue.id}) -> Presenter -> shareNewsItem(${newsItem.id}): $text")
        view?.showShareSheet2(text, subject, issue.id, newsItem.id)
    }

    private suspend fun requestShareLink(issue: Issue, newsItem: NewsItem): String? {
        // != true also treats a null feature set as switched off, so no request is made.
        if (dataManager.databaseHelper.getApplicationFeatures()?.isShareLinkEnabled != true) {
            return null
        }
        // The request needs a numeric issue id: "1234" becomes 1234, while an id such as "A12"
        // returns null, and the caller then uses the article's own link.
        val issueNumber = issue.id.toIntOrNull() ?: return null
        // A news item id that is not numeric is sent as null, and the request still goes out.
        val request = ShareLinkRequest(
            authType = issue.bezugsArt ?: "",
            issueId = issueNumber,
            newsItemId = newsItem.id.toIntOrNull()
        )
        // A failed request is logged and yields null, so sharing goes on with the fallback link
        // instead of failing.
        return when (val result = dataManager.getShareLink(request)) {
            is RemoteResult.Success -> result.data.url
            is RemoteResult.Failure -> {
                Logger2.logger.warn("ArticleReader (${issue.id}) -> Presenter -> share link failed: ${result.exception.message}")
                null
            }
        }
    }

    companion object {
        /**
         * Three parts separated by blank lines; shareNewsItem fills each brace with its SharingKey
         * value.
         */
        private const val SHARE_TEXT = "{TITLE}\n\n{LEAD}\n\n{LINK}"
    }
}
