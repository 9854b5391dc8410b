/*
 * Each widget is either loading, showing an initial message without a channel, or showing a
 * channel's items with last-update text.
 */
package app.newsticker.widget

import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel

sealed interface UiState {
    data object LoadingState : UiState
    data class InitialState(val initialText: String) : UiState
    data class ChannelState(
        val currentChannel: NewsTickerChannel,
        val newsItems: List<WidgetNewsItem>,
        val lastUpdateTime: String,
    ) : UiState
}
