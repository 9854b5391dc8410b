package app.webauth

/**
 * What the web auth view (AuthWebViewClient) reports to the screen that shows it: the page's
 * actions (close, buy, redeemed voucher, start the app-auth login) and errors.
 */
interface AuthViewCallback {

    /** A voucher was redeemed (message: the success text or the error text). */
    fun onVoucherConsumed(issueId: String?, message: String?)

    fun close()

    /** The page asks to buy the issue (or a subscription) in the store. */
    fun purchaseIssue(issueId: String, productGroup: String?, productId: String, googleSubscription: Boolean)

    fun showErrorDialog(errorMessage: String)

    /** The page asks for the login through the app-auth (OAuth) flow. */
    fun startAuthentication()
}

/** The name the auth screen uses for [AuthViewCallback]. */
typealias AuthDialogCallback = AuthViewCallback
