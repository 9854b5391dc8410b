/*
 * Opens an issue on request, either straight from local storage or by fetching its details and
 * starting a download. openIssue marks the id as in progress and shows a spinner. It then branches
 * through previous-version checks, authorization, OAuth retry, error mapping and download-space
 * and size checks. It ends in openWithContentType, which picks the accessibility, article or PDF
 * reader through IssueOpenCallback. openingIssueIds tracks ids in progress, and each exit path
 * removes its id and hides its spinner; lastClickedIssueId decides whether a finished download
 * should still open. The oauthRequired and oauthRetryRunning flags limit the OAuth retry to a
 * single attempt, and bookmarks of a replaced issue are remapped by
 * changeBookmarksIfIssueIsUpdated.
 */
package app.issueopen

import android.content.Context
import app.db.DataManager
import app.bookmarks.BookmarkSync
import app.events.IssueEvent
import app.events.IssueEventBus
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.prefs.LoginManager
import app.stats.StatsWrapperIssue
import app.stats.StatsManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.remote.OAuth2ApiException
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import messaging.NotificationHelper
import network.NetworkHelper
import timber.log.Timber
import app.support.DownloadStorage
import app.support.logVerbose
import java.io.IOException
import java.net.UnknownHostException
import java.util.Collections
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.db.isIssueFullyDownloaded
import app.events.AnalyticsTracker
import app.events.AuthEvent
import at.apa.pdfwlclient.data.model.api.IssueResponse
import kotlin.jvm.internal.Ref
import logging.Logger2

/**
 * Implements IssueOpenManager; the collaborators marked internal are also read by the nested
 * continuation classes at the end of this class.
 */
class IssueOpenPresenter(
    internal val context: Context,
    private val downloadManager: DownloadHandler,
    internal val dataManager: DataManager,
    private val assetsHelper: AssetsHelper,
    internal val preferencesHelper: AppPreferences,
    private val fileUtil: DownloadStorage,
    private val loginHelper: LoginManager,
    internal val bookmarkSyncHelper: BookmarkSync,
    private val networkHelper: NetworkHelper,
    private val statsManager: StatsManager,
    private val accessibilityHelper: DownloadAnnouncer,
    internal val notificationUtil: NotificationHelper
) : IssueOpenManager {

    /**
     * Starts as an empty string. It is overwritten on every openIssue call and when the server
     * answers with another id, and it is set to null when the size warning is declined.
     * onIssueReadable compares against it, so it is read and written from coroutines on both Main
     * and IO dispatchers.
     */
    internal val lastClickedIssueId = AtomicReference<String?>("")

    /**
     * Remote operation - asynchronous
     */
    override suspend fun openIssue(
        clickedIssueId: String,
        issueOpenMetaData: IssueOpenMetaData,
        callback: IssueOpenCallback?,
        invalidAboHandler: ((IssueResponse, AboErrorWrapper, Boolean) -> Unit)?
    ) {
        Timber.d("IssueOpen -> openIssue($clickedIssueId) - issueOpenMetaData:$issueOpenMetaData, invalidAboHandler:$invalidAboHandler)")

        // The id is recorded before the duplicate check, so a repeated tap on an issue that is
        // already loading still counts as the latest click.
        lastClickedIssueId.set(clickedIssueId)

        // Check if there is already a request for this issue runnning
        if (openingIssueIds.contains(clickedIssueId)) {
            Timber.d("IssueOpen -> openIssue($clickedIssueId) - Issue is already being requested")
            return
        }

        // Clearing first means this entry point tracks one id at a time. For example, tapping "A"
        // and then "B" leaves {"B"}, so a later tap on "A" is no longer treated as a duplicate
        // even if its request is still running.
        openingIssueIds.clear()
        openingIssueIds.add(clickedIssueId)

        // From here on, every exit path must call showCenterSpinner(..., false) for this id, or
        // the spinner stays visible.
        showCenterSpinner(clickedIssueId, true)

        // When isIssueStored returns true for the clicked id, no remote call is made and the
        // issue opens straight away.
        if (dataManager.databaseHelper.isIssueStored(clickedIssueId)) {
            // openWithContentType removes the id from openingIssueIds and hides the spinner
            // itself, so this shortcut needs no extra cleanup.
            return openWithContentType(clickedIssueId, issueOpenMetaData, callback)
        }

        // Only Success and Failure are handled. The Success payload is cast to a list of ids
        // without a runtime element check.
        when (val previousIssueIdsResult = dataManager.getPreviousIssueIds(clickedIssueId)) {
            is RemoteResult.Success<*> -> {
                @Suppress("UNCHECKED_CAST")
                val previousLocalIssuesIds = previousIssueIdsResult.data as List<String>
                // The result is non-null only when at least one of these ids is stored locally.
                val storedPreviousIssues = findStoredPreviousIssues(previousLocalIssuesIds)
                if (storedPreviousIssues != null) {
                    val (finalPreviousIssueIds, outdatedIssueId) = storedPreviousIssues

                    Timber.d("IssueOpen -> openIssue($clickedIssueId) - Found local previous issue")

                    // In the foreground, the user chooses through a dialog. Both lambdas run
                    // later, after openIssue has returned, so the spinner and the set entry stay
                    // in place until the chosen path clears them.
                    if (!issueOpenMetaData.isBackgroundDownload) {
                        callback?.showUpdatedIssueVersionDialog(
                            onUpdateLocalIssue = { onUpdateLocalIssue(clickedIssueId, finalPreviousIssueIds, issueOpenMetaData, invalidAboHandler, callback) },
                            onOpenOutdatedLocalIssue = { onOpenOutdatedLocalIssue(clickedIssueId, outdatedIssueId, issueOpenMetaData, callback) }
                        )
                    } else {
                        Timber.d("IssueOpen -> openIssue($clickedIssueId) - Found local previous issue, but coming from background download -> deleting previous issues")

                        // Launch the deletion of local previous issue without waiting for the result
                        dataManager.launchIssueSync(finalPreviousIssueIds)

                        // Directly proceed with the download of the latest issue
                        doIssueDetails(clickedIssueId, issueOpenMetaData, invalidAboHandler, callback)
                    }
                } else {
                    Timber.d("IssueOpen -> openIssue($clickedIssueId) - Did not found local previous issue")
                    doIssueDetails(clickedIssueId, issueOpenMetaData, invalidAboHandler, callback)
                }
            }
            is RemoteResult.Failure -> {
                Timber.w(previousIssueIdsResult.exception, "IssueOpen -> openIssue($clickedIssueId): getPreviousIssueIds call failed.")
                // handleIssueError clears the in-progress state before mapping the error to a
                // message or an OAuth retry.
                handleIssueError(previousIssueIdsResult.exception, clickedIssueId, issueOpenMetaData, callback, invalidAboHandler)
            }
        }
    }

    /**
     * Keeps only the ids for which isIssueStored returns true. The second element is the first
     * kept id. Example: ["a","b","c"] with only "b" and "c" kept gives (["b","c"], "b"). An empty
     * result gives null.
     */
    private suspend fun findStoredPreviousIssues(idsToRemoveList: List<String>): Pair<List<String>, String>? {
        // The database lookups for each id run on the IO dispatcher instead of the caller's
        // dispatcher.
        return withContext(Dispatchers.IO) {
            // Keep only the previous issues which are stored locally
            val finalPreviousIssueIds = idsToRemoveList.filter { dataManager.databaseHelper.isIssueStored(it) }

            if (finalPreviousIssueIds.isEmpty()) {
                return@withContext null
            }

            // filter keeps the input order, so the second element is the earliest stored id in the
            // server's list.
            return@withContext Pair(finalPreviousIssueIds, finalPreviousIssueIds.first())
        }
    }

    /**
     * This runs from a dialog lambda and is not suspend, so it starts its own Main-scope
     * coroutine. That coroutine is not cancelled together with any caller.
     */
    private fun onUpdateLocalIssue(clickedIssueId: String, finalPreviousIssueIds: List<String>, issueOpenMetaData: IssueOpenMetaData, invalidAboHandler: ((IssueResponse, AboErrorWrapper, Boolean) -> Unit)?, callback: IssueOpenCallback?) {
        Timber.d("IssueOpen -> openIssue($clickedIssueId) - onUpdateLocalIssue()")

        // findStoredPreviousIssues returns only non-empty lists, so this check holds on the path
        // shown here.
        if (finalPreviousIssueIds.isNotEmpty()) {
            dataManager.launchIssueSync(finalPreviousIssueIds, 0L)
        }

        CoroutineScope(Dispatchers.Main).launch {
            doIssueDetails(clickedIssueId, issueOpenMetaData, invalidAboHandler, callback)
        }
    }

    /**
     * This opens outdatedIssueId, not the clicked id. The clicked id's set entry and spinner are
     * cleared here first, because openWithContentType will only remove outdatedIssueId.
     */
    private fun onOpenOutdatedLocalIssue(clickedIssueId: String, outdatedIssueId: String, issueOpenMetaData: IssueOpenMetaData, callback: IssueOpenCallback?) {
        Timber.d("IssueOpen -> openIssue($clickedIssueId) - onOpenOutdatedLocalIssue()")

        openingIssueIds.remove(clickedIssueId)
        showCenterSpinner(clickedIssueId, false)

        CoroutineScope(Dispatchers.Main).launch {
            // Open old
            openWithContentType(outdatedIssueId, issueOpenMetaData, callback)
        }
    }

    /**
     * Returns the live synchronized set rather than a copy. Callers see later changes, and under
     * the Collections.synchronizedSet contract they must synchronize on it while iterating.
     */
    fun getOpeningIssueIds(): Set<String> {
        return openingIssueIds
    }

    /**
     * Remote operation - asynchronous
     */
    private suspend fun doIssueDetails(clickedIssueId: String, issueOpenMetaData: IssueOpenMetaData, invalidAboHandler: ((IssueResponse, AboErrorWrapper, Boolean) -> Unit)?, callback: IssueOpenCallback?) {
        Timber.d("IssueOpen -> doIssueDetails($clickedIssueId) - issueOpenMetaData: $issueOpenMetaData)")

        // Call api asynchronously and handle onSuccess / onFail
        val issueDetailsResult = withContext(Dispatchers.IO) {
            dataManager.getIssueDetails(clickedIssueId, loginHelper)
        }

        when (issueDetailsResult) {
            is RemoteResult.Success<*> -> {
                // The payload is assumed to be an IssueDetailsResponseWrapper; isAuthorized then
                // chooses between the download path and the subscription-error path.
                val issueDetailsResponseWrapper = issueDetailsResult.data as IssueDetailsResponseWrapper
                logVerbose(Timber, "IssueOpen -> doIssueDetails($clickedIssueId) - Issue details response: $issueDetailsResponseWrapper")
                if (issueDetailsResponseWrapper.isAuthorized) {
                    onAuthorized(clickedIssueId, issueOpenMetaData, issueDetailsResponseWrapper, callback)
                } else {
                    onNotAuthorized(clickedIssueId, issueDetailsResponseWrapper, invalidAboHandler)
                }
            }
            is RemoteResult.Failure -> {
                Timber.w(issueDetailsResult.exception, "IssueOpen -> doIssueDetails($clickedIssueId): Issue details call failed.")
                handleIssueError(issueDetailsResult.exception, clickedIssueId, issueOpenMetaData, callback, invalidAboHandler)
            }
        }
    }

    /**
     * State is cleared before dispatching on the error type. Any throwable other than
     * RetrofitException or OAuth2ApiException only hides the spinner and shows no message.
     */
    private suspend fun handleIssueError(throwable: Throwable, clickedIssueId: String, issueOpenMetaData: IssueOpenMetaData, callback: IssueOpenCallback?, invalidAboHandler: ((IssueResponse, AboErrorWrapper, Boolean) -> Unit)?) {
        openingIssueIds.remove(clickedIssueId)
        showCenterSpinner(clickedIssueId, false)
        if (throwable is RetrofitException) {
            handleRetrofitException(clickedIssueId, throwable, callback)
        } else if (throwable is OAuth2ApiException) {
            handleOauth2ApiException(clickedIssueId, issueOpenMetaData, callback, invalidAboHandler)
        }
    }

    /**
     * Example of the single retry: on the first OAuth failure, oauthRetryRunning is false, so the
     * flags are set and openIssue is awaited again. If that nested attempt fails the same way, its
     * nested call sees oauthRetryRunning true, resets oauthRequired and returns. The finally block
     * then clears the running flag.
     */
    private suspend fun handleOauth2ApiException(clickedIssueId: String, issueOpenMetaData: IssueOpenMetaData, callback: IssueOpenCallback?, invalidAboHandler: ((IssueResponse, AboErrorWrapper, Boolean) -> Unit)?) {
        Timber.d("IssueOpen -> handleOauth2ApiException($clickedIssueId), issueOpenMetaData: $issueOpenMetaData)")
        // A retry that fails the same way again is not repeated.
        if (oauthRetryRunning) {
            oauthRequired = false
            return
        }
        // Stays true until onNotAuthorized consumes it or the retry above gives up. There it
        // suppresses auto-logout and is passed on to invalidAboHandler.
        oauthRequired = true
        // Without this removal, the recursive openIssue below would stop at its duplicate check.
        openingIssueIds.remove(clickedIssueId)

        oauthRetryRunning = true
        try {
            // openIssue shows the spinner and adds the id again, and the whole nested attempt runs
            // before finally. Dialog lambdas created during the retry run after the flag is
            // already reset.
            openIssue(clickedIssueId, issueOpenMetaData, callback, invalidAboHandler)
        } finally {
            oauthRetryRunning = false
        }
    }

    /**
     * Maps HTTP and network failures to callback messages. Network failures whose cause is not
     * UnknownHostException, and status codes other than 403, 404 and 422, show nothing.
     */
    private fun handleRetrofitException(clickedIssueId: String, exception: RetrofitException, callback: IssueOpenCallback?) {
        Timber.e(exception, "IssueOpen -> handleRetrofitException($clickedIssueId)")
        if (exception.kind == RetrofitException.Kind.NETWORK && exception.cause is UnknownHostException) {
            callback?.showErrorMessage(OpenResult.Idle)
        } else if (exception.response?.code() == 403) {
            try {
                // Parsing the error body can throw IOException. The catch below only logs it, so
                // the user sees no message in that case.
                val apiErrorResponse = exception.getErrorResponse()
                if (apiErrorResponse?.error == "forbidden_devicelimit") {
                    Timber.e(exception, "IssueOpen -> handleRetrofitException($clickedIssueId) - forbidden_device_limit")
                    // On confirm, the device limit is re-checked on IO without reopening the
                    // issue. On cancel, the user is logged out locally.
                    callback?.showDeviceLimitDialog(
                        {
                            Timber.d("IssueOpen -> handleRetrofitException($clickedIssueId) - Ensure device limit selected in dialog")
                            CoroutineScope(Dispatchers.IO).launch {
                                ensureAboDeviceLimit()
                            }
                        },
                        {
                            Timber.d("IssueOpen -> handleRetrofitException($clickedIssueId) - Ensure device limit dialog canceled")
                            loginHelper.logoutUserLocally2(false, false)
                        }
                    )
                } else {
                    // Any other 403 shows the server's message, or a fixed fallback text when the
                    // body has none.
                    callback?.showErrorMessage(OpenResult.Other(apiErrorResponse?.message ?: "Unknown Error 403"))
                }
            } catch (e: IOException) {
                Timber.e(e, "IssueOpen -> handleRetrofitException($clickedIssueId) - Parsing error body of failed")
            }
        } else if (exception.response?.code() == 404) {
            Timber.e(exception, "IssueOpen -> handleRetrofitException($clickedIssueId) - Error response code is 404")
            // For 404 the callback first runs closeZenvaNo and is then given OpenResult.Loading as
            // the message.
            callback?.closeZenvaNo()
            callback?.showErrorMessage(OpenResult.Loading)
        } else if (exception.response?.code() == 422) {
            Timber.e(exception, "IssueOpen -> handleRetrofitException($clickedIssueId) - Error response code is 422")
            callback?.closeZenvaNo()
            // For 422 only the first entry of the error details is shown.
            callback?.showErrorMessage(
                OpenResult.Other(exception.getErrorResponse()?.details?.firstOrNull()?.message ?: "Unknown Error 422")
            )
        }
    }

    /**
     * Set to true by handleOauth2ApiException before its retry. onNotAuthorized passes it to
     * invalidAboHandler and resets it, and a failed retry resets it as well.
     */
    private var oauthRequired = false

    /**
     * True only while handleOauth2ApiException is awaiting its retry of openIssue; it keeps that
     * retry from recursing further.
     */
    private var oauthRetryRunning = false

    /**
     * Async operation
     */
    private suspend fun onAuthorized(clickedIssueId: String, issueOpenMetaData: IssueOpenMetaData, issueDetailsResponseWrapper: IssueDetailsResponseWrapper, callback: IssueOpenCallback?) {
        Timber.d("IssueOpen -> onAuthorized($clickedIssueId)")
        val downloadUrls = issueDetailsResponseWrapper.downloadUrls

        // A null or empty list of download URLs ends the open with OpenResult.Loading; the id is
        // not removed from openingIssueIds on this path.
        if (downloadUrls.isNullOrEmpty()) {
            Timber.w("IssueOpen -> onAuthorize($clickedIssueId) - no downloadUrls")
            showCenterSpinner(clickedIssueId, false)
            callback?.showErrorMessage(OpenResult.Loading)
            return
        }

        // If the api call returned another issueId, remove the clickedIssueId from openingIssueIds
        // and replace lastClickedIssueId with the new issueId
        if (clickedIssueId != issueDetailsResponseWrapper.issue.issueId) {
            Timber.d("IssueOpen -> onAuthorized($clickedIssueId) - " +
                "issueDetails call has given back another issueId, replacing last clicked issue id with ${issueDetailsResponseWrapper.issue.issueId}")
            openingIssueIds.remove(clickedIssueId)
            lastClickedIssueId.set(issueDetailsResponseWrapper.issue.issueId)
        }

        // Push-triggered downloads skip the space check and both dialogs, because no user is
        // present to answer them.
        if (issueOpenMetaData.isBackgroundDownload) {
            Timber.d("IssueOpen -> onAuthorized($clickedIssueId) - Is background download via push (issue: $clickedIssueId)")

            // A push-triggered download is skipped when isIssueStored returns true for the
            // returned id.
            val issueExists = dataManager.databaseHelper.isIssueStored(issueDetailsResponseWrapper.issue.issueId)

            if (!issueExists) {
                startDownload(issueOpenMetaData, clickedIssueId, issueDetailsResponseWrapper, callback)
            } else {
                Timber.w("IssueOpen -> Push -> BackgroundPushWorker Issue (${issueDetailsResponseWrapper.issue.issueId}): already downloaded -> stop")
            }
        } else if (isNotEnoughDownloadSpace(issueDetailsResponseWrapper)) {
            Timber.d("IssueOpen -> onAuthorized($clickedIssueId) -> isNotEnoughDownloadSpace()")
            showCenterSpinner(issueDetailsResponseWrapper.issue.issueId, false)

            // Also remove clickedIssueId spinner if it is different
            if (clickedIssueId != issueDetailsResponseWrapper.issue.issueId) {
                showCenterSpinner(clickedIssueId, false)
            }

            openingIssueIds.remove(clickedIssueId)

            callback?.showNotEnoughDownloadSpaceDialog()
        } else if (shouldWarnAboutDownloadSize(issueDetailsResponseWrapper)) {
            // The stored size is multiplied by 1024*1024. With a stored value of 20 the limit is
            // 20,971,520 bytes, so a 25,000,000-byte zip on a non-Wi-Fi connection gets the
            // warning.
            Timber.d("IssueOpen -> onAuthorized($clickedIssueId) -> shouldWarnAboutDownloadSize()")
            // Accept starts the download on IO. Decline hides the spinners and sets
            // lastClickedIssueId to null, so a later readable event for this issue will not open
            // it.
            callback?.showDownloadSizeWarningDialog(
                issueDetailsResponseWrapper,
                onAccept = {
                    Timber.d("IssueOpen -> onAuthorized($clickedIssueId) - showDownloadSizeWarningDialog: onPositiveButtonClick")
                    CoroutineScope(Dispatchers.IO).launch {
                        startDownload(issueOpenMetaData, clickedIssueId, issueDetailsResponseWrapper, callback)
                    }
                },
                onDecline = {
                    Timber.d("IssueOpen -> onAuthorized($clickedIssueId) - showDownloadSizeWarningDialog: onNegativeButtonClick")
                    showCenterSpinner(issueDetailsResponseWrapper.issue.issueId, false)
                    // Also remove clickedIssueId spinner if it is different
                    if (clickedIssueId != issueDetailsResponseWrapper.issue.issueId) {
                        showCenterSpinner(clickedIssueId, false)
                    }
                    openingIssueIds.remove(issueDetailsResponseWrapper.issue.issueId)
                    lastClickedIssueId.set(null)
                }
            )
        } else {
            startDownload(issueOpenMetaData, clickedIssueId, issueDetailsResponseWrapper, callback)
        }

        // The bookmark sync runs after every branch except the no-URL return, regardless of how
        // the dialogs are answered, and it is not awaited.
        if (preferencesHelper.getAboNumber().isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                bookmarkSyncHelper.startBookmarkSync()
            }
        }
    }

    // only show warning if the download size option is enabled, the user is not connected to wifi and the issue exceeds the configured size
    private fun shouldWarnAboutDownloadSize(it: IssueDetailsResponseWrapper): Boolean =
        preferencesHelper.isDownloadSizeOption() && !networkHelper.isWifiConnected() && it.issue.zipBytes > preferencesHelper.getDownloadSize(20L) * 1024 * 1024

    /**
     * Reached from the background path, the size-warning accept lambda and the plain path.
     * Progress and the final result are handled by the IssueDownloadListener created here, which
     * receives this presenter.
     */
    suspend fun startDownload(
        issueOpenMetaData: IssueOpenMetaData,
        clickedIssueId: String,
        issueDetailsResponseWrapper: IssueDetailsResponseWrapper,
        callback: IssueOpenCallback?
    ) {
        Timber.d("IssueOpen -> startDownload($clickedIssueId) with issueOpenMetaData: $issueOpenMetaData, clickedIssueId: $clickedIssueId")
        logVerbose(Timber, "IssueOpen -> startDownload($clickedIssueId) issueDetailsResponseWrapper: $issueDetailsResponseWrapper")
        // The announcement must run before the download starts.
        accessibilityHelper.announceDownloadStart()
        // The background flag travels with the download request so the download side can
        // distinguish push downloads from user taps.
        val downloadInfoWrapper = DownloadInfoWrapper(issueDetailsResponseWrapper, issueOpenMetaData.isBackgroundDownload)

        downloadManager.download(downloadInfoWrapper, IssueDownloadListener(clickedIssueId, this, issueDetailsResponseWrapper, issueOpenMetaData, callback))
    }

    /**
     * A non-empty newsItemId opens the audio player on that article; otherwise the whole issue
     * opens in the accessibility view.
     */
    private suspend fun notifyIssueOpenResult(clickedIssueId: String, newsItemId: String?, callback: IssueOpenCallback?) {
        if (!newsItemId.isNullOrEmpty()) {
            callback?.openAccessibilityAudioPlayer(clickedIssueId, newsItemId)
        } else {
            callback?.openAccessibilityIssue(clickedIssueId)
        }
    }

    /**
     * Async operation
     */
    private suspend fun onIssueReadable(issue: Issue, issueOpenMetaData: IssueOpenMetaData, clickedIssueId: String, callback: IssueOpenCallback?) {
        if (lastClickedIssueId.get() == clickedIssueId || lastClickedIssueId.get() == issue.id) {
            Timber.d("IssueOpen -> onIssueReadable(${issue.id}) - Last clicked issue is equal to the issue to be opened")
            openWithContentType(issue.id, issueOpenMetaData, callback)
        } else {
            Timber.d("IssueOpen -> onIssueReadable(${issue.id}) - Last clicked issue (${lastClickedIssueId}) is not equal to the issue to be opened (${issue.id}), cancel issue opening")
        }
    }

    /**
     * Logs the not-authorized statistic, may log the user out, reports the subscription error and
     * then clears this id's spinner and set entry.
     */
    private fun onNotAuthorized(clickedIssueId: String, issueDetailsResponseWrapper: IssueDetailsResponseWrapper, invalidAboHandler: ((IssueResponse, AboErrorWrapper, Boolean) -> Unit)?) {
        Timber.d("IssueOpen -> onNotAuthorized($clickedIssueId)")
        logVerbose(Timber, "IssueOpen -> onNotAuthorized($clickedIssueId), issueDetailsResponseWrapper: $issueDetailsResponseWrapper)")

        statsManager.logIssueEvent(StatsEvent.IssueNotAuthorized, issueDetailsResponseWrapper.issue)

        if (loginHelper.isLoggedIn()) {
            // Auto-logout needs a logged-in user, no OAuth retry in flight, and either unloaded
            // assets or an invalid subscription account. For example, with oauthRequired true the
            // user stays logged in even when the account is invalid.
            if (!oauthRequired && (!assetsHelper.isAssetsLoaded() || !preferencesHelper.isAboAccountValid())) {
                Timber.d("IssueOpen -> onNotAuthorized($clickedIssueId) - Auto-logout user")
                loginHelper.logoutUserLocally2(false, false)
            } else {
                Timber.d("IssueOpen ->  onNotAuthorized($clickedIssueId) - Do not auto-logout user")
            }
        }

        // The handler receives oauthRequired before it is reset below, so the order of these two
        // steps matters.
        invalidAboHandler?.invoke(
            issueDetailsResponseWrapper.issue,
            AboErrorWrapper(
                aboResultCode = issueDetailsResponseWrapper.aboResultCode,
                aboCustomerErrorCode = issueDetailsResponseWrapper.aboCustomerErrorCode,
                aboErrorMessage = issueDetailsResponseWrapper.aboErrorMessage
            ),
            oauthRequired
        )

        oauthRequired = false
        showCenterSpinner(clickedIssueId, false)
        openingIssueIds.remove(clickedIssueId)
    }

    private fun isNotEnoughDownloadSpace(issueDetails: IssueDetailsResponseWrapper): Boolean {
        // Example: zipBytes 1000 with availableSpace 1015 counts as not enough, because the check
        // needs at least 1020.
        return fileUtil.availableSpace < issueDetails.issue.zipBytes + 20 // leave minimal buffer
    }

    /**
     * Only logs the outcome; the issue open is not retried after the device limit call.
     */
    private suspend fun ensureAboDeviceLimit() {
        Timber.d("IssueOpen -> ensureAboDeviceLimit()")
        val deviceLimitResult = dataManager.ensureAboDeviceLimit()
        if (deviceLimitResult is RemoteResult.Success<*>) {
            Timber.d("IssueOpen -> ensureAboDeviceLimit() - onComplete")
        }
        if (deviceLimitResult is RemoteResult.Failure) {
            Timber.e(deviceLimitResult.exception, "IssueOpen -> ensureAboDeviceLimit() - There was an error")
        }
    }

    /**
     * Asynchronous
     */
    suspend fun openWithContentType(clickedIssueId: String, issueOpenMetaData: IssueOpenMetaData, callback: IssueOpenCallback?) {
        Timber.d("IssueOpen -> openWithContentType($clickedIssueId), issueOpenMetaData: $issueOpenMetaData)")
        openingIssueIds.remove(clickedIssueId)

        if (issueOpenMetaData.isBackgroundDownload) {
            return
        }
        statsManager.logEvent(StatsWrapperIssue(StatsEvent.IssueOpen, clickedIssueId))

        // The content type string decides the reader: any value containing "PDF" can use the PDF
        // reader, and any other value forces the HTML article reader.
        val issue = dataManager.databaseHelper.getIssueContentType(clickedIssueId)

        val shouldOpenHtmlReader = !issue.contains("PDF")

        val isIssueFullyDownloaded = dataManager.databaseHelper.isIssueDownloadComplete(clickedIssueId)

        // The preferred HTML viewer is used only when isIssueDownloadComplete returns true for the issue.
        val preferredReaderTypeArticle = isIssueFullyDownloaded && preferencesHelper.getPreferredViewerType(
            assetsHelper.isHtmlViewerEnabled()
        ) == "PREFERRED_VIEWER_TYPE_HTML"

        Timber.d("IssueOpen -> openWithContentType($clickedIssueId) - isHtmlOnly:$shouldOpenHtmlReader, preferredReaderTypeArticle: $preferredReaderTypeArticle")

        showCenterSpinner(clickedIssueId, false)

        // Accessibility mode takes priority over every reader choice below. If
        // isFullyDownloaded returns false, the method returns before onLoadingFinished and
        // nothing opens.
        if (preferencesHelper.isAccessibilityModeActive()) {
            if (dataManager.databaseHelper.isFullyDownloaded(clickedIssueId)) {
                Timber.d("IssueOpen -> openWithContentType($clickedIssueId) - open in accessibility reader")
                notifyIssueOpenResult(clickedIssueId, issueOpenMetaData.newsItemId, callback)
            } else {
                Timber.d("IssueOpen -> openWithContentType($clickedIssueId): Issue is not fully downloaded and user enabled accessibility mode - wait for issue fully downloaded")
                return
            }
        } else if (!issueOpenMetaData.newsItemId.isNullOrEmpty() || shouldOpenHtmlReader || preferredReaderTypeArticle) {
            Timber.d("IssueOpen -> openWithContentType($clickedIssueId) - open in article reader")
            // A requested article takes precedence; otherwise the last article read in HTML mode
            // for this issue is restored.
            val articleId = if (!issueOpenMetaData.newsItemId.isNullOrEmpty()) {
                issueOpenMetaData.newsItemId
            } else {
                preferencesHelper.getLastClickedArticleId("HTML", clickedIssueId)
            }
            // The two flags are complements: HTML-only issues pass (true, false) and PDF issues
            // viewed as articles pass (false, true).
            callback?.openArticleReader(clickedIssueId, articleId, shouldOpenHtmlReader, !shouldOpenHtmlReader)
        } else {
            Timber.d("IssueOpen -> openWithContentType($clickedIssueId) - open in pdf reader")
            // A requested page takes precedence; otherwise the last position stored under "PDF"
            // for this issue is used.
            val pageId = if (!issueOpenMetaData.pageId.isNullOrEmpty()) {
                issueOpenMetaData.pageId
            } else {
                preferencesHelper.getLastClickedArticleId("PDF", clickedIssueId)
            }
            callback?.openPdfReader(clickedIssueId, pageId, issueOpenMetaData.pagePosition)
        }

        // closeZenvaNo is skipped in accessibility mode, and the early return above also skips it
        // while the issue is still downloading.
        if (!preferencesHelper.isAccessibilityModeActive()) {
            callback?.closeZenvaNo()
        }
    }

    /**
     * Returns the live reference, so a caller's set() changes what onIssueReadable compares
     * against.
     */
    fun getLastClickedIssueId(): AtomicReference<String?> {
        return lastClickedIssueId
    }

    /**
     * Asynchronous
     */
    internal suspend fun changeBookmarksIfIssueIsUpdated(issue: Issue, oldIssueId: String, issueOpenMetaData: IssueOpenMetaData, callback: IssueOpenCallback?) {
        val issueId = issue.id
        Timber.d("IssueOpen -> changeBookmarksIfIssueIsUpdated issueId=$issueId, oldIssueId=$oldIssueId")

        val bookmarksToDelete = mutableListOf<String>()
        var updatedIssueOpenMetaData: IssueOpenMetaData? = null

        val newsItems = dataManager.databaseHelper.getNewsItemsFromSectionsOfIssue(issueId)
        // With no news items, the method hides the spinner and returns without opening the issue
        // or touching openingIssueIds.
        if (newsItems.isEmpty()) {
            Timber.w("IssueOpen -> changeBookmarksIfIssueIsUpdated: newsItems are empty")
            showCenterSpinner(issueId, false)
            return
        }

        // Stays true unless the article requested in issueOpenMetaData was among the remapped
        // bookmarks. It is passed to the delete dialog.
        var tempIdRetained = true
        dataManager.databaseHelper.getBookmarksOfIssue(oldIssueId).forEach {

            val oldBookmarkId = it.newsItemId
            val newsItem = newsItems.firstOrNull { newsItem ->
                newsItem.title + "," + newsItem.lead == it.newsItemName + "," + it.newsItemLead
            }

            Timber.d("IssueOpen -> changeBookmarksIfIssueIsUpdated " +
                "oldBookmarkId=$oldBookmarkId, newsItemId=${newsItem?.id}, tempNewsItemId=${issueOpenMetaData.newsItemId}")
            if (newsItem != null) {

                // check if newsItem equals to issueOpenMetaData
                if (oldBookmarkId == issueOpenMetaData.newsItemId) {
                    updatedIssueOpenMetaData = issueOpenMetaData.copy(newsItemId = newsItem.id)
                    tempIdRetained = false
                }

                // if there is a new region found, replace data in bookmark
                it.issueId = newsItem.owningIssueId
                it.newsItemId = newsItem.id
                it.pageId = newsItem.pageId

                // The bookmark is saved under its new ids first, and only then is the row keyed by
                // the old news item id deleted.
                dataManager.databaseHelper.saveBookmark(it)

                // delete old newsItem from db
                dataManager.databaseHelper.deleteBookmark(oldBookmarkId)
                Timber.d("IssueOpen -> changeBookmarksIfIssueIsUpdated updated: ${it.newsItemId}")
            } else {
                // if there is no newsItem found in new issue, save it for deletion
                Timber.d("IssueOpen -> changeBookmarksIfIssueIsUpdated not found: ${it.newsItemId}")
                // Unmatched bookmarks stay in the database until the user confirms the dialog.
                bookmarksToDelete.add(it.newsItemId)
            }
        }

        if (bookmarksToDelete.isNotEmpty()) {
            Timber.d("IssueOpen -> changeBookmarksIfIssueIsUpdated(): show deleteBookmarks dialog")
            // if there is or more bookmark to be deleted
            callback?.showDeleteBookmarkDialog(bookmarksToDelete.size, tempIdRetained) {
                deleteOutdatedBookmarks(bookmarksToDelete, issue, updatedIssueOpenMetaData, issueOpenMetaData, issueId, callback)
            }
        } else {
            Timber.d("IssueOpen -> changeBookmarksIfIssueIsUpdated($issueId): no bookmarks to delete")
            // Falls back to the original metadata when no remapped article replaced the requested
            // one.
            onIssueReadable(issue, updatedIssueOpenMetaData ?: issueOpenMetaData, issueId, callback)
        }
    }

    /**
     * Starts a fresh Main-scope coroutine because the dialog lambda is not suspend. The open waits
     * until the deletion call returns.
     */
    private fun deleteOutdatedBookmarks(bookmarksToDelete: List<String>, issue: Issue, updatedIssueOpenMetaData: IssueOpenMetaData?, issueOpenMetaData: IssueOpenMetaData, issueId: String, callback: IssueOpenCallback?) {
        CoroutineScope(Dispatchers.Main).launch {
            bookmarkSyncHelper.deleteBookmarks(bookmarksToDelete)
            // open issue
            onIssueReadable(issue, updatedIssueOpenMetaData ?: issueOpenMetaData, issueId, callback)
        }
    }

    /**
     * Only posts an event on IssueEventBus; whichever screen listens for CenterSpinner decides
     * what to draw for that issue id.
     */
    private fun showCenterSpinner(issueId: String, show: Boolean) {
        Timber.d("IssueOpen -> showCenterSpinner ($issueId): show=$show")
        IssueEventBus.sendEvent(
            IssueEvent.CenterSpinner(
                issueId = issueId,
                showSpinner = show
            )
        )
    }

    /**
     * A LinkedHashSet wrapped by Collections.synchronizedSet keeps insertion order and serializes
     * single calls. Compound check-then-add sequences such as the one in openIssue are not atomic.
     */
    internal val openingIssueIds: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet<String>())

    private suspend fun runLoadBookmarks() {
        LoadBookmarksContinuation(this).invoke()
    }

    private suspend fun runOpenWithContext(issueId: String, metaData: IssueOpenMetaData, callback: IssueOpenCallback) {
        openIssue(issueId, metaData, callback)
    }

    /**
     * Gives SaveIssuesContinuation a way to reach the private onIssueReadable.
     */
    internal suspend fun runOnIssueReadable(issue: Issue, metaData: IssueOpenMetaData, issueId: String, callback: IssueOpenCallback?) {
        onIssueReadable(issue, metaData, issueId, callback)
    }

    private suspend fun runNotifyIssueOpenResult(issueId: String, metaData: IssueOpenMetaData, callback: IssueOpenCallback) {
        notifyIssueOpenResult(issueId, metaData.newsItemId, callback)
    }

    // Returns the previous issue ids together with the last fully downloaded one, or null if none is stored locally.
    // Readable issues that are not fully downloaded are deleted on the way.
    private suspend fun checkForDownloadedPreviousIssueId(previousIssueIds: List<String>): Pair<List<String>, String>? {
        Logger2.log("IssueOpen -> checkForDownloadedPreviousIssueId(previousIssueIds: $previousIssueIds)")
        // An empty string means nothing found yet. The last id in list order that is both readable
        // and fully downloaded wins.
        val downloadedIssueId = Ref.ObjectRef<String>()
        downloadedIssueId.element = ""
        // Example: for ["a","b","c"] where "a" is readable and complete, "b" is readable but
        // incomplete and "c" is unreadable, "b" is deleted and the result is (["a","b","c"], "a").
        // The returned list is unfiltered.
        for (issueId in previousIssueIds) {
            if (dataManager.databaseHelper.isIssueReadable(issueId)) {
                Logger2.log("IssueOpen -> checkForDownloadedPreviousIssueId() - issue $issueId is readable")
                if (dataManager.databaseHelper.isIssueFullyDownloaded(issueId)) {
                    Logger2.log("IssueOpen -> checkForDownloadedPreviousIssueId() - issue $issueId is fully downloaded, saving id")
                    downloadedIssueId.element = issueId
                } else {
                    Logger2.log("IssueOpen -> checkForDownloadedPreviousIssueId() - issue $issueId is not fully downloaded, deleting issue")
                    dataManager.deleteIssues(listOf(issueId))
                }
            }
        }
        // An empty element means no fully downloaded previous issue was found, whatever was
        // deleted along the way.
        return if (downloadedIssueId.element.length == 0) {
            Logger2.log("IssueOpen -> checkForDownloadedPreviousIssueId() - No locally stored old issue exists, returning empty optional")
            null
        } else {
            Logger2.log("IssueOpen -> checkForDownloadedPreviousIssueId() - Locally stored old issue with id " + downloadedIssueId.element + " exists, returning id with list of all previous issue ids")
            Pair(previousIssueIds, downloadedIssueId.element)
        }
    }

    /**
     * Registers this device for bookmarks under the stored subscription number; the callback
     * ignores the response and only records an opened event.
     */
    internal class LoadBookmarksContinuation(private val presenter: IssueOpenPresenter) {
        suspend fun invoke() {
            presenter.bookmarkSyncHelper.registerBookmarkDevice(presenter.preferencesHelper.aboNumber) { response ->
                AnalyticsTracker.track(AuthEvent.OpenedEvent)
            }
        }
    }

    /**
     * For each id, deletes the bookmark and clears the bookmarked flag on the news item, then
     * opens the issue. holder carries metadata that may have been replaced earlier, and
     * fallbackMetaData covers the null case.
     */
    internal class SaveIssuesContinuation(
        private val ids: List<String>,
        private val presenter: IssueOpenPresenter,
        private val issue: Issue,
        private val holder: Ref.ObjectRef<IssueOpenMetaData?>,
        private val fallbackMetaData: IssueOpenMetaData,
        private val issueId: String,
        private val callback: IssueOpenCallback
    ) {
        suspend fun invoke() {
            for (id in ids) {
                presenter.dataManager.databaseHelper.deleteBookmark(id)
                presenter.dataManager.databaseHelper.updateNewsItemIsBookmarked(id, false)
            }
            // A null holder element means no remapped article was chosen, so the original metadata
            // is used.
            val metaData = holder.element ?: fallbackMetaData
            presenter.runOnIssueReadable(issue, metaData, issueId, callback)
        }
    }
}
