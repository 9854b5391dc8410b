/*
 * Gives the app's local Room database a single suspend API. Each public method switches to the IO
 * dispatcher through runInTransaction, calls one or more DAOs and returns their result, sometimes
 * after assembling nested models in memory. Reads that build such models (issues with their first
 * page, pages with news items and blocks, sections with news items) fill the list fields of the
 * fetched entities in place. Many operations are handed to helper classes of this package; these
 * receive the repository itself and reach its database, DAOs and private loaders through the
 * internal properties and companion accessors at the end. Within this class, a Room transaction is
 * opened explicitly only in savePageWithTransaction and saveSectionWithTransaction; the other
 * writes here issue their DAO calls as separate statements.
 */
package app.db

import androidx.room.withTransaction
import app.dao.AboSettingsDao
import app.dao.AddonDao
import app.dao.ApplicationFeaturesDao
import app.dao.ApplicationSettingsDao
import app.dao.BlockDao
import app.dao.BookmarkDao
import app.dao.CacheObjectDao
import app.dao.ClientUpdateInfoDao
import app.dao.ContentGroupDao
import app.dao.ContentGroupWithLoadableItemsDao
import app.dao.DashboardWidgetConfigDao
import app.dao.DeviceDao
import app.dao.IssueDao
import app.dao.LoadableItemDao
import app.dao.CalvitraRowConfigDao
import app.dao.NewsItemDao
import app.dao.PageDao
import app.dao.PodcastProgressDao
import app.dao.RegionDao
import app.dao.RegionGroupDao
import app.dao.RegionGroupWithRegionsDao
import app.dao.SectionDao
import app.dao.SubIssueDao
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.api.AboSettings
import at.apa.pdfwlclient.data.model.api.ApplicationFeatures
import at.apa.pdfwlclient.data.model.api.ApplicationSettings
import at.apa.pdfwlclient.data.model.api.ClientUpdateInfo
import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig
import at.apa.pdfwlclient.data.model.api.Device
import at.apa.pdfwlclient.data.model.api.CalvitraRowConfig
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.data.model.issue.Section
import at.apa.pdfwlclient.data.model.issue.SubIssue
import at.apa.pdfwlclient.apacontentloader.models.ContentGroupWithLoadableItems
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * Lokaler Datenzugriff über die Room-Datenbank.
 */
class RoomLocalRepository(
    private val mpsRoomDb: MpsRoomDb,
    internal val issueDao: IssueDao,
    internal val subIssueDao: SubIssueDao,
    internal val pageDao: PageDao,
    internal val sectionDao: SectionDao,
    internal val addonDao: AddonDao,
    internal val blockDao: BlockDao,
    internal val newsItemDao: NewsItemDao,
    internal val deviceDao: DeviceDao,
    internal val regionDao: RegionDao,
    internal val regionGroupDao: RegionGroupDao,
    internal val regionGroupWithRegionsDao: RegionGroupWithRegionsDao,
    internal val bookmarkDao: BookmarkDao,
    internal val ktxClientUpdateInfoDao: ClientUpdateInfoDao,
    internal val applicationSettingsDao: ApplicationSettingsDao,
    internal val aboSettingsDao: AboSettingsDao,
    internal val applicationFeaturesDao: ApplicationFeaturesDao,
    internal val dashboardWidgetConfigDao: DashboardWidgetConfigDao,
    internal val calvitraRowConfigDao: CalvitraRowConfigDao,
    internal val podcastProgressDao: PodcastProgressDao,
    internal val cacheObjectDao: CacheObjectDao,
    internal val contentGroupDao: ContentGroupDao,
    internal val loadableItemDao: LoadableItemDao,
    internal val contentGroupWithLoadableItemsDao: ContentGroupWithLoadableItemsDao
) {

    // Runs the block on the IO dispatcher.
    private suspend fun <T> runInTransaction(block: suspend () -> T): T {
        // No database transaction is opened here; atomicity comes only from
        // mpsRoomDb.withTransaction where a caller adds it. Nested calls, such as loadPageDetails
        // running inside another runInTransaction, only repeat withContext. When the coroutine is
        // already on Dispatchers.IO, this does not dispatch it again.
        return withContext(Dispatchers.IO) { block() }
    }

    /** Deletes the bookmark of the news item with this id. */
    suspend fun deleteBookmark(newsItemId: String?) {
        runInTransaction {
            bookmarkDao.deleteByGuid(newsItemId)
        }
    }

    /**
     * Returns the blocks exactly as the DAO loads them, with no add-ons attached. loadPageDetails
     * is the path that fills each block's addOnList.
     */
    suspend fun getBlocksByPage(pageId: String?, owningIssueId: String?) = runInTransaction {
        blockDao.getBlocksforPage(pageId, owningIssueId)
    }

    /** Makes the region with this shortcut the only selected one. */
    suspend fun setRegionSelection(regionShortCut: String?) {
        runInTransaction {
            // A null shortcut is passed on as an empty string, so the helper always receives a
            // non-null value.
            SetRegionSelectionLambda(regionShortCut ?: "", this@RoomLocalRepository)()
        }
    }

    /** The issue with its sub-issues, pages and sections, or null. */
    suspend fun getFullIssueById(issueId: String) = runInTransaction {
        FetchFullIssueById(issueId)
    }

    /** One page of the issue, without its news items and blocks. */
    suspend fun getPlainPageById(pageId: String, issueId: String) = runInTransaction {
        GetPlainPageByIdCont(pageId, issueId, this@RoomLocalRepository)()
    }

    /** One news item of the issue, without its add-ons. */
    suspend fun getPlainNewsItemById(newsItemId: String, issueId: String) = runInTransaction {
        GetPlainNewsItemByIdCont(newsItemId, issueId, this@RoomLocalRepository)()
    }

    suspend fun getSubIssue(subIssueId: String?, issueId: String?) = runInTransaction {
        subIssueDao.getSubIssueById(subIssueId, issueId)
    }

    /** The calvitra row config with this key, or null. */
    suspend fun getCalvitraRowConfigByKey(key: String) = runInTransaction {
        GetCalvitraRowConfigByKey(key)
    }

    /**
     * A missing page counts as not complete. If getPageById returns null, the elvis operator
     * yields false, so an unknown pageId gives false rather than an error.
     */
    suspend fun isPageComplete(pageId: String?, issueId: String?) = runInTransaction {
        val page = pageDao.getPageById(pageId, issueId)
        val isComplete = page?.isComplete ?: false
        Logger.debug("DB -> isPageComplete pageId: $pageId -> isComplete=$isComplete")
        isComplete
    }

    /** One section of the issue with its news items and their add-ons, or null. */
    suspend fun getSectionById(sectionId: String?, issueId: String) = runInTransaction {
        GetSectionByIdCont(sectionId, issueId, this@RoomLocalRepository)()
    }

    /**
     * Runs the same DAO query as getSection and returns its result unchanged.
     */
    suspend fun findSection(sectionId: String?, issueId: String?) = runInTransaction {
        sectionDao.getSectionById(sectionId, issueId)
    }

    suspend fun getSelectedRegion() = runInTransaction {
        Logger.debug("DB -> getSelectedRegion")
        regionDao.getSelectedRegion()
    }

    /** Marks the issue with this id for deletion, or clears the mark. */
    suspend fun setIssueMarkedForDeletion(issueId: String?, isMarked: Boolean) {
        runInTransaction {
            issueDao.setMarkedForDeletion(issueId, isMarked)
        }
    }

    suspend fun getBookmarks() = runInTransaction {
        bookmarkDao.getAll()
    }

    suspend fun getCountOfPagesInSubIssue(subIssueId: String?, issueId: String?) = runInTransaction {
        Logger.debug("DB -> getCountOfPagesInSubIssue")
        pageDao.countPagesOfSubIssue(subIssueId, issueId)
    }

    /**
     * Writes through the DAO's upsert, so a call with a ClientUpdateInfo that is already stored
     * goes through the same single statement as a new one.
     */
    suspend fun saveClientUpdateInfo(clientUpdateInfo: ClientUpdateInfo) {
        runInTransaction {
            Logger.debug("DB -> insertOrUpdateClientUpdateInfo")
            ktxClientUpdateInfoDao.upsertInfo(clientUpdateInfo)
        }
    }

    suspend fun getClientUpdateInfo() = runInTransaction {
        ktxClientUpdateInfoDao.getLatest()
    }

    suspend fun saveApplicationSettings(applicationSettings: ApplicationSettings) {
        runInTransaction {
            Logger.debug("DB -> insertOrUpdateApplicationSettings")
            applicationSettingsDao.upsertSettings(applicationSettings)
        }
    }

    suspend fun getApplicationSettings() = runInTransaction {
        applicationSettingsDao.getApplicationSettings()
    }

    suspend fun saveApplicationFeatures(applicationFeatures: ApplicationFeatures) {
        runInTransaction {
            Logger.debug("DB -> insertOrUpdateApplicationFeatures")
            applicationFeaturesDao.upsertFeatures(applicationFeatures)
        }
    }

    suspend fun getApplicationFeatures() = runInTransaction {
        Logger.debug("DB -> getApplicationFeatures")
        applicationFeaturesDao.getApplicationFeatures()
    }

    suspend fun saveDashboardWidgetConfigs(dashboardWidgetConfigs: List<DashboardWidgetConfig>) {
        runInTransaction {
            Logger.debug("DB -> insertOrUpdateDashboardWidgetConfigList")
            dashboardWidgetConfigDao.upsertAll(dashboardWidgetConfigs)
        }
    }

    suspend fun getAllDashboardWidgetConfigs() = runInTransaction {
        Logger.debug("DB -> getAllDashboardWidgetConfigs")
        dashboardWidgetConfigDao.getAll()
    }

    suspend fun getAllNewsItems() = runInTransaction {
        Logger.debug("DB -> getAllNewsItemsFromSections")
        newsItemDao.getNewsItemsParsedFromSectionXml()
    }

    suspend fun saveCalvitraRowConfigs(calvitraRowConfigs: List<CalvitraRowConfig>) {
        runInTransaction {
            Logger.debug("DB -> insertOrUpdateCalvitraRowConfigList")
            calvitraRowConfigDao.upsertAll(calvitraRowConfigs)
        }
    }

    /**
     * Returns only the id of the first category as the DAO determines it, not the full config
     * list.
     */
    suspend fun getFirstCalvitraRowConfigListId() = runInTransaction {
        Logger.debug("DB -> getFirstCalvitraRowConfigListId")
        calvitraRowConfigDao.getFirstCategoryId()
    }

    suspend fun saveAboSettingsEntry(aboSettings: AboSettings) {
        runInTransaction {
            Logger.debug("DB -> insertOrUpdateAboSettings")
            aboSettingsDao.upsertSettings(aboSettings)
        }
    }

    suspend fun deleteAboSettings(aboSettings: AboSettings) {
        runInTransaction {
            Logger.debug("DB -> deleteAboSettings")
            aboSettingsDao.delete(aboSettings)
        }
    }

    suspend fun getAboSettings() = runInTransaction {
        Logger.debug("DB -> getAboSettings")
        aboSettingsDao.getFirst()
    }

    /**
     * The IO switch happens first and the Room transaction is opened inside it. An exception
     * thrown in savePageDelegate rolls the transaction back and is rethrown to the caller.
     */
    suspend fun savePageWithTransaction(page: Page) {
        runInTransaction {
            // Room's withTransaction makes the page row, its news items, blocks and add-ons commit
            // or roll back together.
            mpsRoomDb.withTransaction {
                savePageDelegate(page)
            }
        }
    }

    /**
     * Same structure as savePageWithTransaction: an exception in LoadSectionItemsBlock rolls the
     * transaction back and reaches the caller.
     */
    suspend fun saveSectionWithTransaction(section: Section) {
        runInTransaction {
            // Room's withTransaction makes the section row, its news items and their add-ons
            // commit or roll back together.
            mpsRoomDb.withTransaction {
                LoadSectionItemsBlock(this@RoomLocalRepository, section)()
            }
        }
    }

    /** The number of stored issues. */
    suspend fun countIssues() = runInTransaction {
        issueDao.countIssues()
    }

    /**
     * Builds a lightweight list for showing issues. Each issue keeps at most its first sub-issue,
     * and that sub-issue keeps at most its first page. For an issue with 3 sub-issues and 40
     * pages, subIssueList becomes one element whose pageList holds one page.
     */
    suspend fun getPartialLocalIssuesWithFirstPage() = runInTransaction {
        Logger.debug("DB -> getPartialLocalIssuesWithFirstPage")
        val issues = issueDao.getIssues()
        // An empty result returns the same empty list, so no per-issue queries run.
        if (issues.isEmpty()) return@runInTransaction issues

        for (issue in issues) {
            // This costs two extra queries per issue: one for the first sub-issue and one for its
            // first page.
            val subIssue = subIssueDao.getFirstSubIssueOfIssue(issue.id)

            // When no first sub-issue is found, subIssueList keeps whatever getIssues loaded, and
            // the page lookup below runs only if that list is non-empty.
            if (subIssue != null) {
                issue.subIssueList = listOf(subIssue)
            }

            if (issue.subIssueList.isNotEmpty()) {
                val firstPage = pageDao.getFirstPageOfSubIssue(issue.subIssueList[0].id, issue.id)
                if (firstPage != null) {
                    issue.subIssueList[0].pageList = listOf(firstPage)
                }
            }
        }
        issues
    }

    suspend fun isIssueReadable(issueId: String?) = runInTransaction {
        // All three conditions must hold: the row exists, it is not marked for deletion, and its
        // isReadable flag is set. An issue marked for deletion is therefore unreadable even when
        // isReadable is true.
        val issue = issueDao.getIssueById(issueId)
        issue != null && !issue.isMarkedForDeletion && issue.isReadable
    }

    /**
     * The list is cut in memory to the first maxIssueCount ids, in the order the DAO returns them.
     * A count of 0 yields an empty list, and a negative count makes take throw
     * IllegalArgumentException.
     */
    suspend fun getOldestNIssueIdsForDeletion2(maxIssueCount: Int) = runInTransaction {
        Logger.debug("DB -> getOldestNIssueIdsForDeletion()")
        issueDao.getIssueIdsOrderedBySaveDate().take(maxIssueCount)
    }

    /** The content type of the issue's first sub-issue ("PDF", ...), or "". */
    suspend fun getIssueContentType(issueId: String) = runInTransaction {
        GetIssueContentType(issueId)
    }

    suspend fun getSubIssuesByIssue(issueId: String?) = runInTransaction {
        subIssueDao.getSubIssuesOfIssue(issueId)
    }

    /**
     * Hands out the DAO itself, so calls made through it run on the caller's dispatcher rather
     * than on Dispatchers.IO.
     */
    fun getIssueDao() = issueDao

    suspend fun getIssuesMarkedForDeletion() = runInTransaction {
        Logger.debug("DB -> getIssuesMarkedForDeletion")
        issueDao.getIdsMarkedForDeletion()
    }

    /**
     * Runs one query for the sub-issues plus one per sub-issue. It concatenates their sections in
     * sub-issue order, and the same issueId is passed for each.
     */
    suspend fun getSectionsByIssue(issueId: String?) = runInTransaction {
        subIssueDao.getSubIssuesOfIssue(issueId).flatMap { sectionDao.getSectionsOfSubIssue(it.id, issueId) }
    }

    /**
     * Loads every content group with its loadable items and filters in memory. It returns the
     * first group whose groupId equals the argument, without its items, or null when none matches.
     */
    suspend fun getContentGroup(contentGroupId: String?) = runInTransaction {
        contentGroupWithLoadableItemsDao.getAll().firstOrNull { it.contentGroup.groupId == contentGroupId }?.contentGroup
    }

    /** Stores an issue read from its XML, with its sub-issues, pages and sections, in one transaction. */
    suspend fun saveIssue(issue: Issue) {
        runInTransaction {
            SaveIssueFromXmlBlock(issue, this@RoomLocalRepository)()
        }
    }

    /** One add-on of the issue by its addonId, or null. */
    suspend fun getAddonById(addonId: String, issueId: String) = runInTransaction {
        GetAddonByIdCont(addonId, issueId, this@RoomLocalRepository)()
    }

    suspend fun getNewsItem(newsItemId: String?, issueId: String?) = runInTransaction {
        newsItemDao.getNewsItemById(newsItemId, issueId)
    }

    suspend fun getSection(sectionId: String?, issueId: String?) = runInTransaction {
        sectionDao.getSectionById(sectionId, issueId)
    }

    /**
     * Uses the same in-memory search as getContentGroup but returns that group's items. An unknown
     * group gives an empty list instead of null.
     */
    suspend fun getLoadableItems(contentGroupId: String?) = runInTransaction {
        contentGroupWithLoadableItemsDao.getAll().firstOrNull { it.contentGroup.groupId == contentGroupId }?.loadableItems ?: emptyList()
    }

    /**
     * A null count from the DAO is treated as 0. The check is strictly greater than one: 1
     * sub-issue gives false and 2 give true.
     */
    suspend fun hasDownloadedSubIssues(issueId: String?) = runInTransaction {
        val subIssueCount = subIssueDao.countSubIssuesOfIssue(issueId) ?: 0
        val hasDownloaded = subIssueCount > 1
        Logger.debug("DB -> hasDownloadedSubIssues (issueId: $issueId): $hasDownloaded")
        hasDownloaded
    }

    /** Whether news items of the issue are stored. */
    suspend fun isIssueDownloaded(issueId: String) = runInTransaction {
        HasIssueNewsItemsBlock(issueId, this@RoomLocalRepository)()
    }

    /**
     * Loads all bookmarks and scans them in memory for a matching newsItemId, instead of running a
     * query by id.
     */
    suspend fun isNewsItemBookmarked(newsItemId: String?) = runInTransaction {
        bookmarkDao.getAll().any { it.newsItemId == newsItemId }
    }

    /**
     * Performs the same DAO call as setIssueMarkedForDeletion.
     */
    suspend fun markIssueForDeletion(issueId: String?, isMarked: Boolean) {
        runInTransaction {
            issueDao.setMarkedForDeletion(issueId, isMarked)
        }
    }

    /** Stores the group priority of all loadable items of a content group. */
    suspend fun updateGroupPriority(groupId: String, priority: Int) {
        runInTransaction {
            UpdateGroupPriorityLambda(groupId, priority, this@RoomLocalRepository)()
        }
    }

    /** Pauses or resumes all loadable items of a content group. */
    suspend fun pauseContentGroup(groupId: String, pause: Boolean) {
        runInTransaction {
            PauseContentGroupCont(groupId, pause, this@RoomLocalRepository)()
        }
    }

    /** Sets the issue's fully downloaded flag. */
    suspend fun updateIssueDownloaded(issueId: String, isDownloaded: Boolean) {
        runInTransaction {
            UpdateIssueDownloadedLambda(issueId, isDownloaded, this@RoomLocalRepository)()
        }
    }

    /** Stores the playback position (milliseconds) of a podcast episode. */
    suspend fun savePodcastProgress(podcastItemId: String, progress: Int) {
        runInTransaction {
            UpdatePodcastProgress(podcastItemId, progress)
        }
    }

    /**
     * Returns whatever upsertBookmark returns, whereas saveBookmarks returns Unit.
     */
    suspend fun saveBookmark(bookmark: Bookmark) = runInTransaction {
        bookmarkDao.upsertBookmark(bookmark)
    }

    /** Stores the downloaded length of one loadable item of a content group. */
    suspend fun updateLoadableItem(groupId: String, itemId: String, bytesDownloaded: Long) {
        runInTransaction {
            UpdateLoadableItem(groupId, itemId, bytesDownloaded)
        }
    }

    suspend fun saveBookmarks(bookmarks: List<Bookmark>) {
        runInTransaction {
            bookmarkDao.upsertAll(bookmarks)
        }
    }

    suspend fun saveNewsItems(newsItems: List<NewsItem>) {
        runInTransaction {
            newsItemDao.upsertAll(newsItems)
        }
    }

    /** One sub-issue of the issue, without its pages and sections. */
    suspend fun getPlainSubIssueById(subIssueId: String, issueId: String) = runInTransaction {
        GetPlainSubIssueByIdCont(subIssueId, issueId, this@RoomLocalRepository)()
    }

    /** Stores the Last-Modified time (milliseconds) of a URL, stamped with the time of this check. */
    suspend fun saveLastModified(url: String, lastModified: Long) = runInTransaction {
        SaveCacheObjectCont(url, lastModified, this@RoomLocalRepository)()
    }

    /** Whether the issue is fully downloaded. */
    suspend fun isFullyDownloaded(issueId: String) = runInTransaction {
        isIssueFullyDownloaded(issueId)
    }

    /**
     * A missing progress row reads as 0. An episode never played, or one whose progress was
     * removed, resumes from the start.
     */
    suspend fun getPodcastProgress(podcastItemId: String?) = runInTransaction {
        val podcastProgress = podcastProgressDao.findByGuid(podcastItemId)
        podcastProgress?.progress ?: 0
    }

    /**
     * The result may be null when no cache entry exists for the URL, and it is returned as is
     * after logging.
     */
    suspend fun getCacheObjectFromUrl(url: String?) = runInTransaction {
        val cacheObject = cacheObjectDao.getByUrl(url)
        Logger.debug("DB -> Cache -> getCacheObjectFromUrl $url, cacheObject=$cacheObject")
        cacheObject
    }

    /** The Bezugsart (how the issue was obtained) of the issue, or null. */
    suspend fun getBezugsArtByIssueId(issueId: String) = runInTransaction {
        GetBezugsArtByIssueIdBlock(issueId, this@RoomLocalRepository)()
    }

    /**
     * Writes only the content group row; its loadable items are not stored here.
     * saveContentGroupAndItems is the method that stores both.
     */
    suspend fun saveContentGroup(contentGroup: ContentGroupWithLoadableItems) {
        runInTransaction {
            contentGroupDao.upsert3(contentGroup.contentGroup)
        }
    }

    /** Sets the bookmarked flag on every stored copy of the news item. */
    suspend fun updateNewsItemIsBookmarked(newsItemId: String, isBookmarked: Boolean) {
        runInTransaction {
            UpdateNewsItemIsBookmarked(newsItemId, isBookmarked)
        }
    }

    suspend fun saveDevice(device: Device) {
        runInTransaction {
            deviceDao.upsertDevice(device)
        }
    }

    suspend fun getDevice() = runInTransaction {
        deviceDao.getDevice()
    }

    suspend fun getAllContentGroupsWithLoadableItems() = runInTransaction {
        Logger.debug("download -> DB -> getAllContentGroupsWithLoadableItems ")
        contentGroupWithLoadableItemsDao.getAll()
    }

    /** The ids of all stored issues. */
    suspend fun getAllIssueIds() = runInTransaction {
        issueDao.getAllIssueIds()
    }

    suspend fun getAllRegionGroupsWithRegions() = runInTransaction {
        Logger.debug("DB -> getAllRegionGroupsWithRegions")
        regionGroupWithRegionsDao.getAll()
    }

    /**
     * Group rows are deleted before region rows, as two separate DAO calls.
     */
    suspend fun removeAllRegionsAndGroups() {
        runInTransaction {
            Logger.debug("DB -> removeAllRegionsAndGroups")
            regionGroupDao.deleteAll()
            regionDao.deleteAll()
        }
    }

    suspend fun deleteAllBookmarks() {
        runInTransaction {
            Logger.debug("DB -> deleteAllBookmarks")
            bookmarkDao.deleteAll()
        }
    }

    /**
     * Fills the page in place with its news items and blocks, each carrying its add-ons. This
     * costs two queries plus one per news item and one per block; a page with 5 news items and 12
     * blocks takes 19 queries.
     */
    private suspend fun loadPageDetails(page: Page, publicationId: String?) = runInTransaction {
        val newsItems = newsItemDao.getNewsItemsOfPage(page.id, page.owningIssueId)
        newsItems.forEach { newsItem ->
            newsItem.addOnList = addonDao.getAddonsOfNewsItem(newsItem.id, newsItem.owningIssueId, newsItem.ownerId)
        }
        page.newsItemList = newsItems

        val blocks = blockDao.getBlocksforPage(page.id, page.owningIssueId)
        blocks.forEach { block ->
            block.addOnList = addonDao.getAddonsOfBlock(block.id, block.owningIssueId, block.pageId)
        }
        page.blockList = blocks
    }

    /**
     * Works like loadPageDetails for a section: the section's newsItemList is filled in place,
     * with one add-on query per news item.
     */
    private suspend fun loadSectionDetails(section: Section, publicationId: String?) = runInTransaction {
        val newsItems = newsItemDao.getNewsItemsOfSection(section.id, section.owningIssueId)
        newsItems.forEach { newsItem ->
            newsItem.addOnList = addonDao.getAddonsOfNewsItem(newsItem.id, newsItem.owningIssueId, newsItem.ownerId)
        }
        section.newsItemList = newsItems
    }

    private suspend fun storeSubIssue(subIssue: SubIssue, subIssueRef: String?) {
        runInTransaction {
            subIssueDao.upsertSubIssue(subIssue)
        }
    }

    /**
     * Runs the same DAO upsert as storeSubIssue.
     */
    private suspend fun replaceSubIssue(subIssue: SubIssue) {
        runInTransaction {
            subIssueDao.upsertSubIssue(subIssue)
        }
    }

    /**
     * The page row is written first. News items are written only when a list is passed; null skips
     * them, while an empty list still reaches upsertAll.
     */
    private suspend fun savePageList(page: Page, newsItems: List<NewsItem>? = null) {
        runInTransaction {
            pageDao.upsert3(page)
            newsItems?.let { newsItemDao.upsertAll(it) }
        }
    }

    /**
     * Follows the same rule as savePageList: the section row is always written, and news items
     * only when the list is non-null.
     */
    private suspend fun saveSectionList(section: Section, newsItems: List<NewsItem>? = null) {
        runInTransaction {
            sectionDao.upsert(section)
            newsItems?.let { newsItemDao.upsertAll(it) }
        }
    }

    /** Deletes a content group and its loadable items. */
    suspend fun deleteContentGroupAndItems(groupId: String) = DeleteContentGroupCont(groupId, this)()

    /** Whether the issue is stored. */
    suspend fun isIssueStored(issueId: String) = runInTransaction {
        // Any stored row counts, including one marked for deletion; isIssueReadable also checks
        // that mark.
        issueDao.getIssueById(issueId) != null
    }

    /** The news items of the issue read from its section XML files. */
    suspend fun getNewsItemsFromSectionsOfIssue(issueId: String) = GetNewsItemsFromIssueCont(issueId, this)()

    /** Whether the issue is fully downloaded. */
    suspend fun isIssueDownloadComplete(issueId: String) = isIssueFullyDownloaded(issueId)

    /** The bookmarks of the issue. */
    suspend fun getBookmarksOfIssue(issueId: String) = GetBookmarksFromIssueCont(issueId, this)()

    /** The bookmarks of the issue. */
    suspend fun getAllBookmarksOfIssue(issueId: String) = GetBookmarksFromIssueCont(issueId, this)()

    /** The number of news items stored for the issue. */
    suspend fun countArticles(issueId: String) = NewsCountOfIssueLambda(issueId, this)()

    /** Stores a content group with its loadable items. */
    suspend fun saveContentGroupAndItems(contentGroup: ContentGroupWithLoadableItems) = SaveContentGroupBlock(contentGroup, this)()

    /** The statistics id of the issue, or null. */
    suspend fun getStatsIdByIssueId(issueId: String) = GetStatsIdByIssueIdBlock(issueId, this)()

    /**
     * Runs the same DAO query as getBookmarks.
     */
    suspend fun getAllBookmarks() = runInTransaction {
        bookmarkDao.getAll()
    }

    /** Clears the server id of the bookmark of this news item. */
    suspend fun resetServerIdForBookmark(newsItemId: String) = ResetServerIdForBookmarkCont(newsItemId, this)()

    /** Deletes the stored playback position of a podcast episode. */
    suspend fun removePodcastProgress(podcastItemId: String) = runInTransaction {
        podcastProgressDao.deleteByGuid(podcastItemId)
    }

    /** One page of the issue with its news items, blocks and add-ons, or null. */
    suspend fun getPageById(pageId: String, issueId: String) = GetPageByIdCont(pageId, issueId, this)()

    /** Stores the path of the XML file of a sub-issue; returns the number of rows changed. */
    suspend fun updateSubIssueXmlPath(subIssueId: String, issueId: String, xmlPath: String) =
        UpdateSubIssueXmlPathCont(subIssueId, xmlPath, this, issueId)()

    /**
     * Runs the same DAO count as countIssues.
     */
    suspend fun getLocalIssuesCount() = runInTransaction {
        issueDao.countIssues()
    }

    /**
     * These aliases return the same instances as the constructor properties. They let the helper
     * classes reach the database and DAOs through the repository they receive.
     */
    internal val db: MpsRoomDb get() = mpsRoomDb
    internal val issueDao2: IssueDao get() = issueDao
    internal val pageDao2: PageDao get() = pageDao
    internal val sectionDao2: SectionDao get() = sectionDao
    internal val newsItemDao2: NewsItemDao get() = newsItemDao
    internal val blockDao2: BlockDao get() = blockDao
    internal val addonDao2: AddonDao get() = addonDao
    internal val bookmarkDao2: BookmarkDao get() = bookmarkDao
    internal val contentGroupDao2: ContentGroupDao get() = contentGroupDao
    internal val loadableItemDao2: LoadableItemDao get() = loadableItemDao

    /**
     * When called from savePageWithTransaction, LoadPageItemsBlock runs inside that Room
     * transaction. Called directly, it gets no transaction from this method.
     */
    internal suspend fun savePageDelegate(page: Page) = LoadPageItemsBlock(this, page)()

    internal suspend fun savePage2Delegate(page: Page, bookmarks: List<Bookmark>?) = SavePageBlock(page, this, bookmarks)()

    internal suspend fun saveSection2Delegate(section: Section, bookmarks: List<Bookmark>?) =
        SaveSectionBlock(section, this, bookmarks)()

    internal suspend fun insertSubIssue2Delegate(subIssue: SubIssue) = SaveSubIssueLambda(subIssue, this)()

    /**
     * The arguments are passed to ResolveSubIssueDependenciesCont in a different order from this
     * method's own parameters: issueId, repository, then subIssue.
     */
    internal suspend fun storeSubIssueDelegate(subIssue: SubIssue, issueId: String) =
        ResolveSubIssueDependenciesCont(issueId, this, subIssue)()

    /** The repository's DAOs and detail loaders, for the continuation classes of this package. */
    companion object {
        // Each accessor simply returns the matching constructor DAO of the given repository, so
        // helpers holding a repository reference can reach it.
        internal fun getPageDao(repo: RoomLocalRepository) = repo.pageDao
        internal fun getSectionDao(repo: RoomLocalRepository) = repo.sectionDao
        internal fun getSubIssueDao(repo: RoomLocalRepository) = repo.subIssueDao
        internal fun getNewsItemDao(repo: RoomLocalRepository) = repo.newsItemDao
        internal fun getAddonDao(repo: RoomLocalRepository) = repo.addonDao
        internal fun getBookmarkDao(repo: RoomLocalRepository) = repo.bookmarkDao
        internal fun getCacheObjectDao(repo: RoomLocalRepository) = repo.cacheObjectDao
        internal fun getContentGroupDao(repo: RoomLocalRepository) = repo.contentGroupDao
        internal fun getLoadableItemDao(repo: RoomLocalRepository) = repo.loadableItemDao

        // Gives helpers access to the private loaders. The issueId argument is passed as the
        // loader's publicationId parameter, and the loader still runs through runInTransaction.
        internal suspend fun loadPageDetailsStatic(repo: RoomLocalRepository, page: Page, issueId: String) =
            repo.loadPageDetails(page, issueId)

        internal suspend fun loadSectionDetailsStatic(repo: RoomLocalRepository, section: Section, issueId: String) =
            repo.loadSectionDetails(section, issueId)
    }
}
