/*
 * Loads a configured list of rows and fills each with shelf issues for the attached view. The row
 * configs are fetched first, then each row's issues are requested one after another. Each issue is
 * marked readable from the local database before a non-empty row is shown. A stored timestamp
 * decides whether a reload is due.
 */
package calvitra

import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequest
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequestCriteria
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import app.db.DataManager
import app.prefs.AppPreferences
import logging.Logger2

class CalvitraPresenter(
        private val dataManager: DataManager,
        private val mPreferencesHelper: AppPreferences) :
        BasePresenter<CalvitraView>() {

    /**
     * With refresh set, no loading indicator is shown and every path ends with stopRefreshing;
     * otherwise showLoading is matched by hideLoading, including when the config fetch fails.
     */
    suspend fun fetchCalvitraRows(refresh: Boolean) {
        checkViewAttached()
        if (!refresh) {
            getView()?.showLoading()
        }

        when (val calvitraRowConfigs = dataManager.getCalvitraRowConfig()) {
            is RemoteResult.Success -> {
                val calvitraRows = calvitraRowConfigs.data
                Logger2.d("getCalviTraRows: $calvitraRows")
                getView()?.onCalvitraRowsReceived()

                // Rows are requested in order, so they reach the view in config order; a null
                // pageSize becomes 1 and a null categoryId becomes 0.
                calvitraRows.forEachIndexed { index, calvitraRowConfig ->
                    val response = dataManager.getShelfIssues(
                            ShelfIssuesRequest(pageSize = calvitraRowConfig.pageSize
                                    ?: 1, criteria = ShelfIssuesRequestCriteria(categoryId = calvitraRowConfig.categoryId
                                    ?: 0))
                    )
                    when (response) {
                        is RemoteResult.Success -> {
                            // An empty or failed row is only logged and skipped, and the loop goes
                            // on with the next row.
                            if (response.data.issueResponse.isNotEmpty()) {

                                response.data.issueResponse.forEach {
                                   it.isReadable = dataManager.databaseHelper.isIssueReadable(it.issueId)
                                }
                                // The response is stored on the config object itself, so the view
                                // gets the row and its issues together.
                                calvitraRowConfig.shelfIssuesResponse = response.data
                                Logger2.d("getCalviTraRows -> getShelfIssues -> (pos: $index): calvitraRowConfig=${calvitraRowConfig.shelfIssuesResponse}")
                                getView()?.showCalvitraRow(calvitraRowConfig)
                            } else {
                                Logger2.d("getCalviTraRows -> getShelfIssues -> (pos: $index): NO ISSUES")
                            }
                        }
                        is RemoteResult.Failure -> {
                            Logger2.e(response.error, "getCalviTraRows -> getShelfIssues -> (pos: $index): ${response.error.message}")
                        }
                    }
                }
                if (refresh) getView()?.stopRefreshing() else getView()?.hideLoading()
            }
            is RemoteResult.Failure -> {
                Logger2.e(calvitraRowConfigs.error, "getCalviTraRows error")
                if (refresh) getView()?.stopRefreshing() else getView()?.hideLoading()
            }
        }
    }

    /**
     * Example: a last check 16 minutes ago gives 960000 > 900000, so a reload is requested; 10
     * minutes does nothing.
     */
    fun refreshIfStale(refresh: Boolean) {
        // Reload when forced or when the last fetch is older than 15 minutes
        if (refresh || System.currentTimeMillis() - mPreferencesHelper.lastCheckRestCalvitra > 15 * 60 * 1000) {
            // The timestamp is set before the reload is requested, so the next unforced reload
            // waits another 15 minutes whatever the reload's outcome.
            mPreferencesHelper.lastCheckRestCalvitra = System.currentTimeMillis()
            Logger2.d("CalviTra: 15 minutes passed, do call again")
            getView()?.reloadCalvitra()
        }
    }
}
