/*
 * Runs a single download loop over an in-memory queue of loadable items grouped by content group.
 * Each pass picks the next item, downloads it with OkHttp into a temp zip, unzips it into the
 * group's issue folder, parses it, records it in the database and then recurses for the next item.
 * Two numbers set the order, and the smaller one always comes first: groupPriority picks the group
 * and priority picks the item within it. Events arrive through postEvent, which runs each one in
 * its own coroutine, and most of them end by calling start(). The queue and priority changes are
 * guarded by lock, while isRunning, runGeneration and stoppedGroupIds let pause, stop and removal
 * cut a run short after its current item.
 */
package app.issue

import android.content.Context
import androidx.work.WorkManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.apacontentloader.models.ContentLoaderResponseException
import at.apa.pdfwlclient.apacontentloader.models.ContentLoaderZipException
import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.download_wrapper.DownloadFailedException
import app.db.DataManager
import app.download.CachedOkHttpDownloader
import app.events.IssueEvent
import app.events.IssueEventBus
import at.apa.pdfwlclient.apacontentloader.models.ContentGroupWithLoadableItems
import app.model.DownloadResponseInfo
import app.model.LoadableItem
import app.prefs.AppPreferences
import app.prefs.LoginManager
import app.stats.StatsWrapperIssue
import app.stats.StatsManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger2
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.buffer
import okio.sink
import app.support.DownloadStorage
import app.support.MeasureTracker
import app.support.MeasureType
import app.support.unzip
import java.io.File
import java.io.FileNotFoundException
import java.io.InterruptedIOException
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.ZipException

/**
 * Collaborators are passed in, and each instance keeps its own queue, stopped set and run flags;
 * only MAX_RETRIES and the shared IssueEventBus instance live outside it.
 */
class IssueLoader(
    private val applicationContext: Context,
    private val dataManager: DataManager,
    private val preferencesHelper: AppPreferences,
    private val okHttpDownloader: CachedOkHttpDownloader,
    private val fileUtil: DownloadStorage,
    private val issueParser: IssueLoader2,
    private val loginHelper: LoginManager,
    private val statsManager: StatsManager,
    private val mainProgressManager: ItemGroupLoadTracker,
) {
    /**
     * Monitor for the queue and for item priority and pause changes. JVM monitors are reentrant,
     * so helpers that lock again inside an outer synchronized block (getItemsForGroup, findItem,
     * maxPriority) do not deadlock.
     */
    private val lock = Any()
    /**
     * Holds a dispatcher despite its name. postEvent builds a fresh CoroutineScope on it for every
     * event, so events run concurrently and nothing here enforces their order.
     */
    private val coroutineScope: CoroutineDispatcher = Dispatchers.Default
    /**
     * Pending items of all groups. Items leave it when downloaded (removeFromQueue) or when their
     * whole group is removed; paused items stay in it with isPaused set.
     */
    private val queue = mutableListOf<LoadableItem>()
    /**
     * Groups that are paused or removed. The download loop reads it without taking lock, which is
     * why it is a concurrent set; an item of a group in this set that finishes downloading is
     * unzipped but not parsed.
     */
    private val stoppedGroupIds: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /**
     * Counts failures handled by retryAfterException; it goes back to 0 once the limit is reached.
     */
    private var retryCount = 0

    /**
     * Written from several coroutines and read by the loop between items. False makes the loop
     * stop after the item in progress rather than abort that item.
     */
    @Volatile
    private var isRunning = false

    /**
     * Incremented each time start() begins a run, so a loop left over from an earlier run stops
     * after its current item.
     */
    @Volatile
    private var runGeneration = 0

    /**
     * Item whose download is in progress. setPauseForGroup compares against it to halt the run
     * when its group is paused; success and most error paths clear it.
     */
    private var currentItem: LoadableItem? = null

    /**
     * Check-and-set under lock, so only one caller starts a loop and concurrent callers return at
     * once. The starting caller runs the whole loop in its own coroutine, so this suspends until
     * the queue runs dry, a stop or pause takes effect, or an error ends the run. Bumping
     * runGeneration makes a loop still finishing an older item quit afterwards instead of running
     * beside the new one.
     */
    suspend fun start() = Logger2.debug("download -> IssueLoader -> start").run {
        val shouldStart = synchronized(lock) {
            val wasRunning = isRunning
            if (!wasRunning) {
                isRunning = true
                runGeneration++
            }
            !wasRunning
        }
        if (shouldStart) {
            processQueue()
        }
    }

    /**
     * Only clears the flag. The item in progress still completes and is stored, and the loop then
     * does not take the next item.
     */
    fun stop() = Logger2.debug("download -> IssueLoader -> stop").run {
        isRunning = false
    }

    /**
     * Each step of the loop enters here. Only non-paused items count, so a queue that holds only
     * paused groups ends the run with isRunning false; those groups are found again by a later
     * start() once resumed.
     */
    suspend fun processQueue() {
        if (getIncompleteItems().isNotEmpty()) {
            processItemWithHighestPriority()
        } else {
            Logger2.debug("download -> IssueLoader -> Nothing to proceed - isRunning = false").run {
                isRunning = false
            }
        }
    }

    /**
     * Adds the group as a new download (fromDb false), which puts it ahead of every queued group,
     * then publishes tracker state. It does not start the loop itself; postEvent calls start()
     * afterwards.
     */
    suspend fun addItemsToContentLoader(item: ContentGroupWithLoadableItems) = Logger2.debug("download -> IssueLoader -> addItemsToContentLoader: Issue: ${item.contentGroup.id}").run {
        addContentGroupToItemsQueue(item, fromDb = false)
        mainProgressManager.publishStates()
    }

    fun isRunning(): Boolean = isRunning

    /**
     * Order matters here. The group is marked stopped first, so an item of it being downloaded
     * right now skips parsing. It is then paused, so the run halts after that item, and only then
     * is it dropped from tracker, queue and database.
     */
    suspend fun removeItemsFromContentLoader(groupId: String) = Logger2.debug("download -> IssueLoader -> removeItemsFromContentLoader: Issue: ${groupId}").run {
        addGroupIdToStoppedList(groupId)
        setPauseForGroup(groupId)
        mainProgressManager.removeGroup(groupId)
        removeItemsOfGroupFromQueue(groupId)
        dataManager.databaseHelper.deleteContentGroupAndItems(groupId)
        mainProgressManager.publishStates()
    }

    /**
     * Rebuilds the queue from the stored groups. A group is kept only if its id is also among the
     * stored issue ids; otherwise its rows are deleted. Kept groups go in with fromDb true, so
     * their items keep the priorities and pause flags they carry instead of getting new ones.
     */
    suspend fun resetDataFromDb() = Logger2.debug("download -> IssueLoader -> resetDataFromDb").run {
        val contentGroupsWithLoadableItems = dataManager.databaseHelper.getAllContentGroupsWithLoadableItems()
        val validSubIssueIds = dataManager.databaseHelper.getAllIssueIds()

        val resumableGroups = mutableListOf<ContentGroupWithLoadableItems>()

        for (group in contentGroupsWithLoadableItems) {
            val contentGroupId = group.contentGroup.id
            if (contentGroupId in validSubIssueIds) {
                resumableGroups.add(group)
            } else {
                Logger2.warn("download -> IssueLoader -> resetDataFromDb - remove contentGroup, because issue is not in db: $contentGroupId")
                dataManager.databaseHelper.deleteContentGroupAndItems(contentGroupId)
            }
        }

        resumableGroups.forEach { addContentGroupToItemsQueue(it, true) }

        mainProgressManager.publishStates()
    }

    /**
     * Returns at once. Events that change the queue are followed by start(), which returns
     * immediately if a loop is already running; the running loop then sees the change at its next
     * pick. DELETE_ITEMS removes a group without starting, and an event missing its groupId,
     * contentGroup or item ids is ignored.
     */
    fun postEvent(issueLoaderEvent: IssueEvent.LoaderEvent) {
        CoroutineScope(coroutineScope).launch {
            Logger2.debug("download -> IssueLoader -> resolveEvent: $issueLoaderEvent").run {
                when (issueLoaderEvent.eventType) {
                    IssueEvent.LoaderEvent.START_LOADER -> start()
                    IssueEvent.LoaderEvent.STOP_LOADER -> stop()
                    // If the paused group holds the current item, the run stops. The start() that
                    // follows begins a new generation, so downloading carries on with other
                    // groups.
                    IssueEvent.LoaderEvent.PAUSE_DOWNLOAD -> issueLoaderEvent.groupId?.let {
                        pauseOrResumeContentGroup(it, true)
                        start()
                    }

                    IssueEvent.LoaderEvent.RESUME_DOWNLOAD -> issueLoaderEvent.groupId?.let {
                        pauseOrResumeContentGroup(it, false)
                        start()
                    }

                    IssueEvent.LoaderEvent.ADD_ITEMS -> issueLoaderEvent.contentGroup?.let {
                        addItemsToContentLoader(it)
                        start()
                    }

                    IssueEvent.LoaderEvent.REMOVE_ITEMS -> issueLoaderEvent.groupId?.let {
                        removeItemsFromContentLoader(it)
                        start()
                    }

                    IssueEvent.LoaderEvent.DELETE_ITEMS -> issueLoaderEvent.groupId?.let {
                        removeItemsFromContentLoader(it)
                    }

                    IssueEvent.LoaderEvent.PRIORITIZE_ITEMS -> {
                        val groupId = issueLoaderEvent.groupId
                        val itemIds = issueLoaderEvent.loadableItemIds
                        if (groupId != null && itemIds != null) {
                            setHighestPriorityForItems(groupId, itemIds)
                            start()
                        }
                    }
                }
            }
        }
    }

    /**
     * Puts the group ahead of every other. maxPriority returns the smallest groupPriority in the
     * queue, and the group gets one less. Example: if queued groups have 2 and 5, all items of
     * this group get 1.
     */
    fun setHighestPriorityForGroup(groupId: String) =
        Logger2.debug("download -> IssueLoader -> setHighestPriorityForGroup: Issue: ${groupId}").run {
            synchronized(lock) {
                val highestGroupPriority = maxPriority()
                val itemsForGroup = getItemsForGroup(groupId)
                itemsForGroup.forEach { item ->
                    item.groupPriority = highestGroupPriority - 1
                }
            }
        }

    /**
     * Moves the listed items to the front of their group, in list order. Numbering starts below
     * the group's smallest priority by the list length and counts up for each item found. Example:
     * smallest 1 and ids [a, b, c] give a=-2, b=-1, c=0. Ids not in the queue are skipped without
     * using a number, and groupPriority is untouched, so the group keeps its place among groups.
     */
    fun setHighestPriorityForItems(groupId: String, loadableItemIds: List<String>) = Logger2.debug(
        "download -> IssueLoader -> setHighestPriorityForItems" +
                " (Issue:$groupId), items: $loadableItemIds"
    ).run {
        synchronized(lock) {
            val highestItemPriority = lowestItemPriorityOfGroup(groupId)
            Logger2.debug(
                "download -> IssueLoader -> setHighestPriorityForItems (Issue:$groupId): " +
                        "highestItemPriorityOfGroup: $highestItemPriority"
            )

            var newItemPriority = highestItemPriority - loadableItemIds.size

            loadableItemIds.forEach { id ->
                findItem(groupId, id)?.let { item ->
                    Logger2.debug(
                        "download -> IssueLoader -> setHighestPriorityForItems (Issue:$groupId): " +
                                "item ${item.itemId} (${item.type}), priority-before: ${item.priority}"
                    )
                    item.priority = newItemPriority
                    Logger2.debug(
                        "download -> IssueLoader -> setHighestPriorityForItems (Issue:$groupId): " +
                                "item ${item.itemId} (${item.type}), priority-after: ${item.priority}"
                    )

                    newItemPriority++
                }
            }
        }
    }

    /**
     * Downloads, unzips and parses one item, then recurses through processQueue while isRunning
     * stays true and no newer run has started. Every failure ends in handleProcessingError, which
     * sets isRunning to false.
     */
    private suspend fun processItemWithHighestPriority() {
        Logger2.debug("download -> IssueLoader -> processItemWithHighestPriority")
        // Read before the download, so a start() during it (a new generation) stops this loop once
        // the item is done, even though isRunning is true again.
        val generation = runGeneration
        val item = pickNextItem() ?: return
        Logger2.debug("download -> IssueLoader -> ${item.title}: has the highest priority")
        currentItem = item

        Logger2.debug("download -> IssueLoader -> ${item.title}: start  " + "-----------------------------------------------")

       // The download split started here is ended once the zip file is saved.
       item.groupId?.let {
           MeasureTracker.startSplit(MeasureType.Download, it, item.itemId)
       }
        var response: Response? = null
        try {
            // A malformed address makes URL throw; that lands in the generic catch and goes
            // through the retry path.
            val request: Request = Request.Builder().url(URL(item.url)).build()

            response = okHttpDownloader.download(request)
            // OkHttp does not throw for HTTP errors, so they are wrapped here with their status
            // code. handleProcessingError uses that code and the item type to decide whether to
            // drop the group or refresh its URLs.
            if (!response.isSuccessful) {
                Logger2.warn("download -> IssueLoader -> ${item.title}: response not successful: ${response.code}/${response.message}").run {
                    handleProcessingError(
                        item.groupId, ContentLoaderResponseException(
                            message = response.message,
                            loadableItem = item,
                            statusCode = response.code
                        )
                    )
                }
                return
            }
            Logger2.info("download -> IssueLoader -> ${item.title}: response successful: ${response.code}").run {
                val body = response.body
                val groupId = item.groupId
                if (body != null && groupId != null) {
                    // The body is streamed to a temp file while progress goes to the tracker;
                    // unzipping needs the complete file.
                    val downloadedZipFile = saveZipFile(response, body, item, groupId)
                    MeasureTracker.endSplit(MeasureType.Download, groupId, item.itemId)

                    // The group's issue directory is both the unzip target and the folder handed
                    // to the parser.
                    val extractionFolder = fileUtil.getIssuesDir(groupId)
                    MeasureTracker.startSplit(MeasureType.Zip, groupId, item.itemId)
                    unzipFile(downloadedZipFile, extractionFolder, item)
                    // The zip is not needed once extracted. Deletion runs on IO without being
                    // awaited, so its result is only logged.
                    scheduleFileDelete(downloadedZipFile, item)
                    MeasureTracker.endSplit(MeasureType.Zip, groupId, item.itemId)

                    // The group may have been paused or removed while this item downloaded; its
                    // extracted files are then left unparsed.
                    if (groupId !in stoppedGroupIds) {
                        issueParser.parseLoadable(item, extractionFolder)
                    } else {
                        Logger2.warn("download -> IssueLoader -> ${item.title}: Download stopped - do not parse xml of item.")
                    }
                    // From here on, a pause of this group no longer finds this item as the current
                    // one, so it does not stop the run.
                    currentItem = null
                    // Runs even when parsing was skipped, so the item still leaves the queue and
                    // its length is stored.
                    onItemDownloaded(
                        DownloadResponseInfo(item, body.contentLength(), response.code)
                    )

                    Logger2.debug("download -> IssueLoader -> onItemDownloaded END")
                    // Continues only if no stop or pause cleared the flag and no newer start()
                    // took over; otherwise this coroutine returns and the loop ends here.
                    if (isRunning && generation == runGeneration) {
                        processQueue()
                    }
                } else {
                    Logger2.warn("download -> IssueLoader -> ${item.title}: response.body or groupId is null")
                }
            }
        } catch (e: ZipException) {
            handleProcessingError(
                item.groupId, ContentLoaderZipException(
                    message = "Error during unzipping of ${item.title}",
                    cause = e,
                    loadableItem = item
                )
            )
        } catch (e: FileNotFoundException) {
            Logger2.error(e, "download -> IssueLoader -> ${item.title}: File not found, can't parse: \n$e").run {
                handleProcessingError(item.groupId, e)
            }
        } catch (e: Exception) {
            Logger2.error(e, "download -> IssueLoader -> ${item.title}: downloadFileAndUnzip Error: \n$e").run {
                handleProcessingError(item.groupId, e)
            }
        } finally {
            // Closes the response on every path, the early return included, so the connection is
            // released.
            response?.close()
        }
    }

    /**
     * Returns a new list, so callers can iterate it after the lock is released. The elements are
     * the queue's own objects, so changes to them show in the queue.
     */
    private fun getItemsForGroup(groupId: String): List<LoadableItem> {
        return synchronized(lock) {
            queue.filter { it.groupId == groupId }
        }
    }

    /**
     * Used for items restored from the database. It keeps their priority and groupPriority, skips
     * an item already queued with the same group and item id, and drops items without a groupId.
     */
    private fun addAlreadyPrioritisedItem(newItem: LoadableItem) {
        Logger2.debug("download -> IssueLoader -> addAlreadyPrioritisedItem: ${newItem.title}").run {
            synchronized(lock) {
                val groupId = newItem.groupId ?: return

                if (findItem(groupId, newItem.itemId) == null) {
                    queue.add(newItem)
                }
            }
        }
    }

    /**
     * An item that already has a size only adds to the group's done totals; items with a null size
     * are queued. Example: five items, two of them sized 100 and 200, give three queued items and
     * a tracker that starts at 300 bytes and count 2.
     */
    private suspend fun addContentGroupToItemsQueue(item: ContentGroupWithLoadableItems, fromDb: Boolean) {
        val contentGroupId = item.contentGroup.id
        Logger2.debug("download -> IssueLoader -> addContentGroupToItemsQueue: Issue: ${contentGroupId}, fromDb:$fromDb").run {
            // A group re-added after a pause or removal must be parsed again, so it leaves the
            // stopped set first.
            removeGroupIdFromStoppedList(contentGroupId)
            // With nothing to load, the stored group rows are dropped and the tracker is not told
            // about the group.
            if (item.loadableItems.isEmpty()) {
                dataManager.databaseHelper.deleteContentGroupAndItems(contentGroupId)
                return
            }
            var groupPaused = false
            var containsItemsWithoutSize = false
            var totalBytes = 0L
            var totalCount = 0

            // Items without a size still have to be loaded; the others only count towards the totals
            item.loadableItems.forEach { loadableItem ->
                val size = loadableItem.size
                if (size == null) {
                    if (fromDb) {
                        addAlreadyPrioritisedItem(loadableItem)
                    } else {
                        addItem(loadableItem)
                    }
                    containsItemsWithoutSize = true
                    // One paused unfinished item is enough for the tracker to show the whole group
                    // as paused.
                    groupPaused = groupPaused || loadableItem.isPaused
                } else {
                    totalBytes += size
                    totalCount++
                }
            }

            // Every item already has a size, so the issue counts as complete: it is flagged
            // downloaded and its rows are removed instead of being queued.
            if (!containsItemsWithoutSize) {
                dataManager.databaseHelper.updateIssueDownloaded(contentGroupId, true)
                dataManager.databaseHelper.deleteContentGroupAndItems(contentGroupId)
                return
            }

            // New groups jump ahead of all queued ones and are stored so resetDataFromDb can
            // restore them. Restored groups are already stored and keep their order.
            if (!fromDb) {
                // This replaces the end-of-queue groupPriority that addItem gave each item above.
                setHighestPriorityForGroup(contentGroupId)

                dataManager.databaseHelper.saveContentGroupAndItems(item)
            }

            mainProgressManager.addGroup(item, groupPaused)
            // Items already stored count as downloaded.
            mainProgressManager.getGroup(contentGroupId)?.let {
                it.setDownloadedBytes(totalBytes)
                it.setDownloadedCount(totalCount)
            }
        }
    }

    /**
     * Every failure sends DownloadFailed for the group and stops the run, and the exception type
     * picks what follows. Zip errors pause the group and call processQueue. HTTP errors on an
     * issue item drop the group, 410 on other items refreshes the group, and other codes only
     * stop. File-not-found and interrupted IO only stop, while everything else goes to
     * retryAfterException.
     */
    private suspend fun handleProcessingError(groupId: String?, e: Throwable) {
        Logger2.debug("download -> IssueLoader -> handleProcessingItemError").run {
            if (groupId != null) {
                IssueEventBus.instance.sendEvent(IssueEvent.DownloadFailed(groupId))
            }
            isRunning = false
            when (e) {
                is ContentLoaderZipException -> {
                    Logger2.error(e, "download -> IssueLoader -> processItemsAsync: cant unzip: ${e.message}")
                    val groupIdToDelete = e.loadableItem.groupId
                    if (groupIdToDelete != null) {
                        // Pausing keeps the broken group from being picked again, so processQueue
                        // moves on to items of other groups.
                        pauseOrResumeContentGroup(groupIdToDelete, true)
                    }
                    processQueue()
                }

                is FileNotFoundException -> Logger2.error(e, "download -> IssueLoader -> processItemsAsync: FileNotFoundException: ${e.message}")
                    .run { currentItem = null }

                is ContentLoaderResponseException -> Logger2.error(e, "download -> IssueLoader -> processItemsAsync: ContentLoaderResponseException: ${e.message}")
                    .run {
                        // A failing request for the issue item itself removes the whole group
                        // through a REMOVE_ITEMS event, which runs in its own coroutine and then
                        // calls start(). A 404 also resets the group's progress in the tracker.
                        if (e.loadableItem.type == "issue") {
                            val groupId = e.loadableItem.groupId
                            if (groupId != null) {
                                postEvent(IssueEvent.LoaderEvent(IssueEvent.LoaderEvent.REMOVE_ITEMS, groupId = groupId))
                                currentItem = null
                                if (e.statusCode == 404) {
                                    mainProgressManager.resetProgress(groupId)
                                }
                                // For background downloads, all WorkManager work tagged
                                // BackgroundPushWorker is cancelled as well.
                                if (e.loadableItem.isBackground) {
                                    WorkManager.getInstance(applicationContext).cancelAllWorkByTag("BackgroundPushWorker")
                                }
                            }
                        } else if (e.statusCode == 410) {
                            handleInvalidUrl(e.loadableItem)
                            return
                        }
                    }

                is InterruptedIOException -> Logger2.error(e, "download -> IssueLoader -> processItemsAsync: InterruptedIOException: ${e.message}")
                    .run { currentItem = null }

                is DownloadFailedException -> Logger2.error(e, "download -> IssueLoader -> processItemsAsync: DownloadFailedException: ${e.message}")
                    .run { retryAfterException() }

                else -> Logger2.error(e, "download -> IssueLoader -> processItemsAsync: Exception: ${e.message}")
                    .run { retryAfterException() }
            }
        }
    }

    /**
     * With MAX_RETRIES at 1, the first failure raises retryCount to 1 and calls processQueue
     * again. The next failure hits the limit, sends PDFDownloadFailed and resets the count, so a
     * later failure gets one retry again.
     */
    private suspend fun retryAfterException() {
        if (retryCount < MAX_RETRIES) {
            retryCount++
            Logger2.info("download -> IssueLoader -> Retrying after exception... try: $retryCount out of $MAX_RETRIES")
            processQueue()
        } else {
            Logger2.info("download -> IssueLoader -> Retry limit reached. Canceling downloads")
            IssueEventBus.instance.sendEvent(IssueEvent.PDFDownloadFailed)
            currentItem = null
            retryCount = 0
        }
    }

    /**
     * Readers of the issue are told to close it first. Fresh issue details then decide the
     * outcome: unauthorized or failed lookups drop the group and request a sync, while authorized
     * ones rebuild the group from the new details as a new top-priority download and process the
     * queue.
     */
    private suspend fun handleInvalidUrl(itemThatFailed: LoadableItem): Unit =
        Logger2.warn("download -> IssueLoader -> onInvalidUrl for ${itemThatFailed.title}").run {
            itemThatFailed.groupId?.let { contentGroupId ->
                IssueEventBus.instance.sendEvent(IssueEvent.CloseIssue(contentGroupId))
                val result = dataManager.getIssueDetails(contentGroupId, loginHelper)
                if (result is RemoteResult.Success) {
                    val remoteData: IssueDetailsResponseWrapper = result.data
                    if (!remoteData.isAuthorized) {
                        Logger2.warn("download -> IssueLoader -> onInvalidUrl: issueDetails not Authorized, remove download $contentGroupId")
                        clearItemAndCancelWork(contentGroupId, itemThatFailed.isBackground)

                        return
                    }

                    Logger2.warn("download -> IssueLoader -> onInvalidUrl: issueDetailsResponseWrapper=$remoteData")

                    // Removal comes first, because addContentGroupToItemsQueue would skip rebuilt
                    // items whose group and item id are still queued. Removal also puts the group
                    // in the stopped set, and re-adding takes it out again.
                    removeItemsFromContentLoader(contentGroupId)

                    val contentGroup = dataManager.buildIssueDownloads(remoteData, itemThatFailed.isBackground)

                    addContentGroupToItemsQueue(contentGroup, fromDb = false)
                    mainProgressManager.publishStates()
                    processQueue()

                    // When the returned issue id differs from the group id, an issue sync is
                    // launched for the old id.
                    if (remoteData.issue.issueId != contentGroupId) {
                        dataManager.launchIssueSync(listOf(contentGroupId), 3L)
                    }
                } else if (result is RemoteResult.Failure) {
                    val error = result.error
                    Logger2.error(error, "download -> IssueLoader -> onInvalidUrl error: ${error.message}")
                    clearItemAndCancelWork(contentGroupId, itemThatFailed.isBackground)
                }
            }
        }

    /**
     * Drops the group from tracker, queue and database, clears the current item and requests an
     * issue sync for the group. Background downloads also cancel BackgroundPushWorker work.
     */
    private suspend fun clearItemAndCancelWork(contentGroupId: String, isBackground: Boolean) {
        removeItemsFromContentLoader(contentGroupId)
        currentItem = null
        dataManager.launchIssueSync(listOf(contentGroupId), 3L)
        if (isBackground) {
            WorkManager.getInstance(applicationContext).cancelAllWorkByTag("BackgroundPushWorker")
        }
    }

    /**
     * Updates the stopped set, the tracker and the stored pause flag, then the queued items.
     * Pausing marks the items paused and stops the run if the current item is among them. Resuming
     * unpauses them and moves the group ahead of all others.
     */
    suspend fun pauseOrResumeContentGroup(contentGroupId: String, setPause: Boolean) = Logger2.debug(
        "download -> IssueLoader -> pauseOrResumeItemsForContentGroups: Issue: ${contentGroupId}, " +
                "pause:$setPause"
    ).run {
        if (setPause) {
            addGroupIdToStoppedList(contentGroupId)
            mainProgressManager.markLoaded(contentGroupId)
        } else {
            removeGroupIdFromStoppedList(contentGroupId)
            mainProgressManager.markUnloaded(contentGroupId)
        }
        dataManager.databaseHelper.pauseContentGroup(contentGroupId, setPause)


        if (setPause) {
            setPauseForGroup(contentGroupId)
        } else {
            // All resumed items got the same groupPriority, so the first one's value is stored as
            // the group's, keeping the database in line with the queue.
            val resumedItems = resumeGroupWithPriority(contentGroupId)

            if (resumedItems.isNotEmpty()) {
                resumedItems[0].groupPriority?.let {
                    dataManager.databaseHelper.updateGroupPriority(contentGroupId, it)
                }
            }
        }
    }

    /**
     * Matches on groupId only, so every item of the group goes, paused or not.
     */
    private fun removeItemsOfGroupFromQueue(groupId: String) {
        synchronized(lock) {
            queue.removeAll { it.groupId == groupId }
        }
    }

    private fun addGroupIdToStoppedList(groupId: String): Unit =
        Logger2.debug("download -> IssueLoader -> addGroupIdToStoppedDownloadList: $groupId").run {
            stoppedGroupIds.add(groupId)
        }

    private fun removeGroupIdFromStoppedList(groupId: String) {
        if (groupId in stoppedGroupIds) {
            Logger2.debug("download -> IssueLoader -> removeGroupIdFromStoppedDownloadList: $groupId")
            stoppedGroupIds.remove(groupId)
        }
    }

    /**
     * Matches both group and item id, so an item with the same itemId in another group stays.
     */
    private fun removeFromQueue(item: LoadableItem) {
        synchronized(lock) {
            queue.removeAll {
                it.groupId == item.groupId && it.itemId == item.itemId
            }
            Logger2.debug("download -> IssueLoader -> ${item.title}:  was removed from queue")
        }
    }

    /** Register newly added/ uncompleted items */
    private fun addItem(item: LoadableItem): Unit = Logger2.debug("download -> IssueLoader -> addItem: ${item.title}").run {
        synchronized(lock) {
            val groupId = item.groupId ?: return

            if (findItem(groupId, item.itemId) == null) {
                // Appended after the group's last item: its largest priority plus 1, or 1 for a
                // group with nothing queued. Example: priorities 1, 2 and 3 give 4.
                item.priority = highestItemPriorityOfGroup(groupId) + 1
                // Joins the groupPriority its group already has, or goes behind every queued
                // group.
                item.groupPriority = nextPriorityForGroup(groupId)
                queue.add(item)
            }
        }
    }

    /**
     * minPriority returns the largest groupPriority, so a new group gets one more and sorts last.
     * Example: queued groups at 2 and 5 give 6, and an empty queue gives 1.
     */
    private fun nextPriorityForGroup(groupId: String): Int {
        return synchronized(lock) {
            getItemsForGroup(groupId).firstOrNull()?.groupPriority ?: minPriority() + 1
        }
    }

    /**
     * Paused items are left out but stay queued for a later resume.
     */
    private fun getIncompleteItems(): List<LoadableItem> {
        return synchronized(lock) {
            queue.filterNot { it.isPaused }
        }
    }

    /**
     * Stores the response length for the item, then drops it from the queue. contentLength is -1
     * when the server sent no length. Completion of the whole group is decided from the tracker's
     * counters.
     */
    private suspend fun onItemDownloaded(downloadResponseWrapper: DownloadResponseInfo): Unit =
        Logger2.debug("download -> IssueLoader -> ${downloadResponseWrapper.loadableItem.title}: onItemDownloaded").run {
            // This local shadows the currentItem field, so the field is not touched in this
            // method.
            val currentItem = downloadResponseWrapper.loadableItem
            val groupId = currentItem.groupId ?: return

            dataManager.databaseHelper.updateLoadableItem(groupId, downloadResponseWrapper.loadableItem.itemId, downloadResponseWrapper.contentLength)

            removeFromQueue(currentItem)

            // A group unknown to the tracker stops here and is never marked finished by this
            // method.
            val itemGroupStats = mainProgressManager.getGroup(groupId) ?: return
            itemGroupStats.refreshTimestamp()

            // All items are counted but the bytes fall short of the total, so the bytes are raised
            // to the total and progress reads 100. Example: 10/10 items and 950/1000 bytes give
            // bytes of 1000.
            if (itemGroupStats.downloadedCount == itemGroupStats.totalCount && itemGroupStats.totalBytes > itemGroupStats.downloadedBytes) {
                Logger2.debug(
                    "download -> IssueLoader -> ${downloadResponseWrapper.loadableItem.title}: setProgress - Issue-Download is finished: " +
                            "bytes=${itemGroupStats.downloadedBytes}/${itemGroupStats.totalBytes}, " +
                            "count=${itemGroupStats.downloadedCount}/${itemGroupStats.totalCount}"
                )
                Logger2.debug("download -> IssueLoader -> ${downloadResponseWrapper.loadableItem.title}: setProgress to 100.00")

                itemGroupStats.setDownloadedBytes(itemGroupStats.totalBytes)
                mainProgressManager.publishStates()
            } else {
                Logger2.debug(
                    "download -> IssueLoader -> ${downloadResponseWrapper.loadableItem.title}: overallProgress: " +
                            "bytes=${itemGroupStats.downloadedBytes}/${itemGroupStats.totalBytes}, " +
                            "count=${itemGroupStats.downloadedCount}/${itemGroupStats.totalCount}"
                )
            }

            // On completion, the group's stored rows are deleted after it is flagged downloaded,
            // so resetDataFromDb will not restore it. The stats event is the background or
            // foreground variant, depending on the item.
            if (itemGroupStats.isFinished) {
                Logger2.debug("download -> IssueLoader -> ${downloadResponseWrapper.loadableItem.title}: Issue-Download is finished")
                MeasureTracker.stopMeasure(itemGroupStats.groupId)
                if (!downloadResponseWrapper.loadableItem.isBackground)
                    statsManager.logEvent(
                        StatsWrapperIssue(
                            issueId = groupId,
                            statsEvent = StatsEvent.IssueDownloadEnds
                        )
                    )
                else
                    statsManager.logEvent(
                        StatsWrapperIssue(
                            issueId = groupId,
                            statsEvent = StatsEvent.IssueBackgroundDownloadEnds
                        )
                    )
                mainProgressManager.removeGroup(groupId)
                dataManager.databaseHelper.updateIssueDownloaded(groupId, true)
                dataManager.databaseHelper.deleteContentGroupAndItems(itemGroupStats.groupId)

                IssueEventBus.instance.sendEvent(IssueEvent.FullyDownloaded(groupId))
                preferencesHelper.incrementRatingDialogDownloadedIssuesCount()
            }
        }

    /**
     * itemId may be null, and a null id matches only a queued item whose itemId is also null.
     */
    private fun findItem(groupId: String, itemId: String?): LoadableItem? {
        return synchronized(lock) {
            queue.firstOrNull { it.groupId == groupId && it.itemId == itemId }
        }
    }

    /** Pauses all loadable items of a specific Group */
    private fun setPauseForGroup(groupId: String) =
        Logger2.debug("download -> IssueLoader -> setPauseForGroup: $groupId").run {
            synchronized(lock) {
                val loadableItems = getItemsForGroup(groupId)
                loadableItems.forEach { loadableItem ->
                    if (currentItem?.itemId == loadableItem.itemId) {
                        currentItem = null
                        isRunning = false
                    }
                    loadableItem.isPaused = true
                }
            }
        }

    /** Resumes all loadable items of a specific Group and gives the group the highest priority */
    private fun resumeGroupWithPriority(groupId: String): List<LoadableItem> =
        Logger2.debug("download -> IssueLoader -> resumeGroupWithPriority: $groupId").run {
            synchronized(lock) {
                val nextHighestPriority = maxPriority()
                val loadableItems = getItemsForGroup(groupId)
                loadableItems.forEach { loadableItem ->
                    loadableItem.groupPriority = nextHighestPriority - 1
                    loadableItem.isPaused = false
                }
                return loadableItems
            }
        }

    /** Manages next item with highest item priority - keeps all items on a downloading group priority */
    private fun pickNextItem(): LoadableItem? {
        // The smallest groupPriority among non-paused items chooses the group, and the item with
        // the smallest priority in that group wins. Example: group A at 1 with items at 4 and 2,
        // and group B at 0 but paused, selects A's item at 2.
        return getIncompleteItems()
            .sortedBy { it.groupPriority }
            .firstOrNull()
            ?.let { firstItem ->
                firstItem.groupId?.let { groupId ->
                    getItemsForGroup(groupId)
                        .minByOrNull { it.priority }
                }
            }
    }

    /**
     * Largest number, the item that would load last in the group; 0 for an empty group.
     */
    private fun highestItemPriorityOfGroup(groupId: String): Int {
        return synchronized(lock) {
            getItemsForGroup(groupId).maxByOrNull { it.priority }?.priority ?: 0
        }
    }

    /**
     * Smallest number, the item the group loads next; 0 for an empty group.
     */
    private fun lowestItemPriorityOfGroup(groupId: String): Int {
        return synchronized(lock) {
            getItemsForGroup(groupId).minByOrNull { it.priority }?.priority ?: 0
        }
    }

    /**
     * Returns the largest groupPriority, the group picked last, or 0 for an empty queue.
     * nextPriorityForGroup adds 1 to this to place new groups behind it.
     */
    private fun minPriority(): Int {
        return synchronized(lock) {
            queue.sortedBy { it.groupPriority }.lastOrNull()?.groupPriority ?: 0
        }
    }

    /**
     * Returns the smallest groupPriority, the group picked first, or 0 for an empty queue. Callers
     * subtract 1 from this to go ahead of it.
     */
    private fun maxPriority(): Int {
        return synchronized(lock) {
            queue.sortedBy { it.groupPriority }.firstOrNull()?.groupPriority ?: 0
        }
    }

    private fun unzipFile(
        downloadedZipFile: File,
        extractionFolder: File,
        item: LoadableItem
    ) = Logger2.debug("download -> IssueLoader -> ${item.title}: Unzipping from: $downloadedZipFile").run {
        // A ZipException thrown while extracting reaches the ZipException catch in
        // processItemWithHighestPriority.
        downloadedZipFile.unzip(extractionFolder)
    }

    private fun scheduleFileDelete(downloadedZipFile: File, item: LoadableItem) {
        // The coroutine is launched in a scope the class does not keep, so nothing waits for it or
        // cancels it.
        CoroutineScope(Dispatchers.IO).launch {
            val deleted = downloadedZipFile.delete()
            Logger2.debug("download -> IssueLoader -> ${item.title}: Delete finished = $deleted - $downloadedZipFile")
        }
    }

    private fun saveZipFile(
        response: Response,
        responseBody: ResponseBody,
        item: LoadableItem,
        key: String
    ): File {
        // The temp file is named after the last URL path segment. An existing file with that name
        // is overwritten, since the sink opens it without appending.
        val url = response.request.url
        val folders = url.pathSegments

        // Example: a URL ending in /issue/page1.zip gives a file named
        // attachment;filename=page1.zip in tempDir.
        val fileComment = "attachment;filename=${folders.get(folders.size - 1)}"

        val downloadedZipFile = File(fileUtil.tempDir, fileComment)

        Logger2.debug("download -> IssueLoader -> ${item.title}: Saving zip to: $downloadedZipFile")

        val source = responseBody.source()

        downloadedZipFile.sink().buffer().use { sink ->
            var bytesRead = 0L
            val bufferSize = 8 * 1024

            // Copies in steps of up to 8 KiB. After each step only complete segments go to the
            // file, and that step's byte count goes to the tracker under the group id; read
            // returns -1 at the end of the body.
            while ((source.read(sink.buffer, bufferSize.toLong())
                    .also { bytes -> bytesRead = bytes }) != -1L
            ) {
                sink.emitCompleteSegments()
                mainProgressManager.updateTimestamp(key, bytesRead)
            }
            // The source is exhausted at this point, so writeAll adds nothing. Closing the sink at
            // the end of use flushes the buffered tail to the file.
            sink.writeAll(source)
        }
        return downloadedZipFile
    }

    companion object {
        /**
         * Evaluates to 1, so one retry is made after a failure before downloads are given up.
         */
        private const val MAX_RETRIES = 1 + 0
    }
}
