/*
 * Manages Google Play purchases for issues and subscriptions and reports the outcome to the app
 * and its backend. The constructor builds a BillingClient and connects to it; successful setup
 * triggers refreshPurchases, and failures or disconnects retry with a growing delay.
 * launchPurchaseFlow stores the callback, issueId, offerToken and product type in fields, then
 * queries the product details and opens the Play purchase screen. Play reports the result to
 * onPurchasesUpdated, which passes the purchases through processPurchases to consumePurchases or
 * acknowledgeNonConsumablePurchases, and from there to verifyPurchase, which sends them to the
 * backend and notifies the callback. restoreSubscriptions sends all owned subscriptions to the
 * backend in one request.
 */
package app.billing

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.RestorePaymentsRequest
import at.apa.pdfwlclient.data.model.api.VerifyPaymentRequest
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.whitelabel.R
import app.db.DataManager
import app.stats.StatsWrapperInAppPurchase
import app.stats.StatsManager
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.google.common.collect.ImmutableList
import java.lang.ref.WeakReference
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.Logger2
import app.support.addOkAction
import app.support.createSnackbarFromResource
import app.support.logAssert
import app.support.logDebug
import app.support.logError
import app.support.logVerbose

/**
 * Connects to Google Play Billing, launches purchase flows and verifies purchases with the backend.
 */
class BillingManager(
    private val context: Context,
    private val dataManager: DataManager,
    private val statsManager: StatsManager,
) : BillingClientStateListener, // Includes onBillingSetupFinished() and onBillingServiceDisconnected()
    PurchasesUpdatedListener {

    /**
     * Held weakly, so this manager does not keep the callback alive. If the callback has been
     * collected or cleared, verifyPurchase skips the notification without any error.
     * launchPurchaseFlow sets it, and endConnection and clearCallback set it back to null.
     */
    private var callbackRef: WeakReference<BillingCallback>? = null
    private val billingClient: BillingClient
    /**
     * This value is only handed back through onPurchaseVerified. The token used to launch a
     * subscription flow is a separate local value read from the product details in
     * onProductDetailsResponse.
     */
    private var offerToken: String? = null
    /**
     * Delay before the next reconnect attempt. scheduleReconnect doubles it up to 15 minutes, and
     * a successful setup in onBillingSetupFinished resets it to one second.
     */
    private var retryDelayMs = 1_000L // start at 1 s
    private var issueId: String = "" // will be set in launchPurchaseFlow > value used in coroutines
    /**
     * onPurchasesUpdated reads this to decide between consuming and acknowledging. Purchases that
     * arrive there are therefore handled with the type set by the most recent launchPurchaseFlow.
     */
    private var productType: String = "" // will be set in launchPurchaseFlow > value used in coroutines

    init {
        // Passing this as the listener sends every purchase result to onPurchasesUpdated.
        // enablePendingPurchases lets purchases in the pending state reach processPurchases, where
        // they only produce a toast.
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(this)
            .build()

        // The connection starts during construction. Its outcome arrives later in
        // onBillingSetupFinished, so refreshPurchases can run before any purchase flow is
        // launched.
        connectToBillingService()
    }

    private fun showToast(message: String) =
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()


    /**
     * Posting to the main looper shows the toast on the UI thread whichever thread the caller is
     * on. processPurchases and verifyPurchase both use this path.
     */
    private fun postToast(message: String) =
        Handler(Looper.getMainLooper()).post {
            showToast(message)
        }


    /**
     * Logs a stats event for each product of each completed purchase and collects those purchases.
     * It then consumes or acknowledges them according to productType, and each of those paths
     * calls verifyPurchase.
     */
    private suspend fun processPurchases(
        purchases: List<Purchase>,
        productType: String,
    ) {
        Logger2.logger.debug("Billing -> processPurchases called for productType $productType")
        // Label used only in the stats event. Any productType other than inapp, including subs, is
        // counted as Subscription.
        val type = if (productType == "inapp") "Single" else "Subscription"

        // Collect the valid (purchased) purchases to send for processing and logging.
        val validPurchases = ArrayList<Purchase>()

        val newBatch = purchases
        logVerbose(Logger2.logger, "Billing -> processPurchases newBatch content $newBatch")

        for (purchase in newBatch) {
            // The inner loop runs once per product. A purchase holding several products logs one
            // stats event for each of them.
            for (product in purchase.products) {
                when (purchase.purchaseState) {
                    // purchased
                    1 -> {
                        statsManager.logEvent(
                            StatsWrapperInAppPurchase(
                                StatsEvent.InAppPurchase,
                                type,
                                product
                            )
                        )
                        validPurchases.add(purchase)
                    }

                    // pending
                    2 -> {
                        Logger2.logger.debug("Billing -> Received a pending purchase of Product $product")
                        val msg = context.getString(R.string.billing_pending_purchase)
                        postToast(msg)
                    }

                    else -> {
                        // Any other state, such as unspecified, is only logged.
                        Logger2.logger.debug("Billing -> Received a purchase with ${purchase.purchaseState} of Product: $product")
                    }
                }
            }
        }

        // Handle the valid purchases
        if (validPurchases.isNotEmpty()) {
            // Consumables need to be consumed
            if (productType == "inapp") {
                // Consuming is the handling used for single issues bought as inapp products.
                consumePurchases(validPurchases)
            }

            // non-Consumables need to be acknowledged
            if (productType == "subs") {
                // A productType that is neither inapp nor subs matches neither branch. In that
                // case the collected purchases are only logged as stats events.
                acknowledgeNonConsumablePurchases(validPurchases)
            }
        }
    }


    /**
     * Queries the purchases of the in-app product type.
     */
    private suspend fun queryInAppPurchases(): PurchasesResult =
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType("inapp")
                .build()
        )


    /**
     * Queries the purchases of the subscription product type.
     */
    suspend fun querySubscriptionPurchases(): PurchasesResult = billingClient.queryPurchasesAsync(
        QueryPurchasesParams.newBuilder()
            .setProductType("subs")
            .build()
    )


    /**
     * Retrieves the current *In-App Purchases* and *Subscriptions* for this user and
     * processes each of them separately depending on their type.
     */
    private suspend fun refreshPurchases() {
        Logger2.logger.debug("Billing -> Refreshing purchases.")

        // The two queries run one after the other, and a failed in-app query does not stop the
        // subscription query. Response code 0 is OK; any other code is only logged, and that
        // product type is skipped.
        val purchasesResultInApp = queryInAppPurchases()
        val inAppResult = purchasesResultInApp.billingResult
        if (inAppResult.responseCode != 0) {
            Logger2.logger.error("Billing -> Billing result message: " + inAppResult.debugMessage)
        } else {
            Logger2.logger.debug("Billing -> queryPurchasesAsync INAPP results: " + purchasesResultInApp.purchasesList)
            processPurchases(purchasesResultInApp.purchasesList, "inapp")
        }

        val purchasesResultSub = querySubscriptionPurchases()
        val subsResult = purchasesResultSub.billingResult
        if (subsResult.responseCode != 0) {
            Logger2.logger.error("Billing -> Billing result message: " + subsResult.debugMessage)
        } else {
            Logger2.logger.debug("Billing -> queryPurchasesAsync SUBS results: " + purchasesResultSub.purchasesList)
            processPurchases(purchasesResultSub.purchasesList, "subs")
        }
        Logger2.logger.debug("Billing -> Refreshing purchases finished.")
    }


    /**
     * The reconnect is posted with the current delay, and then the delay is doubled for the next
     * call. Successive failures therefore wait 1 s, 2 s, 4 s and so on. After the tenth doubling
     * the value would be 1,024,000 ms, which min caps at 900,000 ms (15 minutes).
     */
    private fun scheduleReconnect() {
        Handler(Looper.getMainLooper())
            .postDelayed({ reconnectNow() }, retryDelayMs)
        retryDelayMs = min(retryDelayMs * 2, 15 * 60_000L)
    }


    private fun reconnectNow() {
        // Unlike connectToBillingService, this does not check isReady. The result still arrives in
        // onBillingSetupFinished, which either resets the backoff or schedules the next try.
        billingClient.startConnection(this)
    }


    /**
     * Sends one product of a purchase to the backend, using the issueId stored by the last
     * launchPurchaseFlow. A VALID status shows a toast and reports success. Any other status
     * reports that status and its message as the error, and a remote failure reports a generic
     * subscription error string.
     */
    private suspend fun verifyPurchase(
        purchase: Purchase,
        productId: String,
    ) {
        val verifyPaymentRequest = VerifyPaymentRequest(
            issueId = issueId,
            paymentId = buildPaymentString(purchase, productId),
            paymentProvider = "GOOGLE",
        )

        val result =
            dataManager.verifyPayment(verifyPaymentRequest)

        when (result) {
            is RemoteResult.Success -> {
                val verifyPaymentResponse = result.data
                logVerbose(
                    Logger2.logger,
                    "Billing -> sendReceiptToBackend: verifyPaymentResponse=$verifyPaymentResponse"
                )

                // The status is compared as an exact, case-sensitive string, so only VALID counts
                // as success.
                if (verifyPaymentResponse.status == "VALID") {
                    postToast(context.getString(R.string.billing_purchase_finished))
                    // offerToken is the value given to launchPurchaseFlow, not the token read from
                    // the product details.
                    callbackRef?.get()?.onPurchaseVerified(issueId, offerToken)
                } else {
                    callbackRef?.get()?.onPurchaseError(verifyPaymentResponse.status + ": " + verifyPaymentResponse.statusMessage)
                }
            }

            is RemoteResult.Failure -> {
                val error = result.error
                logError(
                    Logger2.logger,
                    error,
                    "Billing -> verifyPaymentResponse=" + error.message
                )
                callbackRef?.get()?.onPurchaseError(context.getString(R.string.billing_purchase_error_subscription))
            }
        }
    }


    /**
     * Acknowledges each not yet acknowledged purchase and verifies each of its products
     * with the backend.
     */
    private suspend fun acknowledgeNonConsumablePurchases(purchases: List<Purchase>) {
        Logger2.logger.debug("Billing -> acknowledgeNonConsumablePurchasesAsync called")

        for (purchase in purchases) {
            // Purchases that are already acknowledged are skipped entirely, so they are not sent
            // to verifyPurchase again.
            if (!purchase.isAcknowledged) {
                // Acknowledge
                val params: AcknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                val acknowledgePurchaseResult: BillingResult =
                    billingClient.acknowledgePurchase(params)

                // Only code 0 (OK) leads to backend verification, once for each product of the
                // purchase. Any other code logs the error and leaves the purchase unacknowledged,
                // so a later refreshPurchases finds it again.
                when (acknowledgePurchaseResult.responseCode) {
                    0 -> {
                        for (product in purchase.products) {
                            logVerbose(
                                Logger2.logger,
                                "Billing -> acknowledgePurchase() -> the issue with the id " +
                                        issueId + " and the token " +
                                        purchase.purchaseToken + " and product=" + product +
                                        " was acknowledged"
                            )
                            verifyPurchase(purchase, product)
                        }
                    }

                    else -> {
                        Logger2.logger.error("Billing -> Error acknowledging purchase")
                        logDebug(Logger2.logger, "Billing -> products: " + purchase.products)
                    }
                }
            } else {
                Logger2.logger.debug("Billing -> handleConsumablePurchasesAsync purchase already acknowledged")
                logVerbose(Logger2.logger, "Billing -> Purchase $purchase ")
            }
        }
    }


    /**
     * Consumes each not yet acknowledged purchase and verifies each of its products
     * with the backend.
     */
    private suspend fun consumePurchases(purchases: List<Purchase>) {
        Logger2.logger.debug("Billing -> handleConsumablePurchasesAsync called")

        for (purchase in purchases) {
            // The isAcknowledged flag also filters consumables here. Unacknowledged purchases are
            // consumed and then verified, and the rest are only logged.
            if (!purchase.isAcknowledged) {
                logVerbose(Logger2.logger, "Billing -> handleConsumablePurchasesAsync foreach it is $purchase")
                val params: ConsumeParams =
                    ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                val consumeResult = billingClient.consumePurchase(params)

                // Verification runs only after Play confirms the consumption. If consumption
                // fails, nothing is sent to the backend and the callback is not notified.
                if (consumeResult.billingResult.responseCode == 0) {
                    logVerbose(
                        Logger2.logger,
                        "Billing -> consumePurchase() -> the issue with the id " +
                                issueId + " and the token " +
                                purchase.purchaseToken + " was consumed"
                    )
                    for (product in purchase.products) {
                        verifyPurchase(purchase, product)
                    }
                } else {
                    Logger2.logger.error("Billing -> consumePurchase error " + consumeResult.billingResult.debugMessage)
                }
            } else {
                Logger2.logger.debug("Billing -> consumePurchase purchase already acknowledged")
                logVerbose(Logger2.logger, "Billing -> Purchase: $purchase ")
            }
        }
    }


    /**
     * Starts the connection to the billing service unless the client is already ready.
     * Returns true if a connection was started.
     */
    private fun connectToBillingService(): Boolean {
        Logger2.logger.warn("Billing -> connectToPlayBillingService")
        // Skipping startConnection while the client is ready means a second call does not restart
        // a working connection.
        if (!billingClient.isReady) {
            billingClient.startConnection(this)
            return true
        } else {
            return false
        }
    }


    private fun buildPaymentString(
        purchase: Purchase,
        productId: String,
    ): String {
        // Both verifyPurchase and restoreSubscriptions build the backend string here, so they
        // share one layout: "<productId>/<orderId>/orderhash_notusedanymore/<packageName>/<purchaseToken>".
        // For example, product "p1" with token "t" gives
        // "p1/<orderId>/orderhash_notusedanymore/<packageName>/t".
        val paymentString =
            "$productId" +
                    "/" + purchase.orderId + "/orderhash_notusedanymore" + "/" +
                    purchase.packageName + "/" +
                    purchase.purchaseToken

        logVerbose(Logger2.logger, "Billing -> getPaymentStringForBackend: $paymentString")
        return paymentString
    }


    /**
     * Queries the product details for [productDetailsParams] and wraps them in a [RemoteResult].
     */
    private suspend fun fetchProductDetails(productDetailsParams: QueryProductDetailsParams): RemoteResult<List<ProductDetails>> {
        // Wraps the suspend queryProductDetails call in RemoteResult. A null details list with
        // code 0 becomes a successful empty list, and any other code becomes a Failure carrying
        // the debug message.
        Logger2.logger.debug("Billing -> getProductDetails for productDetailsParams: $productDetailsParams")

        val productDetailsResult =
            billingClient.queryProductDetails(productDetailsParams)
        val billingResult = productDetailsResult.billingResult
        val productDetailsList = productDetailsResult.productDetailsList

        Logger2.logger.debug("Billing -> queryProductDetailsAsync(): $productDetailsList")

        return if (billingResult.responseCode == 0)
            RemoteResult.Success(productDetailsList ?: emptyList())
        else
            RemoteResult.Failure(Exception(billingResult.debugMessage))
    }


    /**
     * Runs as the callback of queryProductDetailsAsync started in launchPurchaseFlow. Only the
     * first entry of productDetailsList is used, because launchPurchaseFlow queries a single
     * product ID.
     */
    private fun onProductDetailsResponse(
        isSubscription: Boolean,
        activity: Activity,
        billingResult: BillingResult,
        productDetailsList: List<ProductDetails>,
    ) {
        Logger2.logger.debug("Billing -> onProductDetailsResponse ${responseCodeToString(billingResult.responseCode)}")
        if (productDetailsList.isNotEmpty()) {
            logVerbose(
                Logger2.logger,
                "Billing-> onProductDetailsResponse (isSubscription=$isSubscription): $productDetailsList[0]"
            )

            val launchBillingFlowResult =
                if (isSubscription) {
                    // Takes the first offer of the product. A subscription with no offer details,
                    // or with a null token, yields null here.
                    val offerToken = productDetailsList[0].subscriptionOfferDetails?.get(0)?.offerToken

                    if (offerToken != null) {
                        val productDetailsParamsList =
                            listOf(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetailsList[0])
                                    // the offer token comes from the product's
                                    // subscription offer details
                                    .setOfferToken(offerToken)
                                    .build()
                            )

                        val billingFlowParams =
                            BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build()

                        // Launch the billing flow
                        val billingFlowResult = billingClient.launchBillingFlow(activity, billingFlowParams)
                        billingFlowResult
                    } else {
                        // With no offer token, no flow is launched and nothing is shown to the
                        // user; the only trace is this log entry.
                        logAssert(Logger2.logger, "Billing-> launchBillingFlow offerToken is empty.")
                        null
                    }
                } else {
                    // Launch the billing flow
                    val productDetailsParamsList =
                        listOf(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetailsList[0])
                                .build()
                        )

                    val billingFlowParams =
                        BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build()

                    // One-time products need no offer token, so their flow is launched directly
                    // from the product details.
                    billingClient.launchBillingFlow(activity, billingFlowParams)
                }

            // Launching the flow only opens the Play screen. The purchase result itself arrives
            // later in onPurchasesUpdated.
            if (launchBillingFlowResult != null) {
                Logger2.logger.debug("Billing -> onProductDetailsResponse result ${responseCodeToString(launchBillingFlowResult.responseCode)}")
            }
        } else {
            Logger2.logger.debug("Billing -> No product found from query")
            // SERVICE_UNAVAILABLE (2) or SERVICE_DISCONNECTED (-1)
            if (billingResult.responseCode == 2 || billingResult.responseCode == -1) {
                // Only these two codes show a snackbar. An empty list with any other code, such as
                // an unknown product ID returning OK, is only logged.
                createSnackbarFromResource(
                    activity,
                    R.string.error_billing_serviceunavailable
                ).show()
            }
        }
    }


    /**
     * Turns a billing response code into a readable name for the logs. Codes not listed fall
     * through to their plain number, so 12 becomes "12".
     */
    private fun responseCodeToString(responseCode: Int) =
        when (responseCode) {
            -3
            -> "SERVICE_TIMEOUT (-3)"

            -2
            -> "FEATURE_NOT_SUPPORTED (-2)"

            -1
            -> "SERVICE_DISCONNECTED (-1)"

            0
            -> "OK (0)"

            1
            -> "USER_CANCELED (1)"

            2
            -> "SERVICE_UNAVAILABLE (2)"

            3
            -> "BILLING_UNAVAILABLE (3)"

            4
            -> "ITEM_UNAVAILABLE (4)"

            5
            -> "DEVELOPER_ERROR (5)"

            6
            -> "ERROR (6)"

            7
            -> "ITEM_ALREADY_OWNED (7)"

            8
            -> "ITEM_NOT_OWNED (8)"

            else -> {
                responseCode.toString()
            }
        }


    /**
     * Clearing the callback as well means that any verification finishing after this call no
     * longer reaches the caller.
     */
    fun endConnection() {
        billingClient.endConnection()
        callbackRef = null
    }


    /**
     * Sets [billingCallback] as callback and launches the purchase flow.
     * Also sets the [productType], the [offerToken] and the [issueId].
     * Therefore, must be called prior processing a purchase.
     */
    fun launchPurchaseFlow(
        billingCallback: BillingCallback,
        activity: Activity,
        isSubscription: Boolean,
        productId: String,
        issueId: String,
        offerToken: String?,
    ) {
        // These fields must be set before the asynchronous query starts. onPurchasesUpdated and
        // verifyPurchase read them later, possibly from other coroutines, to handle the resulting
        // purchase.
        callbackRef = WeakReference(billingCallback)
        this.issueId = issueId
        this.offerToken = offerToken
        productType = getProductType(isSubscription)

        // The query asks for exactly one product, which is why onProductDetailsResponse only looks
        // at index 0.
        val productDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(
                ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(productType)
                        .build()
                )
            )
            .build()

        // this block is our Billing Client response handler
        billingClient.queryProductDetailsAsync(productDetailsParams) { billingResult, productDetailsList ->
            onProductDetailsResponse(
                isSubscription,
                activity,
                billingResult,
                productDetailsList
            )
        }
    }


    /**
     * Gets and returns the [productType] depending on [isSubscription].
     */
    private fun getProductType(isSubscription: Boolean): String {
        // These strings match the BillingClient product type values. The same values are compared
        // in processPurchases, so all three places must stay in step.
        return if (isSubscription)
            "subs"
        else
            "inapp"
    }


    /**
     * Builds one query covering every given ID, all as inapp products. The result from
     * fetchProductDetails is passed through unchanged.
     */
    suspend fun getInAppProductDetails(paymentProductIds: List<String>): RemoteResult<List<ProductDetails>> {
        Logger2.logger.debug("Billing -> getInAppPurchaseProductDetails(paymentProductIds: $paymentProductIds)")
        val products = paymentProductIds.map { id ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(id)
                .setProductType("inapp")
                .build()
        }

        val productDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build()

        return fetchProductDetails(productDetailsParams)
    }


    /**
     * Same as getInAppProductDetails, but every ID is queried as a subs product.
     */
    suspend fun getSubscriptionProductDetails2(paymentProductIds: List<String>): RemoteResult<List<ProductDetails>> {
        Logger2.logger.debug("Billing -> getSubscriptionProductDetails(paymentProductIds: $paymentProductIds)")
        val products = paymentProductIds.map { id ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(id)
                .setProductType("subs")
                .build()
        }

        val productDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build()

        return fetchProductDetails(productDetailsParams)
    }


    /**
     * Runs in its own main-thread coroutine. The caller gets no result; the user sees a snackbar
     * instead, or nothing if the backend call fails.
     */
    fun restoreSubscriptions(activity: Activity) {
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
            Logger2.logger.debug("Billing -> restoreSubscriptionsToBackend")
            val purchasesResultSub = querySubscriptionPurchases()
            // The billing result code is not checked here. An empty purchase list, for whatever
            // reason, shows the no-subscriptions snackbar.
            if (purchasesResultSub.purchasesList.isEmpty())
                createSnackbarFromResource(
                    activity,
                    R.string.error_restoresubscription_nosubscriptions
                ).show()
            else {
                // Adds one payment string per product per purchase, all sent in one request. For
                // example, two purchases with one product each give two strings.
                val payments: MutableList<String> = ArrayList()
                for (purchase in purchasesResultSub.purchasesList) {
                    for (product in purchase.products) {
                        payments.add(buildPaymentString(purchase, product))
                    }
                }
                val restorePaymentsRequest = RestorePaymentsRequest(
                    paymentIds = payments,
                    paymentProvider = "GOOGLE",
                )

                val result =
                    dataManager.restorePayments(restorePaymentsRequest)

                when (result) {
                    is RemoteResult.Success -> {
                        val restoreSubscriptionResponse = result.data
                        logVerbose(
                            Logger2.logger,
                            "Billing -> restoreSubscriptionsToBackend: $restoreSubscriptionResponse"
                        )

                        createSnackbarFromResource(
                            activity,
                            R.string.prefs_category_subscription_renew_dialogmessage
                        ).addOkAction()
                    }

                    is RemoteResult.Failure -> {
                        val error = result.error
                        // A restore failure is only logged, and the user sees no message.
                        Logger2.logger.exception(
                            error,
                            "Billing -> error restoreSubscriptionsToBackend ${error.message}"
                        )
                    }
                }
            }
        }
    }

    fun clearCallback()
    {
        callbackRef = null
    }

    // <editor-fold desc="BillingClientStateListener">

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Code 0 means the connection is ready. The backoff resets, and purchases made while the
        // app was not listening, such as pending ones that have since completed, are processed
        // through refreshPurchases. Any other code retries after the current delay.
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Logger2.logger.debug("Billing -> onBillingSetupFinished: $responseCode $debugMessage")

        when (responseCode) {
            0 -> {
                retryDelayMs = 1_000L
                CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
                    refreshPurchases()
                }
            }
            else -> scheduleReconnect()
        }
    }

    /**
     * A lost connection is retried with the same backoff as a failed setup, so the delay grows
     * until a setup succeeds.
     */
    override fun onBillingServiceDisconnected(){
        scheduleReconnect()
    }


    // </editor-fold>


    // <editor-fold desc="PurchasesUpdatedListener">

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Receives results of flows started by launchPurchaseFlow and, when present, updates from
        // outside those flows. In both cases productType is the value stored by the most recent
        // launchPurchaseFlow.
        logAssert(Logger2.logger,"Billing -> onPurchasesUpdated ${billingResult.responseCode}")
        when (billingResult.responseCode) {
            // OK
            0 -> {
                // Yay!  The purchase went through.
                if (purchases != null) {
                    // processPurchases suspends while it consumes, acknowledges and calls the
                    // backend, so it runs in a new main-dispatcher coroutine.
                    CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
                        // Process the purchase and verify it with the backend.
                        processPurchases(purchases, productType)
                    }
                } else {
                    Logger2.logger.warn("Billing -> onPurchasesUpdated: Null Purchase List Returned from OK response!")
                }
            }

            // USER_CANCELED
            1 -> {
                Logger2.logger.debug("Billing -> onPurchasesUpdated: User cancelled purchase flow.")
            }

            // ITEM_ALREADY_OWNED
            7 -> {
                Logger2.logger.debug("Billing -> Billing result message: " + billingResult.debugMessage)
                // When Play reports the item as already owned, refreshPurchases queries both
                // product types. Any owned purchase that is not yet acknowledged is then consumed
                // or acknowledged and verified.
                CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
                    refreshPurchases()
                }
            }

            // DEVELOPER_ERROR
            5 -> {
                Logger2.logger.debug("Billing -> onPurchasesUpdated DEVELOPER_ERROR: Developer error means that Google Play " +
                            "does not recognize the configuration. If you are just getting started, " +
                            "make sure you have configured the application correctly in the " +
                            "Google Play Console. The product ID must match and the APK you " +
                            "are using must be signed with release keys."
                )
            }

            else -> {
                // All remaining codes, such as SERVICE_UNAVAILABLE or ERROR, show a generic
                // purchase error toast. Cancelled and developer-error results above show nothing
                // to the user.
                postToast(context.getString(R.string.billing_purchase_error))
                Logger2.logger.warn("Billing -> Response code: (" + responseCodeToString(billingResult.responseCode) + "); debugMessage=" + billingResult.debugMessage)
            }
        }
    }
    // </editor-fold>

}
