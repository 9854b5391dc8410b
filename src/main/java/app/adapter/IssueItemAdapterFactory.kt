package app.adapter

import android.content.Context
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import app.issue.IssueLoaderController
import app.issues.IssueItemAdapter
import app.issues.IssueListType
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.support.DateUtil
import app.support.DeviceHelper
import at.apa.pdfwlclient.data.model.DashboardWidget

/**
 * Builds the issue adapters of a screen (shelf rows, issue sheet, dashboard widgets). It holds
 * what every adapter of the screen shares; the call gives the list type and the item size.
 */
class IssueItemAdapterFactory(
    private val context: Context,
    private val layoutInflater: LayoutInflater,
    private val fragment: Fragment,
    private val deviceHelper: DeviceHelper,
    private val assetsHelper: AssetsHelper,
    private val dateUtil: DateUtil,
    private val preferencesHelper: AppPreferences,
    private val issueDownloadManager: IssueLoaderController
) {

    /**
     * @param position the shelf row the adapter shows
     * @param issueWidth, issueHeight the item size for the list types whose size the caller sets
     * (-1: from the layout)
     * @param customRecyclerViewHeight the height the caller gives the list itself (-1: its own);
     * the items are sized by issueWidth and issueHeight alone
     */
    fun create(
        listType: IssueListType,
        position: Int = 0,
        issueWidth: Int = -1,
        issueHeight: Int = -1,
        @Suppress("UNUSED_PARAMETER") customRecyclerViewHeight: Int = -1,
        widget: DashboardWidget? = null
    ): IssueItemAdapter = IssueItemAdapter(
        listType, position, issueWidth, issueHeight, widget, context, layoutInflater, fragment,
        deviceHelper, assetsHelper, dateUtil, preferencesHelper, issueDownloadManager
    )

    /** The adapter of one shelf row. */
    operator fun invoke(listType: IssueListType, position: Int): IssueItemAdapter = create(listType, position)
}
