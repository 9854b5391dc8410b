package at.apa.pdfwlclient.pdfreader

import java.util.TimerTask

/**
 * Timer task that triggers the article reader tooltip if [pageIndex] is still the current page
 */
class PageTimerTask(
    private val pageIndex: Int,
    private val activity: PDFReaderActivity
) : TimerTask() {
    override fun run() {
        // Runs on the Timer's thread, and shows nothing if the user has left pageIndex since
        // scheduling.
        if (pageIndex == PDFReaderActivity.getCurrentIndex(activity)) {
            PDFReaderActivity.triggerArticleReaderToolTip(activity)
        }
    }
}
