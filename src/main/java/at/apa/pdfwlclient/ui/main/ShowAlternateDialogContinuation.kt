/*
 * Opens the URL from getSecondaryNavigationWebsiteUrlAlt, passing false as flag.
 */
package at.apa.pdfwlclient.ui.main

suspend fun MainActivity.showAlternateDialogContinuation() = urlHelper.openWebsite(
        this,
        urlHelper.getSecondaryNavigationWebsiteUrlAlt(),
        false
)
