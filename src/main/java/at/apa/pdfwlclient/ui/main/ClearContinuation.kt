package at.apa.pdfwlclient.ui.main

/**
 * Calls the presenter's refreshSession method.
 */
suspend fun MainActivity.clearContinuation() {
    mainPresenter.refreshSession()
}
