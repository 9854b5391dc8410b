/*
 * Opens the URL from getSecondaryNavigationWebsiteUrl, passing false as the flag.
 */
package at.apa.pdfwlclient.ui.main

suspend fun MainActivity.showDialogContinuation() = urlHelper.openWebsite(
        this,
        urlHelper.getSecondaryNavigationWebsiteUrl(),
        false
)
