package app.issues

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import app.issue.IssueLoaderController
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.support.DateUtil
import app.support.DeviceHelper
import at.apa.pdfwlclient.data.model.DashboardWidget
import javax.inject.Inject

/**
 * Builds the [IssueItemAdapter]s of one fragment (the fragment is the listener of their items).
 */
class IssueItemAdapterFactory @Inject constructor(
    private val fragment: Fragment,
    private val layoutInflater: LayoutInflater,
    private val deviceHelper: DeviceHelper,
    private val assetsHelper: AssetsHelper,
    private val dateUtil: DateUtil,
    private val preferencesHelper: AppPreferences,
    private val issueLoaderController: IssueLoaderController
) {

    /**
     * A size of -1 is not fixed. customRecyclerViewHeight is the size a pager gives its items across
     * (taken as their width when set).
     */
    fun create(
        type: IssueListType,
        position: Int = 0,
        issueWidth: Int = -1,
        issueHeight: Int = -1,
        widget: DashboardWidget? = null,
        customRecyclerViewHeight: Int = -1
    ): IssueItemAdapter = IssueItemAdapter(
        type,
        position,
        if (customRecyclerViewHeight != -1) customRecyclerViewHeight else issueWidth,
        issueHeight,
        widget,
        fragment.requireContext(),
        layoutInflater,
        fragment,
        deviceHelper,
        assetsHelper,
        dateUtil,
        preferencesHelper,
        issueLoaderController
    )

    /** The adapter of the shelf row at [position]. */
    operator fun invoke(type: IssueListType, position: Int): IssueItemAdapter = create(type, position)
}
