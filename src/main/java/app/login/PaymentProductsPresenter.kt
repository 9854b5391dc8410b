/*
 * Loads the purchasable products and turns them into UiPaymentProduct items for a
 * PaymentProductsView. initUIPaymentProducts first gets PaymentProductInfo entries, then asks
 * billingManager for product details for their ids, then fetches one shelf issue;
 * flatMapNetworkResult joins these results into a Triple. On success, buildProductItems maps each
 * ProductDetails to a UI item, using formatPrice for the price text, and the list is handed to the
 * view on Dispatchers.Main. A failure at any step ends in showError instead.
 */
package app.login

import app.billing.BillingManager
import app.db.DataManager
import app.support.DateUtil
import app.support.logVerbose
import at.apa.pdfwlclient.data.model.api.PaymentProductInfo
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequest
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequestCriteria
import at.apa.pdfwlclient.data.model.api.ShelfIssuesResponse
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.flatMapNetworkResult
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import ui.payment.UiPaymentProduct
import java.util.Currency
import java.util.Locale

/**
 * The view is read through getView() whenever it is needed, so a detached view simply skips string
 * lookups and display calls.
 */
class PaymentProductsPresenter(
    private val dataManager: DataManager,
    private val billingManager: BillingManager,
    private val dateUtil: DateUtil,
) : BasePresenter<PaymentProductsView>() {

    /**
     * Formats the price with Locale.GERMAN grouping and decimals, so 1_234_500_000 micros becomes
     * "1.234,50" followed by the currency symbol. Subscriptions use the first pricing phase of the
     * first offer and add a billing period label.
     */
    private fun formatPrice(productDetails: ProductDetails): String {
        var price = ""
        if (productDetails.productType == BillingClient.ProductType.SUBS) {
            productDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)
                ?.let { pricingPhase ->
                    val priceAmount = pricingPhase.priceAmountMicros.div(1_000_000.0)
                    // The symbol comes from the ISO currency code that Play Billing reports for
                    // this phase.
                    val priceCurrency = Currency.getInstance(pricingPhase.priceCurrencyCode)
                    // billingPeriod is an ISO 8601 duration. A period not listed here leaves price
                    // empty, so the text ends with the symbol and a trailing space.
                    when (pricingPhase.billingPeriod) {
                        "P1W" -> {
                            price =
                                getView()?.context?.getString(R.string.native_auth_subscription_P1W)
                                    .toString()
                        }
                        "P4W" -> {
                            price =
                                getView()?.context?.getString(R.string.native_auth_subscription_P4W)
                                    .toString()
                        }
                        "P1M" -> {
                            price =
                                getView()?.context?.getString(R.string.native_auth_subscription_P1M)
                                    .toString()
                        }
                        "P3M" -> {
                            price =
                                getView()?.context?.getString(R.string.native_auth_subscription_P3M)
                                    .toString()
                        }
                        "P6M" -> {
                            price =
                                getView()?.context?.getString(R.string.native_auth_subscription_P6M)
                                    .toString()
                        }
                        "P1Y" -> {
                            price =
                                getView()?.context?.getString(R.string.native_auth_subscription_P1Y)
                                    .toString()
                        }
                    }
                    // This overwrites price with amount, symbol and the period label picked above.
                    // For example, 4_990_000 micros with a period of P1M gives "4,99 " + symbol +
                    // " " + the P1M string.
                    price = String.format(
                        Locale.GERMAN,
                        "%,.2f",
                        priceAmount
                    ) + " ${priceCurrency.symbol} $price"
                }
        } else {
            // A non-subscription product without one-time offer details keeps the empty price.
            productDetails.oneTimePurchaseOfferDetails?.run {
                val priceAmount = priceAmountMicros.div(1_000_000.0)
                val priceCurrency = Currency.getInstance(priceCurrencyCode)
                price = String.format(
                    Locale.GERMAN,
                    "%,.2f",
                    priceAmount
                ) + " ${priceCurrency.symbol}"
            }
        }
        // This is an empty string when no offer or pricing phase could be read.
        return price
    }

    /**
     * Builds the final list of UI payment products from the loaded billing/shelf data.
     * Given date, mutation name and thumbnail are only used for non-subscription products;
     * otherwise the values of the first shelf issue are used.
     */
    private fun buildProductItems(
        paymentProductInfos: List<PaymentProductInfo>,
        productDetailsList: List<ProductDetails>,
        issues: ShelfIssuesResponse,
        date: String?,
        mutationName: String?,
        firstPageThumbUrl: String?,
    ): List<UiPaymentProduct> {
        // Items are added in the order of productDetailsList, so the order set by combineProducts
        // carries through to the UI.
        val items = mutableListOf<UiPaymentProduct>()
        val firstIssue = issues.issueResponse.firstOrNull()
        // A PaymentProductInfo is matched by productId and the first match wins. With no match,
        // description and thumbnail fall back to the billing data and the shelf issue.
        productDetailsList.forEach { productDetails ->
            val paymentProductInfo =
                paymentProductInfos.firstOrNull { paymentProductInfo -> paymentProductInfo.productId == productDetails.productId }
            // A caller-supplied date is parsed as ISO 8601 and reformatted only for
            // non-subscription products. Subscriptions always show the first shelf issue's date.
            val productDate =
                if (!date.isNullOrEmpty() && productDetails.productType != BillingClient.ProductType.SUBS) {
                    // The time part is dropped by toLocalDate before formatting.
                    dateUtil.formatDefaultMpsDateWithoutWeekDay(dateUtil.parseDateIso8601(date).toLocalDate())
                } else {
                    // Without a shelf issue the date is left empty.
                    firstIssue?.let { dateUtil.formatDefaultMpsDateWithoutWeekDay(it.issueDate) } ?: ""
                }
            // This follows the same rule as the date: a non-empty caller value applies only to
            // non-subscription products.
            val productMutationName =
                if (!mutationName.isNullOrEmpty() && productDetails.productType != BillingClient.ProductType.SUBS) {
                    mutationName
                } else {
                    firstIssue?.mutation?.name ?: ""
                }
            // The thumbnail can end up null when no caller URL applies and there is no shelf issue
            // or it has no thumbnail.
            val productThumbUrl =
                if (!firstPageThumbUrl.isNullOrEmpty() && productDetails.productType != BillingClient.ProductType.SUBS) {
                    firstPageThumbUrl
                } else {
                    firstIssue?.firstPageThumbUrl
                }
            // Strips one trailing " (…)" group from the billing title, so "Monthly (News App)"
            // becomes "Monthly". Because the group is atomic and anchored, "A (b) (c)" becomes "A
            // (b)".
            val regex = Regex("(?> \\(.+?\\))\$")
            items.add(
                UiPaymentProduct(
                    name = regex.replace(productDetails.title, ""),
                    description = paymentProductInfo?.description ?: productDetails.description,
                    price = formatPrice(productDetails),
                    paymentType = productDetails.productType,
                    productId = productDetails.productId,
                    thumbnailUrl = paymentProductInfo?.imageUrl ?: productThumbUrl,
                    mutation = productMutationName,
                    issueDate = productDate,
                )
            )
        }
        return items
    }

    /** Combines subscription and in-app purchase products, in-app purchases first. */
    private fun combineProducts(
        subscriptionProducts: List<ProductDetails>,
        inAppPurchaseProducts: List<ProductDetails>,
    ): RemoteResult<List<ProductDetails>> {
        // In-app products are placed before subscriptions, and that order fixes their position in
        // the list shown.
        return RemoteResult.Success(inAppPurchaseProducts + subscriptionProducts)
    }

    /** Combines different product sources into a single triple result. */
    private fun combineWithIssues(
        productInfos: List<PaymentProductInfo>,
        productDetailsList: List<ProductDetails>,
        issueResponse: ShelfIssuesResponse
    ): RemoteResult<Triple<List<PaymentProductInfo>, List<ProductDetails>, ShelfIssuesResponse>> {
        // This always succeeds. It only exists because the flatMapNetworkResult transform must
        // return a RemoteResult.
        return RemoteResult.Success(
            Triple(productInfos, productDetailsList, issueResponse)
        )
    }

    private suspend fun fetchShelfIssues(): RemoteResult<ShelfIssuesResponse> {
        // Only the first calvitra row is queried, and buildProductItems reads only the first
        // issue returned.
        val calvitraRowId = dataManager.databaseHelper.getFirstCalvitraRowConfigListId()
        // The criteria select the issues of the configured row id read from the local database.
        val criteria = ShelfIssuesRequestCriteria(calvitraRowId)
        val parameters = ShelfIssuesRequest(0, 1, criteria)
        return dataManager.getShelfIssues(parameters)
    }

    /**
     * Loads products, builds UI items and pushes either the items or the error to the view. It
     * must run in a coroutine because every data source here is a suspend call.
     */
    suspend fun initUIPaymentProducts(
        onlyShowSubscriptions: Boolean,
        clickedIssueId: String?,
        mutationName: String?,
        mutationShortcut: String?,
        date: String?,
        thumbnail: String?
    ) {
        Logger2.logger.debug("initUIPaymentProducts: onlyShowSubscriptions=$onlyShowSubscriptions, clickedIssueId=$clickedIssueId, mutationName=$mutationName, mutationShortcut:$mutationShortcut, date=$date, thumbnail=$thumbnail")

        // With a mutation shortcut only the products for that key are loaded, otherwise all payment products
        val paymentProductsResult = if (mutationShortcut != null) {
            dataManager.getIssueByKey(mutationShortcut)
        } else {
            dataManager.getPaymentProducts()
        }

        when (paymentProductsResult) {
            is RemoteResult.Success -> {
                // The value is the list of PaymentProductInfo entries, which is later passed to
                // buildProductItems to supply descriptions and images.
                val calvitraIssues = paymentProductsResult.value
                // Products without an id are left out.
                val keyList = calvitraIssues.mapNotNull { mutation -> mutation.productId }
                // The billing lookup and the shelf fetch run one after the other. The shelf fetch
                // runs even when the billing lookup failed.
                val productAndSubs = loadProductsAndSubs(keyList, onlyShowSubscriptions)
                val productsAndIssuesResult = fetchShelfIssues()
                // This gives a Success holding the Triple only when both results can be combined.
                // Otherwise the outcome is handled as a Failure below.
                flatMapNetworkResult(productAndSubs, productsAndIssuesResult) { productsList, issueResultList ->
                    combineWithIssues(calvitraIssues, productsList, issueResultList)
                }
            }
            is RemoteResult.Failure -> {
                // The failure is rewrapped so both branches of this when have the same Triple
                // result type.
                RemoteResult.Failure(paymentProductsResult.exception)
            }
        }.also { result ->
            when (result) {
                is RemoteResult.Success -> {
                    // push view access over to ui thread
                    // ui update with loaded product values
                    Dispatchers.Main.apply {
                        // Dispatchers.Main.apply only sets the receiver, so destructuring and
                        // buildProductItems run on the caller's context. Only the withContext
                        // block below runs on the main thread.
                        val (mutationsList, productsList, issueResultList) = result.value
                        val items = buildProductItems(
                            mutationsList, productsList, issueResultList,
                            date, mutationName, thumbnail
                        )
                        // The view is touched only inside this block on the main thread.
                        withContext(this) {
                            logVerbose(
                                Logger2.logger,
                                "initUIPaymentProducts(): Created UI payment products successfully: $items"
                            )
                            // If the view is detached, the built items are discarded.
                            getView()?.showPaymentProducts(items)
                        }
                    }
                }
                is RemoteResult.Failure -> {
                    // The exception is logged and passed to the view on the main thread, so
                    // failures of the product, billing or shelf requests all end up here.
                    withContext(Dispatchers.Main) {
                        Logger2.logger.e(
                            result.exception,
                            "initUIPaymentProducts(): Creating UI payment products failed"
                        )
                        // A detached view drops the error silently.
                        getView()?.showError(result.exception)
                    }
                }
            }
        }
    }

    /**
     * Returns subscription product details only, or subscriptions together with in-app products,
     * for the given product ids.
     */
    private suspend fun loadProductsAndSubs(
        paymentProductIds: List<String>,
        onlyShowSubscriptions: Boolean
    ): RemoteResult<List<ProductDetails>> {
        Logger2.logger.debug("getInAppPurchasesAndSubs(): paymentProductIds=$paymentProductIds")
        return try {
            if (onlyShowSubscriptions) {
                // Only subscription details are requested here, so in-app products are never shown
                // in this mode.
                billingManager.getSubscriptionProductDetails2(paymentProductIds)
            } else {
                // start; first collect subscriptions
                val subscriptionProducts =
                    billingManager.getSubscriptionProductDetails2(paymentProductIds)
                // then collect also the inapp purchases
                val inAppPurchaseProducts =
                    billingManager.getInAppProductDetails(paymentProductIds)
                // combine both sources together
                flatMapNetworkResult(subscriptionProducts, inAppPurchaseProducts) { subs, inAppPurchases ->
                    combineProducts(subs, inAppPurchases)
                }
            }
        } catch (e: Exception) {
            // Any exception thrown by billingManager becomes a Failure, so initUIPaymentProducts
            // reports it through showError instead of propagating it.
            RemoteResult.Failure(e)
        }
    }
}
