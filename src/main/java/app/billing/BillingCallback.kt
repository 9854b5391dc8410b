package app.billing

/**
 * What BillingManager reports to the screen that started a purchase.
 */
interface BillingCallback {

    /** The purchased issue is to be opened (at the article, if one is given). */
    fun triggerIssueOpening(issueId: String, newsItemId: String?)

    /** The backend verified the purchase of the issue. */
    fun onPurchaseVerified(issueId: String?, newsItemId: String?) {
        if (issueId != null) triggerIssueOpening(issueId, newsItemId)
    }

    /** The purchase failed or was not verified. */
    fun onPurchaseError(errorMessage: String)
}
