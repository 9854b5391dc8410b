/*
 * Connects a main screen view to the data manager. It forwards events from the analytics tracker
 * to the view as messages or download progress, and opens a grid shelf for a deep-link key. It
 * also loads an issue or its sub-issues and shows them. Network calls run in the caller's
 * coroutine, and every view update is switched to the main dispatcher. View calls go through the
 * nullable view, so they are skipped when no view is set.
 */
package app.presenter2

import android.app.Activity
import app.db.DataManager
import app.events.AnalyticsTracker
import app.events.AuthEvent
import app.support.logVerbose
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2

class MainBasePresenter(private val dataManager: DataManager) : BasePresenter<MainBaseView>() {
    fun observeGeneralEvents() {
        resetJob()
        launchJob("GeneralEvent") {
            // Collection runs on the main dispatcher, so the view calls below are made on the UI
            // thread.
            CoroutineScope(Dispatchers.Main).launch {
                AnalyticsTracker.events.collect {
                    // Events that arrive while no view is attached are dropped, not queued.
                    if (isAttached) {
                        when (it) {
                            is AuthEvent.SuccessMessageEvent -> {
                                Logger2.logger.debug("GeneralEvent -> collect: AboCodeConsumed in MainBaseFragmentPresenter")
                                it.message?.let {
                                    view?.showMessage(it)
                                }
                            }

                            is AuthEvent.OpenedEvent -> {
                                Logger2.logger.debug("GeneralEvent -> collect: BookmarksRegistered in MainBaseFragmentPresenter")
                                // The notification text comes from the view's activity resources,
                                // so it needs a live view.
                                view?.let { view ->
                                    val message =
                                        view.activityContext.resources.getString(R.string.bookmarks_sync_notification_text)
                                    view.showMessage(message)
                                }
                            }

                            else -> {
                                // Every event that is not one of the two auth types above is
                                // passed whole to showDownloadProgress.
                                view?.showDownloadProgress(it)
                            }
                        }
                    }
                }
            }
        }
    }

    suspend fun handleDeepLink(activity: Activity, key: String?) {
        // A null key is looked up as an empty string instead of being rejected.
        val result = dataManager.getDashboardWidgetConfigByKey(key.orEmpty())
        if (result is RemoteResult.Success) {
            // Nothing opens when the config has no categoryId, and a non-numeric id makes toInt
            // throw.
            result.value.categoryId?.let { categoryIdString ->
                // when the deepLink Gridshelf widget Data is fetched, then open the category
                val categoryId = categoryIdString.toInt()
                Logger2.logger.verbose(
                    "deeplink -> onDeepLink, getDashboardWidgetConfigByKey $key -> open Gridshelf",
                )
                // The activity is started on the main dispatcher, even if the fetch ran elsewhere.
                withContext(Dispatchers.Main) {
                    GridShelfActivity.start(activity, categoryId, result.value.title, true, false)
                }
            }
        }
        if (result is RemoteResult.Failure) {
            Logger2.logger.error(result.exception, "Error while getting DashboardWidgetConfigByKey")
        }
    }

    suspend fun loadIssue(
        issueId: String?,
        pageId: String?,
        newsItemId: String?,
        mutationShortCut: String?,
        date: String?,
        position: Int,
    ) {
        Logger2.logger.verbose(
            "getIssueFromBackendById -> issueId=$issueId, pageId=$pageId, newsItemId=$newsItemId, mutationShortCut=$mutationShortCut, date=$date",
        )

        resetJob()

        withContext(Dispatchers.Main) { view?.showProgress() }

        // A non-empty issueId wins over mutationShortCut. For example, issueId "" with shortcut
        // "x" goes through the article lookup, and both empty yields null.
        val result =
            if (!issueId.isNullOrEmpty()) {
                dataManager.getIssueStatus(issueId)
            } else if (!mutationShortCut.isNullOrEmpty()) {
                when (val articleResult = dataManager.getArticleByIds(mutationShortCut, date.orEmpty())) {
                    is RemoteResult.Success -> {
                        // The article value is parsed to Int and printed again, so "007" is
                        // queried as "7", and a non-numeric value throws.
                        val id = articleResult.value.toInt()
                        dataManager.getIssueStatus(id.toString())
                    }

                    is RemoteResult.Failure -> {
                        // The failure is rewrapped so both branches yield the same RemoteResult
                        // type as getIssueStatus.
                        RemoteResult.Failure(articleResult.exception)
                    }
                }
            } else {
                null
            }

        withContext(Dispatchers.Main) {
            // Null means neither id was given, so only the progress is hidden and no error is
            // shown.
            if (result != null) {
                when (result) {
                    is RemoteResult.Success -> {
                        Logger2.logger.verbose("getIssueFromBackendById -> ${result.value}")

                        view?.showIssueDetail(result.value, pageId, newsItemId, position)
                        view?.hideProgress()
                    }

                    is RemoteResult.Failure -> {
                        Logger2.logger.error(
                            result.exception,
                            "getIssueFromBackendById -> Error while getIssueFromBackendById",
                        )
                        view?.hideProgress()
                        // Every failure, whether from the article lookup or the status call, shows
                        // the same issue-not-available message.
                        view?.showErrorMessage(R.string.error_issuenotavailable)
                    }
                }
            } else {
                Logger2.logger.warn("getIssueFromBackendById -> lacks valid parameters")
                view?.hideProgress()
            }
        }
    }

    suspend fun loadSubIssues(issue: IssueResponse) {
        resetJob()

        withContext(Dispatchers.Main) { view?.showProgress() }

        when (val result = dataManager.getRegionTopArticlesByKey(issue.issueId)) {
            is RemoteResult.Success -> {
                for (subIssue in result.value) {
                    // Each sub-issue's readable flag comes from the local database, while the
                    // purchase flag is copied from the parent issue.
                    subIssue.readable = dataManager.databaseHelper.isIssueReadable(subIssue.issueId)
                    subIssue.alreadyPurchased = issue.alreadyPurchased
                }
                // An empty result leaves the parent's existing subIssues unchanged, but the view
                // still receives the empty list.
                if (result.value.isNotEmpty()) {
                    issue.subIssues = result.value
                }
                withContext(Dispatchers.Main) {
                    logVerbose(Logger2.logger, "getSubIssues onNext: ${result.value}")
                    view?.showIssues(result.value, issue)
                    view?.hideProgress()
                }
            }
            is RemoteResult.Failure -> {
                withContext(Dispatchers.Main) {
                    view?.hideProgress()

                    // Only RetrofitException failures reach the view; any other exception is just
                    // logged.
                    if (result.exception is RetrofitException) {
                        view?.showError(result.exception)
                    }
                    Logger2.logger.verbose("getSubIssues exception: ${result.exception.message}")
                }
            }
        }
    }
}
