/*
 * Pairs a clicked dashboard widget with its paid content type.
 */
package app.widget

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetView

data class ClickedWidgetWithPaidContentType(
    val clickedWidget: WidgetView,
    val paidContentType: String,
)
