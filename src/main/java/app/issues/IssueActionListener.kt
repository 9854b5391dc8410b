/*
 * Items pass their list position and the IssueResponse they show with each call. showError takes a
 * string resource id rather than text.
 */
package app.issues

import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse

/**
 * What an issue item reports to the fragment that shows its list.
 */
interface IssueActionListener {

    /** Tap on the cover: open or download the issue. */
    fun onItemClicked(position: Int, issueResponse: IssueResponse, widget: DashboardWidget?)

    /** Long press on the cover. */
    fun onItemLongClicked(position: Int, issueResponse: IssueResponse)

    /** Tap on the debug badge of the item. */
    fun onDetailsClicked(issueResponse: IssueResponse)

    fun showError(resId: Int)
}
