/*
 * Renders a Glance home-screen widget from a UiState value. WidgetContent picks the layout by
 * state: an empty box while loading, a centred message in the initial state, or the channel view
 * for a channel state, each wrapped in one shared background-and-padding modifier.
 * NewsChannelContent draws a header row with the channel title, the last update text and a refresh
 * icon that calls onUpdateWidget. Below the header is a scrolling list in which
 * SingleNewsItemContent draws each news item and opens it through a deep link when tapped.
 */
package app.newsticker.widget

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.Image
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.items
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.support.DeeplinkResolver
import at.apa.pdfwlclient.whitelabel.R

@Composable
fun NewsChannelContent(
    uiState: UiState.ChannelState,
    onUpdateWidget: () -> Unit,
) {
    Column(modifier = GlanceModifier.fillMaxSize().padding(8.dp)) {
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The title takes the default weight, so it fills whatever row width is left and
            // pushes the update time and refresh icon to the right end.
            Text(
                text = uiState.currentChannel.title,
                modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
                style = TextStyle(
                    color = ColorProvider(R.color.app_widget_channel_title),
                    fontSize = 20.sp,
                )
            )

            Text(
                text = uiState.lastUpdateTime,
                style = TextStyle(
                    color = ColorProvider(R.color.app_widget_last_update_text),
                    fontSize = 14.sp,
                )
            )

            Spacer(modifier = GlanceModifier.width(8.dp))

            // Tapping the icon only runs the lambda handed down from WidgetContent; any refresh
            // work happens in that caller.
            Image(
                modifier = GlanceModifier.clickable(onUpdateWidget),
                provider = ImageProvider(R.drawable.ic_refresh_24dp),
                contentDescription = null,
                colorFilter = ColorFilter.tint(ColorProvider(R.color.app_widget_update_icon)),
            )
        }
        Spacer(modifier = GlanceModifier.height(8.dp))

        // The list is only composed when there are news items to show.
        if (uiState.newsItems.isNotEmpty()) {
            // The default weight lets the list take the height left below the header and spacer in
            // the full-size column.
            LazyColumn(
                modifier = GlanceModifier.defaultWeight().fillMaxWidth()
                    .background(ImageProvider(R.drawable.app_widget_news_item_background))
            ) {
                // Every row receives the channel guid from the state rather than from the item, so
                // all items in one list carry the same channelId in their deep links.
                items(uiState.newsItems) { newsItem ->
                    SingleNewsItemContent(uiState.currentChannel.guid, newsItem)
                }
            }
        }
    }
}

@Composable
fun SingleNewsItemContent(
    channelId: String,
    newsItem: WidgetNewsItem,
) {
    val context = LocalContext.current

    // The link joins the resolver's base host with three query parameters; for channel c1 and item
    // n7 the query part is ?action=openNews&channelId=c1&feedItemId=n7.
    val deeplinkUrl =
        "https://${DeeplinkResolver.getDeeplinkBaseUrl(context)}?action=openNews&channelId=$channelId&feedItemId=${newsItem.guid}"
    val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(deeplinkUrl))

    // Keyed on the URL, so the start-activity action is only rebuilt when the link text changes;
    // otherwise the action captured earlier is reused.
    val action = remember(deeplinkUrl) { actionStartActivity(intent) }

    // The click action sits on the outer column so that the padding and the spacer below the
    // item are clickable too.
    Column(modifier = GlanceModifier.fillMaxWidth().clickable(action)) {
        Column(modifier = GlanceModifier.fillMaxWidth().padding(8.dp)) {
            // A single line keeps each title from growing the item's height.
            Text(
                text = newsItem.title,
                style = TextStyle(
                    color = ColorProvider(R.color.app_widget_news_item_title),
                    fontSize = 16.sp,
                ),
                maxLines = 1
            )

            Spacer(modifier = GlanceModifier.height(4.dp))

            Row(
                modifier = GlanceModifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The paywall icon and its trailing spacer are drawn only when paywallIcon is
                // non-null; without it the category starts at the row's left edge.
                newsItem.paywallIcon?.let {
                    Image(
                        provider = ImageProvider(it),
                        contentDescription = null,
                        modifier = GlanceModifier.size(14.dp),
                        colorFilter = ColorFilter.tint(ColorProvider(R.color.app_widget_news_item_paywall_icon)),
                    )
                    Spacer(modifier = GlanceModifier.width(6.dp))
                }

                // The weighted category fills the space between the optional icon and the date,
                // which keeps the date at the right end.
                Text(
                    text = newsItem.category,
                    modifier = GlanceModifier.defaultWeight(),
                    style = TextStyle(
                        color = ColorProvider(R.color.app_widget_news_item_category),
                    )
                )

                Spacer(modifier = GlanceModifier.width(6.dp))

                Text(
                    text = newsItem.date,
                    style = TextStyle(
                        color = ColorProvider(R.color.app_widget_news_item_date),
                    )
                )
            }
        }

        Spacer(modifier = GlanceModifier.height(8.dp))
    }
}

@Composable
fun WidgetContent(
    widgetUiState: UiState,
    onUpdateWidget: () -> Unit,
) {
    // Remembered without keys, so one modifier is built and reused across all three states, giving
    // each the same background and 12dp padding.
    val commonModifier = remember {
        GlanceModifier
            .fillMaxSize()
            .background(ImageProvider(R.drawable.app_widget_background))
            .padding(12.dp)
    }

    when (widgetUiState) {
        is UiState.LoadingState -> {
            // While loading, the empty box shows only the background.
            Box(
                modifier = commonModifier,
                contentAlignment = Alignment.Center,
            ) {}
        }

        is UiState.InitialState -> {
            Box(
                modifier = commonModifier,
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = widgetUiState.initialText,
                    style = TextStyle(
                        color = ColorProvider(R.color.app_widget_initial_text),
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center,
                    ),
                )
            }
        }

        is UiState.ChannelState -> {
            // The 12dp outer padding plus the 8dp padding of NewsChannelContent's column gives the
            // channel view a 20dp inset from the widget background edge.
            Box(modifier = commonModifier) {
                NewsChannelContent(widgetUiState, onUpdateWidget)
            }
        }
    }
}
