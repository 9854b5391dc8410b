/*
 * Loads the selected region's name and a list of issues for an attached view, showing a loading
 * state while work runs and hiding it once results or errors arrive. Issue loading is two-stage:
 * the row configuration is fetched first, its first entry becomes a shelf request, and
 * loadShelfIssues then fetches and maps the issues. Only issues with at least one news item are
 * kept, each tagged with whether the database reports it downloaded. updateDownloadedFlag later
 * re-checks that flag for a list already shown.
 */
package accessibility

import at.apa.pdfwlclient.data.model.AccessibilityIssue
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequest
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequestCriteria
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import app.db.DataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import app.support.DateUtil

class AccessibilityPresenter(
    private val dataManager: DataManager,
    private val dateUtil: DateUtil
) : BasePresenter<AccessibilityView>() {

    /**
     * Returns null when no view is attached and Unit otherwise; with no selected region the view
     * receives an empty name.
     */
    suspend fun loadRegionName(): Unit? {
        showLoading()
        var region: Region? = dataManager.getDatabaseHelper().getSelectedRegion()
        return withContext(Dispatchers.Main) {
            view?.showRegionName(region?.name ?: "")
        }
    }

    suspend fun getIssuesForFirstCalviTraRow() {
        Logger.info("Accessibility -> getIssuesForFirstCalviTraRow")
        showLoading()
        withContext(Dispatchers.Main) {
            view?.showLoading()
        }

        // Any result other than Success hides the loading indicator and ends here.
        when (val remoteResult = dataManager.getCalvitraRowConfig()) {
            is RemoteResult.Success -> {
                val calviTraRow = remoteResult.data

                // Requires a non-empty configuration list, because only the first entry is read; a
                // null page size becomes 5 and a null category becomes 0, so an entry with neither
                // value yields pageSize 5 and categoryId 0.
                val shelfIssuesRequest = ShelfIssuesRequest(
                    pageSize = calviTraRow[0].pageSize ?: 5,
                    criteria = ShelfIssuesRequestCriteria(
                        categoryId = calviTraRow[0].categoryId ?: 0
                    )
                )
                loadShelfIssues(shelfIssuesRequest)
            }

            is RemoteResult.Failure -> {
                val throwable = remoteResult.exception
                withContext(Dispatchers.Main) {
                    Logger.error(throwable, "Accessibility -> getIssuesForFirstCalviTraRow error=$throwable")
                    view?.hideLoading()
                }
            }
        }
    }

    private suspend fun loadShelfIssues(
        shelfIssuesRequest: ShelfIssuesRequest
    ) {
        showLoading()
        when (val remoteResult =
            dataManager.getShelfIssues(shelfIssuesRequest)) {
            is RemoteResult.Success -> {
                val shelfIssues = remoteResult.data
                val accessibilityIssues = mutableListOf<AccessibilityIssue>()
                shelfIssues.issueResponse.forEach {
                    // Issues with a null or zero news item count are dropped, so counts of 3, 0
                    // and null produce a single entry.
                    if ((it.newsItemCount != null && it.newsItemCount > 0)) {
                        // Each kept issue triggers its own database lookup, so the list is built
                        // in response order.
                        val isDownloaded =
                            dataManager.getDatabaseHelper().isIssueDownloaded(it.issueId)
                        accessibilityIssues.add(
                            AccessibilityIssue(
                                it.issueId,
                                dateUtil.formatAccessibilityDate(it.issueDate),
                                isDownloaded
                            )
                        )
                    }
                }
                // View updates run on the main dispatcher, and hideLoading follows showIssues so
                // the spinner stays up until the list is shown.
                withContext(Dispatchers.Main) {
                    Logger.debug(
                        "Accessibility -> getIssuesForFirstCalviTraRow accessibilityIssues=$accessibilityIssues"
                    )
                    view?.showIssues(accessibilityIssues)
                    view?.hideLoading()
                }
            }


            is RemoteResult.Failure -> {
                val throwable = remoteResult.exception
                withContext(Dispatchers.Main) {
                    Logger.error(throwable, "Accessibility -> getIssuesForFirstCalviTraRow error=$throwable")
                    view?.hideLoading()
                }
            }
        }
    }

    /**
     * Does nothing when no view is attached, because of the safe call.
     */
    private fun showLoading() {
        view?.showLoading()
    }

    /**
     * Keeps the order and all other fields of each issue, replacing only isDownloaded with a fresh
     * database lookup; an empty input still shows an empty list and hides loading.
     */
    suspend fun updateDownloadedFlag(accessibilityIssues: List<AccessibilityIssue>) {
        Logger.debug("Accessibility -> updateDownloadedFlag(accessibilityIssues: $accessibilityIssues)")
        val updatedAccessibilityIssues: MutableList<AccessibilityIssue> = mutableListOf()
        accessibilityIssues.forEach {
            val isDownloaded =
                dataManager.getDatabaseHelper().isIssueDownloaded(it.issueId)
            updatedAccessibilityIssues.add(
                it.copy(
                    isDownloaded = isDownloaded
                )
            )
        }
        Logger.debug("Accessibility -> updateDownloadedFlag accessibilityIssues=$updatedAccessibilityIssues")
        view?.showIssues(updatedAccessibilityIssues)
        view?.hideLoading()
    }
}
