/*
 * Feeds shelf issue results to the attached view and decides when the archive date-picker guidance
 * and menu item appear. requestIssues builds a paged request for either the dashboard or the shelf
 * endpoint, and its result type is what loadIssues takes. loadIssues marks each issue readable
 * from the local database, then shows or appends the list on the main thread. Both the guidance
 * and the menu item depend on a positive availablePeriod in the stored application settings.
 */
package shelf.presenter

import android.view.MenuItem
import androidx.fragment.app.FragmentManager
import at.apa.pdfwlclient.data.model.api.DashboardIssueRequest
import at.apa.pdfwlclient.data.model.api.DashboardIssueRequestCriteria
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequest
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequestCriteria
import at.apa.pdfwlclient.data.model.api.ShelfIssuesResponse
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceType
import app.db.DataManager
import app.prefs.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import app.support.logVerbose

class ShelfPresenter(private val dataManager: DataManager, private val preferencesHelper: AppPreferences) : BasePresenter<ShelfMvpView>() {

    suspend fun loadIssues(
        remoteResult: RemoteResult<ShelfIssuesResponse>,
        offset: Int,
        loadMore: Boolean,
        pullToRefresh: Boolean
    ) {
        Logger2.info("getIssues (loadMore=${loadMore}, pullToRefresh=${pullToRefresh})")
        checkViewAttached()

        // Only a non-refresh load shows the progress indicator, and the success and error branches
        // below each hide it; a pull-to-refresh load hides the refresh indicator instead.
        if (!pullToRefresh) {
            withContext(Dispatchers.Main) {
                view?.showProgress()
            }
        }

        if (remoteResult is RemoteResult.Success) {
            val shelfIssuesResponse = remoteResult.data

            //put readable info to each issue
            shelfIssuesResponse.issueResponse.forEach {
                // The readable flag is filled before the view gets the response, with one database
                // lookup per issue on the caller's dispatcher rather than on Main.
                it.readable = dataManager.getDatabaseHelper().isIssueReadable(it.issueId)
            }

            Logger2.logVerbose("getIssues onNext: $shelfIssuesResponse")

            withContext(Dispatchers.Main) {
                // A load-more call appends the page at the given offset, while any other load
                // replaces the displayed list.
                if (loadMore) {
                    view?.appendIssues(shelfIssuesResponse, offset)
                }
                else {
                    view?.showIssues(shelfIssuesResponse)
                }

                if (pullToRefresh) {
                    view?.hidePullToRefresh()
                }
                else {
                    view?.hideProgress()
                }
            }
        }

        if (remoteResult is RemoteResult.Error) {
            val exception = remoteResult.exception
            Logger2.error(exception, "getIssues exception=" + exception.message)

            withContext(Dispatchers.Main) {
                if (pullToRefresh) {
                    view?.hidePullToRefresh()
                }
                else {
                    view?.hideProgress()
                }
            }
        }
    }

    suspend fun getMinIssueDate(isFromDashboard: Boolean, rowConfigId: Int) {
        Logger2.info("getMinIssueDate (rowConfigId=$rowConfigId, isFromDashboard=$isFromDashboard)")
        checkViewAttached()

        // A non-dashboard caller gets the Calvitra minimum date for the row, and a dashboard
        // caller gets the dashboard minimum date for the widget.
        val remoteResult = if(!isFromDashboard){
            dataManager.getCalvitraMinDate(rowConfigId)
        } else {
            dataManager.getDashboardMinDate(rowConfigId)
        }

        if (remoteResult is RemoteResult.Success) {
            val minIssueDateResponse = remoteResult.data

            withContext(Dispatchers.Main) {
                view?.showMinIssueDate(minIssueDateResponse)
            }
        }

        // A failure is only logged at debug level, so the view receives no minimum date.
        if (remoteResult is RemoteResult.Error) {
            val throwable = remoteResult.exception
            Logger2.debug("getMinIssueDate exception = ${throwable.message}")
        }
    }

    suspend fun requestIssues(
        isFromDashboard: Boolean,
        rowConfiguration: Int,
        offset: Int,
        limit: Int,
        date: String
    ): RemoteResult<ShelfIssuesResponse> {
        // The same integer is used as the dashboard widgetConfigId or as the shelf row
        // configuration; offset and limit page the results in both cases.
        return if (isFromDashboard) {
            val criteria = DashboardIssueRequestCriteria(date, widgetConfigId = rowConfiguration)
            val request = DashboardIssueRequest(offset, limit, criteria)
            dataManager.getDashboardIssues(request)
        }
        else {
            val criteria = ShelfIssuesRequestCriteria(rowConfiguration, date)
            val request = ShelfIssuesRequest(offset, limit, criteria)
            dataManager.getShelfIssues(request)
        }
    }

    suspend fun showDatePickerGuidance(manager: FragmentManager) {
        val applicationSettings = dataManager.getDatabaseHelper().getApplicationSettings()
        if (applicationSettings != null && applicationSettings.availablePeriod != null) {
            //user guidance when "available period" is available
            val avPer = (applicationSettings.availablePeriod ?: 0).toInt()
            if (avPer > 0) {
                if (preferencesHelper.isUserGuidanceShowArchiveDatepicker()) {
                    // The preference is cleared before the sheet is shown, so the guidance appears
                    // at most once while that preference stays false.
                    preferencesHelper.setUserGuidanceShowArchiveDatepicker(false)
                    val userGuidanceFragment = UserGuidanceBottomSheetFragment.Factory.create(
                        UserGuidanceType.USERGUIDANCE_ARCHIVE_DATEPICKER
                    )
                    userGuidanceFragment.showIfNotShown(manager, "GridShelfFragment")
                }
            }
        }
    }

    suspend fun updateMenuItemVisibility(item: MenuItem, hasDatepickerGuidanceBeenShown: Boolean) {
        // The item starts hidden and becomes visible only with a positive period and prior
        // guidance. For example, a period of 30 with the flag true shows it, and missing settings
        // leave it hidden.
        item.isVisible = false

        val applicationSettings = dataManager.getDatabaseHelper().getApplicationSettings()
        if (applicationSettings != null && applicationSettings.availablePeriod != null) {
            //icon visible when "available period" is available
            val avPer = (applicationSettings.availablePeriod ?: 0).toInt()
            if (avPer > 0 && hasDatepickerGuidanceBeenShown) {
                item.isVisible = true
            }
        }
    }
}
