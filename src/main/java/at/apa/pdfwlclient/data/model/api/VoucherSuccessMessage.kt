/*
 * A Voucher extension that picks between two string resources and formats both ISO 8601 dates
 * through DateUtil without the weekday.
 */
package at.apa.pdfwlclient.data.model.api

import android.content.Context
import app.support.DateUtil
import at.apa.pdfwlclient.whitelabel.R

/**
 * The text shown after the voucher was redeemed: with its validity period when the voucher has
 * both dates, otherwise the plain confirmation.
 */
fun Voucher.getVoucherSuccessMessage(context: Context, dateUtil: DateUtil): String {
    val from = validFrom
    val to = validTo
    // Both dates must be present. For example, validFrom set and validTo null gives the plain
    // dialog_voucher_success text.
    return if (from != null && to != null) {
        context.getString(
            R.string.dialog_voucher_success_period,
            dateUtil.formatIso8601WithoutWeekDay(from),
            dateUtil.formatIso8601WithoutWeekDay(to)
        )
    } else {
        context.getString(R.string.dialog_voucher_success)
    }
}
