package at.apa.pdfwlclient.ui.main

/**
 * Calls the presenter's sendFeedback method.
 */
suspend fun MainActivity.refreshContinuation() {
    mainPresenter.sendFeedback()
}
