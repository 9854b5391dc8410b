/*
 * Hands this activity to MainActivity.openImprintUrlBridge; nothing else runs here.
 */
package at.apa.pdfwlclient.ui.main

suspend fun MainActivity.launchMainActivityContinuation() {
    MainActivity.openImprintUrlBridge(this)
}
