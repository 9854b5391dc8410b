/*
 * Defines one event per dashboard widget kind, plus a web-view event carrying a location flag, and
 * maps each WidgetType to the event class for it. Both action types share one class.
 */
package app.events

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetType
import kotlin.reflect.KClass

sealed class DashboardEvent {
  data object ActionWidget : DashboardEvent()

  data object IssueWidget : DashboardEvent()

  data object PodcastWidget : DashboardEvent()

  data object RssWidget : DashboardEvent()

  data object TopArticlesWidget : DashboardEvent()

  data object VideoCastWidget : DashboardEvent()

  data class WebViewWidget(val withLocation: Boolean = false) : DashboardEvent()

    companion object {
        /**
         * Returns a class, not an instance, so callers can match events by kind. WebViewWidget
         * matches whatever its withLocation value.
         */
        fun classFor(widgetType: WidgetType): KClass<out DashboardEvent> {
            return when (widgetType) {
                WidgetType.ACTION,
                WidgetType.OFFLINE_ACTION,
                    -> ActionWidget::class
                WidgetType.LATEST_ISSUES -> IssueWidget::class
                WidgetType.PODCAST -> PodcastWidget::class
                WidgetType.RSSFEED -> RssWidget::class
                WidgetType.TOP_ARTICLES -> TopArticlesWidget::class
                WidgetType.VIDEOCAST -> VideoCastWidget::class
                WidgetType.WEBVIEW -> WebViewWidget::class
            }
        }
    }
}
