/*
 * Shows the purchasable payment products for an issue, starts purchases and subscription restores,
 * and offers a way into login. The factory packs the caller's values into the fragment arguments,
 * onCreateView copies them into fields and attaches the presenter, and onViewCreated wires the
 * buttons and starts the product load. Results come back through the PaymentProductsView
 * overrides, and purchase outcomes through the BillingCallback overrides. The argument-backed
 * fields are shared by the click handlers and these callbacks, so they are only meaningful once
 * onCreateView has run.
 */
package at.apa.pdfwlclient.ui.authentification.nativeauth

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.authentification.appauth.AppAuthFragment
import at.apa.pdfwlclient.whitelabel.R

import app.billing.BillingCallback
import app.billing.BillingManager

import app.login.PaymentProductAdapter
import app.login.PaymentProductsPresenter
import app.login.PaymentProductsView

import app.support.UrlHelper
import app.support.logVerbose

import app.prefs.AssetsHelper
import app.prefs.ClientSettingsHelper
import app.prefs.LoginManager

import app.ui.binding.NativeAuthBinding

import logging.Logger2

import javax.inject.Inject

import kotlinx.coroutines.launch

import ui.payment.UiPaymentProduct

/**
 * Acts as the presenter's view for product loading and as the billing manager's callback target
 * for purchase results.
 */
class NativeAuthFragment : BaseFragment(), PaymentProductsView, BillingCallback {
    @Inject
    lateinit var nativeAuthPresenter: PaymentProductsPresenter

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var billingManager: BillingManager

    @Inject
    lateinit var assetHelper: AssetsHelper

    @Inject
    lateinit var clientSettingsHelper: ClientSettingsHelper

    @Inject
    lateinit var loginHelper: LoginManager

    private var _binding: NativeAuthBinding? = null
    /**
     * Throws if touched before onCreateView assigns _binding, so every view access must come after
     * inflation.
     */
    private val binding get() = _binding!!

    /**
     * These fields are filled from the arguments in onCreateView and hold null or false until
     * then; the public ones can be read from outside but only set here.
     */
    var mutationName: String? = null; private set
    var mutationShortcut: String? = null; private set
    var issueDate: String? = null; private set
    private var newsItemId: String? = null
    var issueThumbnail: String? = null; private set
    private var aboResultCode: String? = null
    private var customerErrorMessage: String? = null
    private var customerErrorCode: String? = null
    var onlyShowSubscriptions: Boolean = false; private set
    private var appAuthEnabled: Boolean = false
    var clickedIssueId: String? = null; private set

    companion object Factory {
        /**
         * The values travel in the arguments Bundle, which Android restores when it recreates the
         * fragment. Each key must match the one read back in onCreateView.
         */
        fun newInstance(
            clickedIssueId: String?,
            mutationName: String?,
            mutationShortcut: String?,
            date: String?,
            newsItemId: String?,
            issueThumbnail: String?,
            aboResultCode: String?,
            customerErrorMessage: String?,
            customerErrorCode: String?,
            onlyShowSubscriptions: Boolean,
            appAuthEnabled: Boolean
        ) =
            NativeAuthFragment().apply {
                arguments = Bundle().apply {
                    putString("BUNDLE_ISSUE_ID", clickedIssueId)
                    putString("BUNDLE_MUTATIONNAME", mutationName)
                    putString("BUNDLE_MUTATION_SHORTCUT", mutationShortcut)
                    putString("BUNDLE_ISSUEDATE", date)
                    putString("BUNDLE_NEWSITEM_ID", newsItemId)
                    putString("BUNDLE_ISSUETHUMBNAIL", issueThumbnail)
                    putString("BUNDLE_ABO_RESULTCODE", aboResultCode)
                    putString("BUNDLE_ABO_CUSTOMERERRORMESSAGE", customerErrorMessage)
                    putString("BUNDLE_ABO_CUSTOMERERRORCODE", customerErrorCode)
                    putBoolean("BUNDLE_ONLYSHOWSUBSCRIPTIONS", onlyShowSubscriptions)
                    putBoolean("BUNDLE_APPAUTHENABLED", appAuthEnabled)
                }
            }
    }

    /**
     * Toggles the whole buy section: true shows the product list area and false removes it from
     * the layout.
     */
    private fun setProgressVisibility(show: Boolean) {
        if (show) {
            binding.buyLayout.visibility = View.VISIBLE
        } else {
            binding.buyLayout.visibility = View.GONE
        }
    }

    /**
     * A failed load hides the buy section and lifts the dimmer that onViewCreated put up.
     */
    override fun onLoadPaymentProductsFailed(throwable: Throwable) {
        Logger2.logger.error(throwable, "onLoadPaymentProductsFailed()")
        setProgressVisibility(false)
        hideProgress()
    }

    /**
     * Drops this fragment as the billing callback before showing the message, so a failed purchase
     * needs a fresh launch to report again.
     */
    override fun onPurchaseError(errorMessage: String) {
        billingManager.clearCallback()
        showErrorMessage(errorMessage)
    }

    /**
     * An empty list hides the buy section. Otherwise the products are bound to the list and the
     * section is shown. The dimmer is hidden in both branches.
     */
    override fun onLoadPaymentProductsSuccessfully(uiPaymentProducts: List<UiPaymentProduct>) {
        Logger2.logger.logVerbose("onLoadPaymentProductsSuccessfully() - uiPaymentProducts: $uiPaymentProducts")

        if (uiPaymentProducts.isEmpty()) {
            setProgressVisibility(false)
        } else {
            val paymentProductAdapter = PaymentProductAdapter(
                uiPaymentProducts, assetHelper.getPaymentProductSettings()
            )
            binding.buyRecyclerView.apply {
                adapter = paymentProductAdapter
                layoutManager = LinearLayoutManager(this.context)
            }

            // Each tap starts a purchase with this fragment as callback. The subscription flag is
            // true only when paymentType equals "subs", and a null issue id is passed on as an
            // empty string.
            paymentProductAdapter.setClickListener {
                billingManager.launchPurchaseFlow(
                    this,
                    requireActivity(),
                    it.paymentType == "subs",
                    it.productId,
                    clickedIssueId ?: "",
                    newsItemId
                )
            }

            // Show subs specific info and buttons
            if (uiPaymentProducts.any { it.paymentType == "subs" }) {
                binding.buyRestore.visibility = View.VISIBLE
                binding.buyManage.visibility = View.VISIBLE
                binding.buyInfo.visibility = View.VISIBLE
            } else {
                // With no subscription product in the list, restore, manage and subscription info
                // have nothing to act on, so they are removed.
                binding.buyRestore.visibility = View.GONE
                binding.buyManage.visibility = View.GONE
                binding.buyInfo.visibility = View.GONE
            }

            setProgressVisibility(true)
        }
        hideProgress()
    }

    /**
     * Adds the dimmer overlay on top of whatever the base class shows.
     */
    override fun showProgress() {
        super.showProgress()
        binding.progressDimmer.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        super.hideProgress()
        // INVISIBLE keeps the dimmer's layout space, unlike GONE.
        binding.progressDimmer.visibility = View.INVISIBLE
    }

    /**
     * A completed purchase hands the issue and news item ids back to the calling activity under
     * result code 3080, then closes the activity.
     */
    override fun triggerIssueOpening(issueId: String, newsItemId: String?) {
        Logger2.logger.debug("Billing -> triggerIssueOpening: issueId=$issueId, newsItemId=$newsItemId")

        // Unregisters before finishing so the billing manager stops calling into a fragment that
        // is going away.
        billingManager.clearCallback()

        val returnIntent = Intent().apply {
            putExtra("BUNDLE_ISSUE_ID", issueId)
            putExtra("BUNDLE_NEWSITEM_ID", newsItemId)
        }
        requireActivity().setResult(3080, returnIntent)

        // Kill current activity
        requireActivity().finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens here, before onCreateView, because that method already uses the
        // presenter.
        fragmentComponent().inject(this)

        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = NativeAuthBinding.inflate(inflater, container, false)

        // Without arguments every field keeps its default: null strings and false flags.
        arguments?.let {
            clickedIssueId = it.getString("BUNDLE_ISSUE_ID")
            mutationName = it.getString("BUNDLE_MUTATIONNAME")
            mutationShortcut = it.getString("BUNDLE_MUTATION_SHORTCUT")
            issueDate = it.getString("BUNDLE_ISSUEDATE")
            newsItemId = it.getString("BUNDLE_NEWSITEM_ID")
            issueThumbnail = it.getString("BUNDLE_ISSUETHUMBNAIL")
            aboResultCode = it.getString("BUNDLE_ABO_RESULTCODE")
            customerErrorMessage = it.getString("BUNDLE_ABO_CUSTOMERERRORMESSAGE")
            customerErrorCode = it.getString("BUNDLE_ABO_CUSTOMERERRORCODE")
            onlyShowSubscriptions = it.getBoolean("BUNDLE_ONLYSHOWSUBSCRIPTIONS")
            appAuthEnabled = it.getBoolean("BUNDLE_APPAUTHENABLED")
        }

        Logger2.logger.debug(
            "onCreateView: clickedIssueId=$clickedIssueId, newsItemId=$newsItemId, mutationName=$mutationName, mutationShortcut=$mutationShortcut, date=$issueDate, thumbnail=$issueThumbnail, aboResultCode=$aboResultCode, customerErrorMessage=$customerErrorMessage, customerErrorCode=$customerErrorCode, onlyShowSubscriptions=$onlyShowSubscriptions, appAuthEnabled=$appAuthEnabled"
        )

        // Init presenter
        nativeAuthPresenter.attach(this)

        return binding.root
    }

    /**
     * Pairs with the attach in onCreateView so the presenter stops holding this view.
     */
    override fun onDestroy() {
        super.onDestroy()

        nativeAuthPresenter.detach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The dimmer stays up until one of the product-load callbacks hides it.
        showProgress()

        binding.buyTerms.setOnClickListener {
            // A blank terms URL makes the button do nothing.
            if (assetHelper.getTermsUrl().isNotEmpty()) {
                urlHelper.openUrlInApp(requireActivity(), assetHelper.getTermsUrl(), true)
            }
        }

        binding.buyPrivacy.setOnClickListener {
            urlHelper.openUrl(requireActivity(), clientSettingsHelper.clientSettings.privacyStatementUrl)
        }

        binding.buyImprint.setOnClickListener {
            // The imprint URL is fetched and opened inside lifecycleScope, so the work is
            // cancelled when the fragment's lifecycle is destroyed.
            lifecycleScope.launch {
                urlHelper.openUrl(
                    requireActivity(),
                    urlHelper.getImprintUrl2()
                )
            }
        }

        binding.buyRestore.setOnClickListener {
            billingManager.restoreSubscriptions(requireActivity())
        }

        binding.buyManage.setOnClickListener {
            // setPackage limits the intent to the Play Store app, so the subscriptions page opens
            // there and not in a browser.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://play.google.com/store/account/subscriptions")
            intent.setPackage("com.android.vending")
            startActivity(intent)
        }

        binding.loginButton.setOnClickListener {

            // Choose the login fragment depending on whether app auth is enabled
            val nextFragment: BaseFragment = if (appAuthEnabled) {
                // Both login fragments receive the same issue, news item and error values, so any
                // pending error is carried into the login screen.
                AppAuthFragment.newInstance(
                    clickedIssueId,
                    newsItemId,
                    aboResultCode,
                    customerErrorMessage,
                    customerErrorCode
                )
            } else {
                LoginFragment.newInstance(
                    clickedIssueId,
                    newsItemId,
                    aboResultCode,
                    customerErrorMessage,
                    customerErrorCode
                )
            }

            // Open newly selected fragment
            val newFragmentTag = if (appAuthEnabled) "AppAuthFragment" else "LoginFragment"
            // Either fragment replaces the content container and goes on the back stack under the
            // name "LoginFragment", so back returns here. commitAllowingStateLoss lets the commit
            // go through even after the activity has saved its state.
            requireActivity().supportFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.contentContainer, nextFragment, newFragmentTag)
                .addToBackStack("LoginFragment")
                .commitAllowingStateLoss()

        }

        // Init login element
        if (clientSettingsHelper.clientSettings.loginAvailable == true && !onlyShowSubscriptions && !loginHelper.isLoggedIn()) {
            // Login is shown only when loginAvailable is exactly true (null counts as off), the
            // screen is not subscription-only, and no user is logged in.
            binding.loginLayout.visibility = View.VISIBLE
        } else {
            binding.loginLayout.visibility = View.GONE
        }

        // Load data
        lifecycleScope.launch {
            // Runs in lifecycleScope. Its outcome arrives through
            // onLoadPaymentProductsSuccessfully or onLoadPaymentProductsFailed, which hide the
            // dimmer.
            nativeAuthPresenter.initUIPaymentProducts(
                onlyShowSubscriptions,
                clickedIssueId,
                mutationName,
                mutationShortcut,
                issueDate,
                issueThumbnail
            )
        }

        // Either a customer message or a result code is enough to show the error. The cast
        // requires the host activity to be a NativeAuthActivity.
        if (!customerErrorMessage.isNullOrEmpty() || !aboResultCode.isNullOrEmpty()) {
            (requireActivity() as NativeAuthActivity).showError(customerErrorMessage, aboResultCode)

            // Clear the error data
            customerErrorMessage = null
            // Clearing the fields stops the login button from passing an already shown error on to
            // the login fragment.
            aboResultCode = null
            customerErrorCode = null
            // Removing the keys from the arguments keeps a recreated view from reading them again
            // in onCreateView and showing the same error a second time.
            arguments?.remove("BUNDLE_ABO_CUSTOMERERRORMESSAGE")
            arguments?.remove("BUNDLE_ABO_RESULTCODE")
            arguments?.remove("BUNDLE_ABO_CUSTOMERERRORCODE")
        }
    }
}
