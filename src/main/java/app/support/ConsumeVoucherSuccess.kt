/*
 * Builds the voucher's success message from the context and urlHelper's dateUtil, then shows it
 * through showIssueLink on the deeplink view, if the weak reference still holds one.
 */
package app.support

import android.content.Context
import app.presenter2.DeeplinkView
import at.apa.pdfwlclient.data.model.api.Voucher
import at.apa.pdfwlclient.data.model.api.getVoucherSuccessMessage
import java.lang.ref.WeakReference

suspend fun ConsumeVoucherSuccess(
    viewRef: WeakReference<DeeplinkView?>?,
    voucher: Voucher,
    context: Context,
    urlHelper: UrlHelper
) {
    viewRef?.get()?.showIssueLink(voucher.getVoucherSuccessMessage(context, urlHelper.dateUtil))
}
