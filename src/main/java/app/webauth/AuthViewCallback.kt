/*
 * Callbacks through which the web auth page's client hands actions back to its screen: show an
 * error, switch to app login, start a purchase, close, or report a voucher result.
 */
package app.webauth

/**
 * The screen showing the web auth view: what [AuthWebViewClient] asks of it when the page uses
 * one of the MPS.* link actions.
 */
interface AuthViewCallback {

    fun showErrorDialog(errorMessage: String)

    /** MPS.openOauthLogin://: the AppAuth login replaces the web login. */
    fun startAuthentication()

    /** MPS.buyAndroidProduct:// or MPS.buyAndroidSubscription:// for the issue of the auth view. */
    fun purchaseIssue(issueId: String, productGroup: String?, productId: String, googleSubscription: Boolean)

    /** MPS.close://, or a purchase link without the issue or product. */
    fun close()

    /** MPS.consumeVoucher:// is done; [message] is the success text or the error text. */
    fun onVoucherConsumed(issueId: String?, message: String?)
}
