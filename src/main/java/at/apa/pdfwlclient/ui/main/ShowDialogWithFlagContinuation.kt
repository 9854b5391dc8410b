/*
 * Opens the URL from getAboUserWebsiteUrl, passing true where siblings pass false.
 */
package at.apa.pdfwlclient.ui.main

suspend fun MainActivity.showDialogWithFlagContinuation() = urlHelper.openWebsite(
        this,
        urlHelper.getAboUserWebsiteUrl(),
        true
)
