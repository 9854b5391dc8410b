/*
 * The screen's contract with its presenter. showToast takes a string resource id rather than text.
 */
package app.livecontent

import at.apa.pdfwlclient.data.livecontent.LiveContentChannel
import mvp.BaseView

/**
 * The live content: its channels, once they are loaded (LiveContentPresenter).
 */
interface LiveContentView : BaseView {
    fun showLoading()

    fun hideLoading()

    fun showLiveContent(channels: List<LiveContentChannel>)

    fun showToast(resId: Int)
}
