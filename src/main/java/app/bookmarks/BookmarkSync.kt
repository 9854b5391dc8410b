/*
 * Keeps the local bookmark table in step with a bookmark list stored on a server.
 * startBookmarkSync starts a run. It checks the user's switch and the stored list id, then either
 * uploads at once or first asks the server for its change time and uploads only if that time is
 * newer. An upload sends every local bookmark. On success the local table is replaced with the
 * server's list, the new server change time is stored, and a date-sorted list goes to the
 * listener. A 404 clears the registration, re-registers with aboNumber and resumes. The shared
 * syncing flag blocks overlapping runs, and each path clears it when it finishes.
 */
package app.bookmarks

import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.api.BookmarkItem
import at.apa.pdfwlclient.data.model.api.BookmarkList
import at.apa.pdfwlclient.data.model.api.BookmarkListChangeTimeResponse
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import app.db.DataManager
import logging.Logger2
import app.prefs.AppPreferences
import app.sorting.BookmarkDateComparator
import app.support.DateUtil

/**
 * Uses DataManager for both the network calls and the local bookmark table. Uses AppPreferences
 * for the list id, the server change time and the local change time, which together decide whether
 * a sync runs.
 */
class BookmarkSync(private val dataManager: DataManager,private val preferencesHelper: AppPreferences,private val dateUtil: DateUtil) {
    /**
     * Callbacks are skipped while this is null, so results reached before setSyncListener is
     * called are lost.
     */
    private var listener: SyncListener? = null
    /**
     * Set by startBookmarkSync and cleared by whichever path ends the run. While it is true,
     * further startBookmarkSync calls are ignored, but the other public entry points do not check
     * it.
     */
    private var syncing: Boolean = false

    /**
     * Decides from the server's change time whether an upload is needed. A null or empty time ends
     * the run as no sync needed. With no stored server time the upload starts straight away;
     * otherwise the two timestamps are parsed and compared.
     */
    private suspend fun asyncHandleChangeTime(response: BookmarkListChangeTimeResponse) {
        Logger2.logger.d("BookmarkSync -> getBookmarksChangeTime: $response")
        (response.changeTime ?: "").let { resultServerChangeTime ->
            if (resultServerChangeTime == "") {
                syncing = false
                listener?.onNoSyncNeeded()
                return
            }

            if (preferencesHelper.bookmarksServerChangeTime == "") {
                Logger2.logger.d("BookmarkSync -> getBookmarksServerChangeTime().equals('') --> getBookmarksFromDatabaseAndStartSync()")
                asyncGetBookmarksFromDatabaseAndStartSync()
            } else {
                // compare local saved serverChangeTime with result
                val savedServerChangeTime = dateUtil.parseTimeStampIso8601(preferencesHelper.bookmarksServerChangeTime)
                // The non-null assertion cannot fail here, because a null change time became an
                // empty string above and returned early.
                val resultServerChangeTime2 = dateUtil.parseTimeStampIso8601(response.changeTime!!)

                Logger2.logger.d("BookmarkSync -> savedServerChangeTime=$savedServerChangeTime, resultServerChangeTime=$resultServerChangeTime2")

                // Only a strictly later server time triggers the upload. Equal times end as no
                // sync needed, for example when the stored value is the one saved after this
                // device's last successful upload.
                if (resultServerChangeTime2.isAfter(savedServerChangeTime)) {
                    asyncGetBookmarksFromDatabaseAndStartSync()
                } else {
                    Logger2.logger.d("BookmarkSync -> no sync started (after comparing getChangeTime)")
                    listener?.onNoSyncNeeded()
                    syncing = false
                }
            }
        }
    }

    /**
     * Checked afresh at every stage of a run, not only at its start.
     */
    private fun isBookmarkFeatureEnabled(): Boolean {
        return if (!preferencesHelper.isBookmarksSyncEnabledByUser) {
            Logger2.logger.d("BookmarkSync -> Bookmark-Feature not enabled: preferencesHelper.isBookmarksEnabledByUser()=${preferencesHelper.isBookmarksSyncEnabledByUser}")
            false
        } else {
            true
        }
    }

    /**
     * An empty list id means no registration is stored. Every sync stage stops when this is true,
     * while registerBookmarkDevice proceeds only when it is true.
     */
    private fun isBookmarkListIdEmpty(): Boolean {
        return if (preferencesHelper.bookmarksListId.isEmpty()) {
            Logger2.logger.d("BookmarkSync -> BookmarksListId is empty!")
            true
        } else {
            false
        }
    }

    /**
     * Forgets the server registration. With the list id empty, syncing stops until
     * registerBookmarkDevice stores a new id. With the change time empty, the next run uploads
     * directly. Local bookmarks are kept but lose their server ids.
     */
    suspend fun clearSyncStateAndRemoveIds() {
        preferencesHelper.setBookmarksListId("")
        preferencesHelper.setBookmarksServerChangeTime("")
        removeServerIdsFromBookmarks()
    }

    /**
     * Removes all server IDs from local bookmarks
     */
    private suspend fun removeServerIdsFromBookmarks() {
        // Resets one bookmark at a time, keyed by its news item id.
        val bookmarks: List<Bookmark> = dataManager.databaseHelper.getBookmarks()
        for (bookmark in bookmarks) {
            dataManager.databaseHelper.resetServerIdForBookmark(bookmark.newsItemId)
        }
        Logger2.logger.d("BookmarkSync -> removeServerIdsFromBookmarks onSuccess")
    }

    /**
     * Maps local bookmarks to upload items, converting the issue date to ISO 8601 and the string
     * ids to integers.
     */
    private fun convertBookmarksToItems(bookmarks: List<Bookmark>): List<BookmarkItem> {
        return bookmarks.map { bookmark ->
            val formattedIssueDate = bookmark.issueDate?.let { dateUtil.convertMpsDateToIso8601(it) }
            // toInt() throws NumberFormatException for non-numeric ids. pageId is sent as null
            // when absent or empty, so "" becomes null and "12" becomes 12.
            BookmarkItem(
                id = bookmark.serverId,
                issueDate = formattedIssueDate,
                issueId = bookmark.issueId?.toInt(),
                issueRessort = bookmark.chapterTitle,
                issueTitle = bookmark.issueTitle,
                linkCount = bookmark.addonLinkCount,
                newsItemId = bookmark.newsItemId.toInt(),
                newsItemLead = bookmark.newsItemLead,
                newsItemTitle = bookmark.newsItemName,
                pageId = if (bookmark.pageId != null && bookmark.pageId!!.isNotEmpty()) bookmark.pageId!!.toInt() else null,
                slideshowCount = bookmark.addonSlideshowCount,
                videoCount = bookmark.addonVideoCount
            )
        }
    }

    /**
     * Uploads the full local list and, on success, makes the server's answer the new local state.
     * The switch and list id are rechecked here because this is also reached from the re-register
     * callback.
     */
    private suspend fun syncBookmarkListWithServer(bookmarkList: BookmarkList) {
        Logger2.logger.d("BookmarkSync -> syncBookmarkListWithServer")

        when {
            !isBookmarkFeatureEnabled() || isBookmarkListIdEmpty() -> {
                // not syncing if bookmarks feature not activated or bookmark ID missing
                syncing = false
            }

            else -> {
                // The Success value is treated as the list to keep: everything stored locally is
                // replaced by it.
                val sync = dataManager.syncBookmarkList(bookmarkList)

                when (sync) {
                    is RemoteResult.Success -> {
                        val bookmarkListFromServer = sync.value
                        Logger2.logger.d("BookmarkSync -> syncBookmarkListWithServer: $bookmarkListFromServer")

                        // Clear ALL existing bookmarks first
                        dataManager.databaseHelper.deleteAllBookmarks()

                        // Save server change time
                        preferencesHelper.setBookmarksServerChangeTime(bookmarkListFromServer.changeTime ?: "")

                        // Convert server bookmarks
                        val bookmarksFromServer = bookmarkListFromServer.bookmarkItems?.let {
                            // Every server item gets deleteBookmark and is hidden. Visibility is
                            // turned back on below, only for the bookmarks that get saved.
                            it.map { item ->
                                val newsItemId = item.newsItemId.toString()
                                dataManager.databaseHelper.deleteBookmark(newsItemId)
                                dataManager.databaseHelper.updateNewsItemIsBookmarked(newsItemId, false)
                            }

                            convertItemsToBookmarks(it)
                        } ?: emptyList()

                        // Insert new bookmarks from server
                        for (bookmark in bookmarksFromServer) {
                            // Only bookmarks with an issue id are saved and flagged as bookmarked;
                            // their readability is looked up from that issue id.
                            bookmark.issueId?.let { issueId ->
                                dataManager.databaseHelper.saveBookmark(bookmark)
                                dataManager.databaseHelper.updateNewsItemIsBookmarked(bookmark.newsItemId,true)

                                val isReadable = dataManager.databaseHelper.isIssueReadable(issueId)
                                bookmark.isReadable = isReadable
                            }
                        }

                        // The listener receives all converted server bookmarks, ordered by
                        // BookmarkDateComparator.
                        val newsItemsSorted = bookmarksFromServer.sortedWith(BookmarkDateComparator(dateUtil))

                        listener?.onBookmarksSynced(newsItemsSorted)
                        syncing = false
                    }
                    is RemoteResult.Failure -> {
                        val error = sync.error

                        Logger2.logger.e(error, "BookmarkSync -> syncBookmarkListWithServer error: ${error.message}")

                        // A 404 means the server no longer has the list. The stored registration
                        // is cleared and the device re-registers with aboNumber. If that yields a
                        // new list id, the upload restarts from the database.
                        if (error is RetrofitException) {
                            error.response?.let { response ->
                                if (response.code() == 404) { // bookmarklist not found on server
                                    clearSyncStateAndRemoveIds()
                                    var registered = false
                                    registerBookmarkDevice(preferencesHelper.aboNumber) {
                                        registered = true
                                        Logger2.logger.d("BookmarkSync -> Re-register successful: $it")
                                        asyncGetBookmarksFromDatabaseAndStartSync()
                                    }
                                    // registerBookmarkDevice awaits its suspend callback before
                                    // returning, so registered is true here exactly when the retry
                                    // ran. That retry finishes the run itself, so the failure
                                    // handling below is skipped.
                                    if (registered) return
                                }
                            }
                        }
                        // Reached for non-HTTP errors, other status codes, or a re-registration
                        // that produced no list id.
                        syncing = false
                        listener?.onSyncFailed()
                    }
                }
            }
        }
    }



    /**
     * Builds the upload from every stored bookmark and passes it to syncBookmarkListWithServer.
     */
    private suspend fun asyncGetBookmarksFromDatabaseAndStartSync() {
        Logger2.logger.d("BookmarkSync -> getBookmarksFromDatabaseAndStartSync")

        when {
            !isBookmarkFeatureEnabled() || isBookmarkListIdEmpty() -> {
                // not syncing if bookmark feature not activated or bookmark ID missing
                syncing = false
            }

            else -> {
                val bookmarks: List<Bookmark> = dataManager.databaseHelper.getBookmarks()

                Logger2.logger.d("BookmarkSync -> getBookmarksFromDatabaseAndStartSync list size=${bookmarks.size}")

                val bookmarkItems = convertBookmarksToItems(bookmarks)

                // use a fixed start date if no preferencesHelper.bookmarksServerChangeTime available yet
                val serverChangeTime = if (preferencesHelper.bookmarksServerChangeTime.isEmpty()) "2000-01-01T00:00:00.000+0200" else preferencesHelper.bookmarksServerChangeTime

                // The list id, the last known server time (or the fixed fallback) and all local
                // items go out together in one BookmarkList.
                val bookmarkList = BookmarkList(preferencesHelper.bookmarksListId, serverChangeTime, bookmarkItems = bookmarkItems)

                syncBookmarkListWithServer(bookmarkList)
            }
        }
    }

    /**
     * Reverse of convertBookmarksToItems: integer ids become strings, the ISO 8601 issue date is
     * reformatted for local storage, and issueRessort maps to chapterTitle.
     */
    private fun convertItemsToBookmarks(bookmarks: List<BookmarkItem>): List<Bookmark> {
        return bookmarks.map { item ->
            val newsItemId = item.newsItemId.toString()
            val newsItemName = item.newsItemTitle
            val newsItemLead = item.newsItemLead
            val issueId = item.issueId?.toString()
            val issueTitle = item.issueTitle
            val issueDate = item.issueDate?.let { date->
                dateUtil.formatIso8601AsMpsDate(date)
            }
            val serverId = item.id
            val pageId = item.pageId?.toString()
            val chapterTitle = item.issueRessort
            val addonLinkCount = item.linkCount
            val addonSlideshowCount = item.slideshowCount
            val addonVideoCount = item.videoCount

            // Arguments are positional, so their order must follow Bookmark's constructor; the
            // null positions get no value from the server item.
            Bookmark(newsItemId, newsItemName, newsItemLead, issueId, issueTitle, issueDate, serverId, pageId, null, null, chapterTitle, null, addonLinkCount, addonSlideshowCount, addonVideoCount)
        }
    }

    /**
     * Asks the server for the list's current change time without uploading and passes the answer
     * to asyncHandleChangeTime. Because it is public, it can run outside startBookmarkSync without
     * setting the syncing flag.
     */
    suspend fun getBookmarksChangeTime() {
        Logger2.logger.d("BookmarkSync -> getBookmarksChangeTime")
        when {
            !isBookmarkFeatureEnabled() || isBookmarkListIdEmpty() -> {
                // not syncing if bookmark feature not activated or bookmark ID missing
                syncing = false
            }

            else -> {

                // getIssueShelf is called with the list id, and its Success value is handled as
                // the change-time response.
                val bookmarklistChangetime = dataManager.getIssueShelf(preferencesHelper.bookmarksListId)

                when(bookmarklistChangetime){
                    is RemoteResult.Success -> {
                        asyncHandleChangeTime(bookmarklistChangetime.value)
                    }
                    is RemoteResult.Failure -> {
                        val error = bookmarklistChangetime.error
                        Logger2.logger.e(error, "BookmarkSync -> getBookmarksChangeTime error: ${error.message}")
                        if (error is RetrofitException) {
                            error.response?.let { response ->
                                if (response.code() == 404) { // bookmarklist not found on server
                                    clearSyncStateAndRemoveIds()
                                    var registered = false
                                    // After re-registering, the new list's own change time goes
                                    // through the same decision as a normal response, so an empty
                                    // one ends as no sync needed.
                                    registerBookmarkDevice(preferencesHelper.aboNumber) { bookmarkList ->
                                        registered = true
                                        Logger2.logger.d("BookmarkSync -> Re-register successful: $bookmarkList")
                                        asyncHandleChangeTime(BookmarkListChangeTimeResponse(bookmarkList.changeTime))
                                    }
                                    // The failure report is skipped only when the callback
                                    // actually ran.
                                    if (registered) return
                                }
                            }
                        }
                        syncing = false
                        listener?.onSyncFailed()
                    }
                }
            }
        }


    }

    /**
     * Registers only when the switch is on and no list id is stored; otherwise it does nothing and
     * the callback is not called. The callback runs only after a non-empty list id has been saved,
     * and it is awaited before this method returns.
     */
    suspend fun registerBookmarkDevice(aboNumber: String, callback: suspend (BookmarkList) -> Unit) {
        when {
            isBookmarkFeatureEnabled() -> {
                when {
                    isBookmarkListIdEmpty() -> {
                        // getIssueDownloadStatus is called with aboNumber, and its Success value
                        // is a BookmarkList that may be null.
                        val download = dataManager.getIssueDownloadStatus(aboNumber)
                        when(download){
                            is RemoteResult.Success -> {
                                    val bookmarkList = download.value
                                    Logger2.logger.d("BookmarkSync -> registerBookmarkDevice onSuccess: $bookmarkList")

                                    if (bookmarkList != null) {
                                        if (bookmarkList.id != null && bookmarkList.id.isNotEmpty()) {
                                            preferencesHelper.setBookmarksListId(bookmarkList.id)
                                            callback(bookmarkList)
                                        }
                                    }
                            }
                            is RemoteResult.Failure -> {
                                val error = download.error
                                // Clears syncing but reports nothing to the listener, and the
                                // caller's callback is not invoked.
                                syncing = false
                                Logger2.logger.e(error, "BookmarkSync -> registerBookmarkDevice error: ${error.message}")
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Replaces any previous listener; only one is held at a time.
     */
    fun setSyncListener(syncListener: SyncListener) {
        listener = syncListener
    }

    /**
     * Callbacks are invoked from the coroutine that runs the sync.
     */
    interface SyncListener {
        fun onNoSyncNeeded()
        fun onBookmarksSynced(bookmarksSorted: List<Bookmark>?)
        fun onSyncFailed()
    }

    /**
     * Entry point for a run. It uploads at once when no server time is stored or when local edits
     * are newer than it; otherwise it first asks the server whether its list changed. For example,
     * a local change time later than the stored server time uploads directly, while an earlier or
     * equal one leads to getBookmarksChangeTime.
     */
    suspend fun startBookmarkSync() {
        // A run already in progress makes this call a logged no-op; nothing is queued for later.
        if (syncing) {
            Logger2.logger.w("BookmarkSync -> Sync aborted... already syncing...");
        } else {
            Logger2.logger.d("BookmarkSync -> startBookmarkSync");

            // Set before the checks, so every branch below must clear it when it finishes.
            syncing = true;

            when {
                !isBookmarkFeatureEnabled() || isBookmarkListIdEmpty() -> {
                    // not syncing if bookmarks feature not activated or bookmark ID missing
                    syncing = false;
                }

                else -> {
                    // check for valid server change time
                    if (preferencesHelper.bookmarksServerChangeTime.isEmpty()) {
                        Logger2.logger.d("BookmarkSync -> getBookmarksServerChangeTime isEmpty --> startSyncDirectly");
                        asyncGetBookmarksFromDatabaseAndStartSync();
                    } else {
                        // check for changes since last synchronisation
                        if (preferencesHelper.bookmarksServerChangeTime.isNotEmpty() && preferencesHelper.bookmarksLocalChangeTime.isNotEmpty()) {
                            // compare local saved preferencesHelper.bookmarksLocalChangeTime with saved server change time
                            val localChangeTime = dateUtil.parseTimeStampIso8601(preferencesHelper.bookmarksLocalChangeTime);
                            // preferencesHelper.bookmarksServerChangeTime is the last changeTime loaded from server
                            val savedServerChangeTime = dateUtil.parseTimeStampIso8601(preferencesHelper.bookmarksServerChangeTime);

                            Logger2.logger.d("BookmarkSync -> localChangeTime=" + localChangeTime + ", savedServerChangeTime=" + savedServerChangeTime);

                            if (localChangeTime.isAfter(savedServerChangeTime)) {
                                Logger2.logger.d("BookmarkSync -> localChangeTime is newer than serverChangeTime --> startSyncDirectly");
                                // bookmarks have been modified --> start sync
                                asyncGetBookmarksFromDatabaseAndStartSync();

                            } else {
                                Logger2.logger.d("BookmarkSync -> localChangeTime is older than serverChangeTime) --> do not startSyncDirectly");

                                // bookmarks have not been modified since server change time -> get change time and then check
                                getBookmarksChangeTime();
                            }
                        } else {
                            // Without a local change time there is nothing to compare, so the
                            // server is asked instead.
                            getBookmarksChangeTime();
                        }
                    }

                }
            }
        }
    }
    /**
     * Deletes the bookmarks of the given news items (their news items are no longer bookmarked)
     * and syncs the change.
     */
    suspend fun deleteBookmarks(newsItemIds: List<String>) {
        // Removes each bookmark locally and clears its news item's flag before the sync, so the
        // upload no longer contains them.
        newsItemIds.forEach { newsItemId ->
            dataManager.databaseHelper.deleteBookmark(newsItemId)
            dataManager.databaseHelper.updateNewsItemIsBookmarked(newsItemId, false)
        }
        // Stamping the current time makes the local change time later than the stored server time,
        // so startBookmarkSync uploads directly. If a run is already in progress, that call is
        // ignored and the change waits for the next run.
        preferencesHelper.bookmarksLocalChangeTime = dateUtil.formatTimeStampIso8601(java.time.ZonedDateTime.now())
        startBookmarkSync()
    }

    /**
     * Unregisters the stored list for deviceToken through getIssueDownloadUrl. On success the
     * local registration is cleared; on failure it is kept and the error is only logged. Does
     * nothing when no list id is stored, and ignores the user's switch.
     */
    suspend fun unRegisterBookmarkDevice(deviceToken:String) {
        when {
            isBookmarkListIdEmpty() -> {
            }
            else -> {

                val unRegister = dataManager.getIssueDownloadUrl(preferencesHelper.bookmarksListId,deviceToken)
                when(unRegister){
                    is RemoteResult.Success -> {
                        val response = unRegister.value
                        Logger2.logger.d("BookmarkSync -> unRegisterBookmarkList onSuccess")
                        clearSyncStateAndRemoveIds()
                    }
                    is RemoteResult.Failure -> {
                        val error = unRegister.error
                        Logger2.logger.e(error, "BookmarkSync -> unRegisterBookmarkDevice error: ${error.message}")
                    }
                }
            }
        }
    }
}
