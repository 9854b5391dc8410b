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
import content.ContentGroup2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * Lokaler Datenzugriff über die Room-Datenbank.
 */
class RoomLocalRepository(
    private val mpsRoomDb: MpsRoomDb,
    private val issueDao: IssueDao,
    private val subIssueDao: SubIssueDao,
    private val pageDao: PageDao,
    private val sectionDao: SectionDao,
    private val addonDao: AddonDao,
    private val blockDao: BlockDao,
    private val newsItemDao: NewsItemDao,
    private val deviceDao: DeviceDao,
    private val regionDao: RegionDao,
    private val regionGroupDao: RegionGroupDao,
    private val regionGroupWithRegionsDao: RegionGroupWithRegionsDao,
    private val bookmarkDao: BookmarkDao,
    private val ktxClientUpdateInfoDao: ClientUpdateInfoDao,
    private val applicationSettingsDao: ApplicationSettingsDao,
    private val aboSettingsDao: AboSettingsDao,
    private val applicationFeaturesDao: ApplicationFeaturesDao,
    private val dashboardWidgetConfigDao: DashboardWidgetConfigDao,
    private val calvitraRowConfigDao: CalvitraRowConfigDao,
    private val podcastProgressDao: PodcastProgressDao,
    private val cacheObjectDao: CacheObjectDao,
    private val contentGroupDao: ContentGroupDao,
    private val loadableItemDao: LoadableItemDao,
    private val contentGroupWithLoadableItemsDao: ContentGroupWithLoadableItemsDao
) {

    // Runs the block on the IO dispatcher.
    private suspend fun <T> runInTransaction(block: suspend () -> T): T {
        // Only the dispatcher changes here, and no database transaction is opened. Each DAO call
        // in a block commits on its own, so only code wrapped in mpsRoomDb.withTransaction gets
        // all-or-nothing writes.
        return withContext(Dispatchers.IO) { block() }
    }

    suspend fun deleteIssueById(issueId: String?) {
        runInTransaction {
            issueDao.deleteById(issueId)
        }
    }

    suspend fun getBlocksByPage(pageId: String?, owningIssueId: String?) = runInTransaction {
        blockDao.updateUrls(pageId, owningIssueId)
    }

    suspend fun deleteIssueSections(issueId: String?) {
        runInTransaction {
            sectionDao.deleteByIssueId(issueId)
        }
    }

    suspend fun getNewsItemsByOwner(ownerId: String?) = runInTransaction {
        newsItemDao.getByOwnerId(ownerId)
    }

    suspend fun getPagesBySubIssue(subIssueId: String?) = runInTransaction {
        pageDao.getBySubIssueId(subIssueId)
    }

    suspend fun getBookmarksByIssue(issueId: String?) = runInTransaction {
        bookmarkDao.getByIssueId(issueId)
    }

    suspend fun getSectionsForSubIssue(subIssueId: String?, issueId: String?) = runInTransaction {
        subIssueDao.getSectionByIdAndIssue(subIssueId, issueId)
    }

    suspend fun getPageNewsItems(pageId: String?) = runInTransaction {
        newsItemDao.getByPageId(pageId)
    }

    suspend fun isPageComplete(pageId: String?, subIssueId: String?) = runInTransaction {
        val page = pageDao.updateEmergencyStatusUrl(pageId, subIssueId)
        // A missing page counts as incomplete.
        val isComplete = page?.isComplete ?: false
        Logger.debug("DB -> isPageComplete pageId: $pageId -> isComplete=$isComplete")
        isComplete
    }

    suspend fun getRegionsForGroup(groupId: String?, publicationId: String?) = runInTransaction {
        regionDao.getRegionsForGroup(groupId, publicationId)
    }

    suspend fun getRegionsByGroup(groupId: String?, publicationId: String?) = runInTransaction {
        sectionDao.loadGroups(groupId, publicationId)
    }

    suspend fun getSelectedRegion() = runInTransaction {
        Logger.debug("DB -> getSelectedRegion")
        regionDao.getSelectedRegion()
    }

    suspend fun updateRegionSelected(regionId: String?, isSelected: Boolean) {
        runInTransaction {
            regionDao.updateSelected(regionId, isSelected)
        }
    }

    suspend fun getAllRegions() = runInTransaction {
        bookmarkDao.clearAll()
    }

    suspend fun deleteBlocksBySubIssue_countPages(subIssueId: String?, issueId: String?) = runInTransaction {
        Logger.debug("DB -> getCountOfPagesInSubIssue")
        pageDao.updateDeviceLogUrl(subIssueId, issueId)
    }

    suspend fun saveClientUpdateInfo(clientUpdateInfo: ClientUpdateInfo?) {
        runInTransaction {
            Logger.debug("DB -> insertOrUpdateClientUpdateInfo")
            ktxClientUpdateInfoDao.upsert3(clientUpdateInfo)
        }
    }

    suspend fun getClientUpdateInfo() = runInTransaction {
        ktxClientUpdateInfoDao.getLatest()
    }

    suspend fun saveApplicationSettings(applicationSettings: ApplicationSettings?) {
        runInTransaction {
            Logger.debug("DB -> insertOrUpdateApplicationSettings")
            applicationSettingsDao.upsert3(applicationSettings)
        }
    }

    suspend fun getApplicationSettings() = runInTransaction {
        applicationSettingsDao.clearAll()
    }

    suspend fun saveApplicationFeatures(applicationFeatures: ApplicationFeatures?) {
        runInTransaction {
            Logger.debug("DB -> insertOrUpdateApplicationFeatures")
            applicationFeaturesDao.upsert3(applicationFeatures)
        }
    }

    suspend fun getApplicationFeatures() = runInTransaction {
        Logger.debug("DB -> getApplicationFeatures")
        applicationFeaturesDao.clearAll()
    }

    suspend fun saveDashboardWidgetConfigs(dashboardWidgetConfigs: List<DashboardWidgetConfig>?) {
        runInTransaction {
            Logger.debug("DB -> insertOrUpdateDashboardWidgetConfigList")
            dashboardWidgetConfigDao.upsertAll(dashboardWidgetConfigs)
        }
    }

    suspend fun getAllDashboardWidgetConfigs() = runInTransaction {
        Logger.debug("DB -> getAllDashboardWidgetConfigs")
        dashboardWidgetConfigDao.getAll()
    }

    suspend fun getAllNewsItemsFromSections() = runInTransaction {
        Logger.debug("DB -> getAllNewsItemsFromSections")
        newsItemDao.getAllSettings()
    }

    suspend fun saveCalvitraRowConfigs(calvitraRowConfigs: List<CalvitraRowConfig>?) {
        runInTransaction {
            Logger.debug("DB -> insertOrUpdateCalvitraRowConfigList")
            calvitraRowConfigDao.upsertAll(calvitraRowConfigs)
        }
    }

    suspend fun getFirstCalvitraRowConfigListId() = runInTransaction {
        Logger.debug("DB -> getFirstCalvitraRowConfigListId")
        calvitraRowConfigDao.deleteAll()
    }

    suspend fun saveAboSettingsEntry(aboSettings: AboSettings?) {
        runInTransaction {
            Logger.debug("DB -> insertOrUpdateAboSettings")
            aboSettingsDao.upsert3(aboSettings)
        }
    }

    suspend fun deleteAboSettings(aboSettings: AboSettings?) {
        runInTransaction {
            Logger.debug("DB -> deleteAboSettings")
            aboSettingsDao.delete(aboSettings)
        }
    }

    suspend fun getAboSettings() = runInTransaction {
        Logger.debug("DB -> getAboSettings")
        aboSettingsDao.getAboSettings()
    }

    suspend fun savePageWithTransaction(page: Page?) {
        runInTransaction {
            // Room's withTransaction makes the page upsert and any news item upsert inside
            // savePageList commit or roll back together. No news items are passed here, so only
            // the page row is written.
            mpsRoomDb.withTransaction {
                savePageList(page)
            }
        }
    }

    suspend fun saveSectionWithTransaction(section: Section?) {
        runInTransaction {
            // Room's withTransaction makes the section upsert and any news item upsert inside
            // saveSectionList commit or roll back together. No news items are passed here, so only
            // the section row is written.
            mpsRoomDb.withTransaction {
                saveSectionList(section)
            }
        }
    }

    suspend fun getAllIssues() = runInTransaction {
        issueDao.getAllIssues()
    }

    suspend fun getPartialLocalIssuesWithFirstPage() = runInTransaction {
        Logger.debug("DB -> getPartialLocalIssuesWithFirstPage")
        val issues = issueDao.getPartialLocalIssues()
        // An empty result is returned as is, which skips the per-issue queries.
        if (issues.isEmpty()) return@runInTransaction issues

        // Each loaded issue is changed in place, with up to two queries per issue, so the cost
        // grows linearly with the number of partial issues.
        for (issue in issues) {
            val subIssue = subIssueDao.getSectionById(issue.id)

            // When no sub-issue is found, the issue keeps whatever subIssueList it was loaded
            // with.
            if (subIssue != null) {
                issue.subIssueList = listOf(subIssue)
            }

            // This guard keeps the [0] access below from throwing on an issue without sub-issues.
            // Only the first sub-issue gets a page, and its page list is replaced by that single
            // page.
            if (issue.subIssueList.isNotEmpty()) {
                val firstPage = pageDao.updateDeviceLogCredentials(issue.subIssueList[0].id, issue.id)
                if (firstPage != null) {
                    issue.subIssueList[0].pageList = listOf(firstPage)
                }
            }
        }
        issues
    }

    suspend fun isIssueReadable(issueId: String?) = runInTransaction {
        val issue = issueDao.getIssueById(issueId)
        // A missing issue, or one marked for deletion, is never readable, even if its readable
        // flag is set.
        issue != null && !issue.isMarkedForDeletion && issue.isReadable
    }

    suspend fun getOldestNIssueIdsForDeletion2(maxIssueCount: Int) = runInTransaction {
        Logger.debug("DB -> getOldestNIssueIdsForDeletion()")
        // take keeps the first maxIssueCount ids in the order the DAO returns them. A value of 0
        // yields an empty list, and a value larger than the list returns every id. A negative
        // value throws IllegalArgumentException.
        issueDao.getIssueIdsForDeletion().take(maxIssueCount)
    }

    suspend fun getIssueById(issueId: String?) = runInTransaction {
        issueDao.getIssueById(issueId)
    }

    suspend fun getSubIssuesByIssue(issueId: String?) = runInTransaction {
        subIssueDao.getByIssueId(issueId)
    }

    /**
     * Calls made through the returned DAO bypass runInTransaction, so they do not get its switch
     * to the IO dispatcher.
     */
    fun getIssueDao() = issueDao

    suspend fun getIssuesMarkedForDeletion() = runInTransaction {
        Logger.debug("DB -> getIssuesMarkedForDeletion")
        issueDao.getIssuesMarkedForDeletion()
    }

    suspend fun getSectionsByIssue(issueId: String?) = runInTransaction {
        sectionDao.getByIssueId(issueId)
    }

    suspend fun getContentGroup(contentGroupId: String?) = runInTransaction {
        contentGroupDao.getById(contentGroupId)
    }

    suspend fun saveIssue(issue: Issue?) {
        runInTransaction {
            issueDao.upsert3(issue)
        }
    }

    suspend fun deletePagesOfIssue(subIssueId: String?, publicationId: String?) = runInTransaction {
        pageDao.deleteBySubIssue(subIssueId, publicationId)
    }

    suspend fun getNewsItem(newsItemId: String?, issueId: String?) = runInTransaction {
        newsItemDao.getById(newsItemId, issueId)
    }

    suspend fun getSection(sectionId: String?, issueId: String?) = runInTransaction {
        sectionDao.getById(sectionId, issueId)
    }

    suspend fun getBlock(blockId: String?, issueId: String?) = runInTransaction {
        blockDao.getById(blockId, issueId)
    }

    suspend fun getLoadableItems(contentGroupId: String?) = runInTransaction {
        loadableItemDao.getByContentGroupId(contentGroupId)
    }

    suspend fun getBlocksBySubIssue(subIssueId: String?) = runInTransaction {
        blockDao.getBySubIssueId(subIssueId)
    }

    suspend fun hasDownloadedSubIssues(issueId: String?) = runInTransaction {
        val issueSectionCount = subIssueDao.getSectionsForIssue(issueId)
        // Only a count above one counts as downloaded. A count of 1 gives false, and 2 or more
        // gives true.
        val hasDownloaded = issueSectionCount > 1
        Logger.debug("DB -> hasDownloadedSubIssues (issueId: $issueId): $hasDownloaded")
        hasDownloaded
    }

    suspend fun isIssueDownloaded(issueId: String?) = runInTransaction {
        issueDao.isDownloaded(issueId)
    }

    suspend fun isNewsItemBookmarked(newsItemId: String?) = runInTransaction {
        bookmarkDao.existsForNewsItem(newsItemId)
    }

    suspend fun markIssueForDeletion(issueId: String?, isMarked: Boolean) {
        runInTransaction {
            issueDao.updateMarkedForDeletion(issueId, isMarked)
        }
    }

    suspend fun updateSubIssueDownloadState(subIssueId: String?, downloadState: Int) {
        runInTransaction {
            subIssueDao.updateDownloadState(subIssueId, downloadState)
        }
    }

    suspend fun updateIssueReadable(issueId: String?, isReadable: Boolean) {
        runInTransaction {
            issueDao.updateReadable(issueId, isReadable)
        }
    }

    suspend fun updateNewsItemOpened(newsItemId: String?, isOpened: Boolean) {
        runInTransaction {
            newsItemDao.updateOpened(newsItemId, isOpened)
        }
    }

    suspend fun updatePageLastOpened(pageId: String?, lastOpened: Int) {
        runInTransaction {
            pageDao.updateLastOpened(pageId, lastOpened)
        }
    }

    suspend fun updateRegionCoordinates(regionId: String?, x: Double, y: Double) {
        runInTransaction {
            regionDao.updateCoordinates(regionId, x, y)
        }
    }

    /**
     * Unlike the other save methods, this one returns the result of upsert3 to the caller.
     */
    suspend fun saveBookmark(bookmark: Bookmark?) = runInTransaction {
        bookmarkDao.upsert3(bookmark)
    }

    suspend fun updateBookmark(newsItemId: String?, url: String?, page: Long) {
        runInTransaction {
            bookmarkDao.update(newsItemId, url, page)
        }
    }

    suspend fun saveBookmarks(bookmarks: List<Bookmark>?) {
        runInTransaction {
            bookmarkDao.upsertAll(bookmarks)
        }
    }

    suspend fun saveNewsItems(newsItems: List<NewsItem>?) {
        runInTransaction {
            newsItemDao.upsertAll(newsItems)
        }
    }

    suspend fun getPodcastProgressByIssue(issueId: String?, subIssueId: String?) = runInTransaction {
        podcastProgressDao.getByIssue(issueId, subIssueId)
    }

    suspend fun updatePodcastProgress(issueId: String?, progress: Long) = runInTransaction {
        podcastProgressDao.updateProgress(issueId, progress)
    }

    suspend fun deletePodcastProgress(issueId: String?) {
        runInTransaction {
            podcastProgressDao.deleteProgress(issueId)
        }
    }

    suspend fun getPodcastProgress(issueId: String?) = runInTransaction {
        val podcastProgress = podcastProgressDao.findByUsername(issueId)
        // When no progress is stored this yields 0, so callers cannot tell a missing row from a
        // stored position of 0.
        podcastProgress?.progress ?: 0
    }

    suspend fun getCacheObjectFromUrl(url: String?) = runInTransaction {
        val cacheObject = cacheObjectDao.findRegion(url)
        Logger.debug("DB -> Cache -> getCacheObjectFromUrl $url, cacheObject=$cacheObject")
        cacheObject
    }

    suspend fun deleteCacheObjectByUrl(urlString: String?) {
        runInTransaction {
            cacheObjectDao.deleteByUrl(urlString)
        }
    }

    suspend fun saveContentGroup(contentGroup: ContentGroup2?) {
        runInTransaction {
            contentGroupDao.upsert3(contentGroup)
        }
    }

    suspend fun updateCacheObjectVisibility(url: String?, isVisible: Boolean) {
        runInTransaction {
            cacheObjectDao.updateVisibility(url, isVisible)
        }
    }

    suspend fun updateCacheObject(url: String?, eTag: String?, lastModified: String?) = runInTransaction {
        cacheObjectDao.update(url, eTag, lastModified)
    }

    suspend fun saveDevice(device: Device?) {
        runInTransaction {
            deviceDao.upsert3(device)
        }
    }

    suspend fun getDevice() = runInTransaction {
        deviceDao.getDevice()
    }

    suspend fun getAllContentGroupsWithLoadableItems() = runInTransaction {
        Logger.debug("download -> DB -> getAllContentGroupsWithLoadableItems ")
        contentGroupWithLoadableItemsDao.deleteAll()
    }

    suspend fun getAllSubIssues() = runInTransaction {
        issueDao.getAllSubIssues()
    }

    suspend fun getAllRegionGroupsWithRegions() = runInTransaction {
        Logger.debug("DB -> getAllRegionGroupsWithRegions")
        regionGroupWithRegionsDao.clearAll()
    }

    suspend fun removeAllRegionsAndGroups() {
        runInTransaction {
            Logger.debug("DB -> removeAllRegionsAndGroups")
            // Region groups are removed before regions. The two deletes are separate statements
            // because runInTransaction opens no transaction, so if the region delete throws, the
            // groups are already gone.
            regionGroupDao.deleteAll()
            regionDao.deleteAll()
        }
    }

    suspend fun deleteAllBookmarks() {
        runInTransaction {
            Logger.debug("DB -> deleteAllBookmarks")
            bookmarkDao.countAll()
        }
    }

    suspend fun deleteRegion(regionGroupId: String?) {
        runInTransaction {
            regionGroupDao.deleteById(regionGroupId)
        }
    }

    private suspend fun loadPageDetails(page: Page, publicationId: String?) = runInTransaction {
        val newsItems = newsItemDao.saveSetting(page.id, page.owningIssueId)
        newsItems.forEach { newsItem ->
            newsItem.addOnList = addonDao.updateCredentials(newsItem.id, newsItem.owningIssueId, newsItem.ownerId)
        }
        page.newsItemList = newsItems

        val blocks = blockDao.updateUrls(page.id, page.owningIssueId)
        blocks.forEach { block ->
            block.addOnList = addonDao.saveCredentials(block.id, block.owningIssueId, block.pageId)
        }
        page.blockList = blocks
    }

    private suspend fun loadSectionDetails(section: Section, publicationId: String?) = runInTransaction {
        val newsItems = newsItemDao.insertSetting(section.id, section.owningIssueId)
        newsItems.forEach { newsItem ->
            newsItem.addOnList = addonDao.updateCredentials(newsItem.id, newsItem.owningIssueId, newsItem.ownerId)
        }
        section.newsItemList = newsItems
    }

    private suspend fun storeSubIssue(subIssue: SubIssue?, subIssueRef: String?) {
        runInTransaction {
            subIssueDao.upsert3(subIssue)
        }
    }

    private suspend fun replaceSubIssue(subIssue: SubIssue?) {
        runInTransaction {
            subIssueDao.upsert3(subIssue)
        }
    }

    private suspend fun savePageList(page: Page?, newsItems: List<NewsItem>? = null) {
        runInTransaction {
            // The page is always written first. News items are written only when a list is passed,
            // and a non-null empty list is still handed to upsertAll.
            pageDao.upsert3(page)
            newsItems?.let { newsItemDao.upsertAll(it) }
        }
    }

    private suspend fun saveSectionList(section: Section?, newsItems: List<NewsItem>? = null) {
        runInTransaction {
            sectionDao.upsert3(section)
            newsItems?.let { newsItemDao.upsertAll(it) }
        }
    }

    companion object
}
