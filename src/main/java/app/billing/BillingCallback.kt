package app.billing

/**
 * The screen that started a purchase through [BillingManager.launchPurchaseFlow]: it learns
 * whether the backend verified the purchase. The manager holds it weakly.
 */
interface BillingCallback {

    /** The purchase of [issueId] is verified: the screen hands the issue back to open it. */
    fun triggerIssueOpening(issueId: String, newsItemId: String?)

    /** The purchase could not be verified; [errorMessage] tells why. */
    fun onPurchaseError(errorMessage: String)

    /**
     * What the manager reports after a VALID verification: the issue id and the value passed to
     * launchPurchaseFlow as offerToken, which the screens use for the news item id.
     */
    fun onPurchaseVerified(issueId: String, offerToken: String?) = triggerIssueOpening(issueId, offerToken)
}
