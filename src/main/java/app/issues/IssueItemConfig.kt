/*
 * Holds the layout, list type, size mode and dimensions shared by issue view holders.
 */
package app.issues

import at.apa.pdfwlclient.data.model.DashboardWidget

data class IssueItemConfig(
    val viewResource: Int,
    val adapterType: IssueListType,
    var layoutType: ItemSizeMode,
    val width: Int,
    val height: Int,
    val widget: DashboardWidget? = null
)
