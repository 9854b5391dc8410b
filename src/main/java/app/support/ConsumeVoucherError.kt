/*
 * Shows the error message on the deeplink view, if the weak reference still holds one, then logs
 * the throwable.
 */
package app.support

import app.presenter2.DeeplinkView
import logging.Logger2
import java.lang.ref.WeakReference

suspend fun ConsumeVoucherError(
    viewRef: WeakReference<DeeplinkView?>?,
    errorMessage: String,
    errorThrowable: Throwable
) {
    viewRef?.get()?.showIssueNotes(errorMessage)

    Logger2.logger.error(errorThrowable, "Error during consumeVoucher: ${errorThrowable.message}")
}
