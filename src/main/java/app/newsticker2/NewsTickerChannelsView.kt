/*
 * One call delivers the whole list of channels; there is no per-channel update.
 */
package app.newsticker2

import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import mvp.BaseView

/**
 * The news ticker's channels: shown once they are loaded (NewsTickerPresenter2).
 */
interface NewsTickerChannelsView : BaseView {
    fun showNewsTicker(channels: List<NewsTickerChannel>)
}
