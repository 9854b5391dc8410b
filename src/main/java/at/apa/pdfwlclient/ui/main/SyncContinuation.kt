/*
 * Delegates entirely to mainPresenter.showDeviceInfoFeedback; no other work happens here.
 */
package at.apa.pdfwlclient.ui.main

suspend fun MainActivity.syncContinuation() {
    mainPresenter.showDeviceInfoFeedback()
}
