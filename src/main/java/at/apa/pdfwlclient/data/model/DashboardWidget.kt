/*
 * Holds one widget's settings: name and widgetType are fixed at construction and the body's vars
 * are set afterwards. As a data class it compares and hashes only name and widgetType, so two
 * widgets that differ only in url or colors are equal.
 */
package at.apa.pdfwlclient.data.model

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetType

/**
 * The configuration of one dashboard widget, read from its layout attributes. Unset attributes
 * keep the defaults below (0 means no drawable resource).
 */
data class DashboardWidget(
    val name: String,
    val widgetType: WidgetType
) {
    var url: String = ""
    var key: String = ""
    var backgroundUrl: String = ""
    var logoUrl: String = ""
    var logoDrawable: Int = 0
    var backgroundDrawable: Int = 0
    var autoscrollEverySeconds: Int = 0
    var isFullSizeImage: Boolean = false
    var paidContentType: String = ""
    var isWeekliWidget: Boolean = false
    var updateIntervalInMinutes: Int = 0
    var issueStatusIconColor: Int = 0
    var issueDateColor: Int = 0
    var isNeedsLocation: Boolean = false
    var authHeaderType: String? = null
}
