/*
 * Shows a native username and password login form and reports the outcome to the calling activity.
 * Dependencies are injected in onCreate, the arguments are read in onCreateView, and onViewCreated
 * attaches the presenter, wires the buttons, starts loading the free-days text and asks the host
 * activity to show any subscription error. The presenter answers through the AuthViewRequest
 * callbacks: showFreeDays fills in the free-days text, onLoginSuccess returns the issue and news
 * item IDs with result code 3081 and finishes the activity, and the error callbacks restore the
 * form and show a message.
 */
package at.apa.pdfwlclient.ui.authentification.nativeauth

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.login.AuthViewRequest
import app.login.LoginPresenter
import app.prefs.AssetsHelper
import app.prefs.LoginManager
import app.support.DateUtil
import app.support.UrlHelper
import app.ui.binding.LoginFragmentBinding
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.coroutines.launch
import logging.Logger2

class LoginFragment : BaseFragment(), AuthViewRequest {
    /**
     * Issue and news item IDs received in the arguments and handed back unchanged in
     * onLoginSuccess.
     */
    private var clickedIssueId: String? = null
    private var newsItemId: String? = null
    /**
     * Subscription result and customer message are passed to the host activity in onViewCreated;
     * the customer error code is only logged.
     */
    private var aboResultCode: String? = null
    private var customerErrorMessage: String? = null
    private var customerErrorCode: String? = null
    /**
     * Assigned in onCreateView; any earlier access throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: LoginFragmentBinding
    /**
     * This and the other lateinit fields below are filled by the inject call in onCreate.
     */
    lateinit var loginPresenter: LoginPresenter

    lateinit var viewModelFactory: LoginManager

    lateinit var assetHelper: AssetsHelper

    lateinit var urlHelper: UrlHelper

    lateinit var tracker: DateUtil
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run here, before onViewCreated touches the presenter and helpers, or
        // those lateinit reads would throw.
        fragmentComponent().inject(this)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LoginFragmentBinding.inflate(inflater, container, false)
        // Without arguments all five fields stay null; newInstance always sets the bundle.
        val bundle = arguments
        if (bundle != null) {
            clickedIssueId = bundle.getString("BUNDLE_ISSUE_ID")
            newsItemId = bundle.getString("BUNDLE_NEWSITEM_ID")
            aboResultCode = bundle.getString("BUNDLE_ABO_RESULTCODE")
            customerErrorMessage = bundle.getString("BUNDLE_ABO_CUSTOMERERRORMESSAGE")
            customerErrorCode = bundle.getString("BUNDLE_ABO_CUSTOMERERRORCODE")
        }
        Logger2.logger.info("onCreateView: clickedIssueId=$clickedIssueId, newsItemId=$newsItemId, aboResultCode=$aboResultCode, customerErrorMessage=$customerErrorMessage, customerErrorCode=$customerErrorCode")
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with attachView in onViewCreated.
        loginPresenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as AppCompatActivity).supportActionBar?.setTitle("")
        loginPresenter.attachView(this)
        // Stays hidden until the presenter calls showFreeDays.
        binding.loginFreedays.visibility = View.GONE
        binding.loginForgotPassword.setOnClickListener { v: View? ->
            urlHelper.openUrl(
                requireActivity(),
                assetHelper.forgotPasswordUrl()
            )
        }
        binding.loginRegisterUser.setOnClickListener { v: View? ->
            urlHelper.openUrl(
                requireActivity(),
                assetHelper.registerUrl()
            )
        }
        binding.loginButton.setOnClickListener {
            // The form and login button are hidden before the coroutine starts, so the button
            // cannot be pressed again while the login runs.
            setLoading(true)

            // lifecycleScope cancels this coroutine when the fragment is destroyed.
            lifecycleScope.launch {
                loginPresenter.onLoginClick(
                    binding.loginUsername.text.toString(),
                    binding.loginPassword.text.toString()
                )
            }
        }

        // The forgot-password and register links appear only when their URLs are configured.
        updateUsernameVisibility()
        updatePasswordVisibility()

        lifecycleScope.launch {
            loginPresenter.loadFreeDays()
        }

        (requireActivity() as NativeAuthActivity).showError(customerErrorMessage,aboResultCode)
    }

    /**
     * Showing the form again does not unhide the two links directly; it reruns the visibility
     * checks, so with an empty register URL the register link stays hidden after a failed login.
     */
    private fun setLoading(loading: Boolean) {
        if (loading) {
            showLoading()
            viewHelper().hideKeyboard(requireActivity())
            binding.loginLayout.visibility = View.GONE
            binding.loginForgotPassword.visibility = View.GONE
            binding.loginRegisterUser.visibility = View.GONE
            binding.loginButton.visibility = View.GONE
        } else {
            hideLoading()
            binding.loginLayout.visibility = View.VISIBLE
            binding.loginButton.visibility = View.VISIBLE
            updateUsernameVisibility()
            updatePasswordVisibility()
        }
    }

    private fun updateUsernameVisibility() {
        // Controls the forgot-password link: an empty URL hides it, and any non-empty URL shows
        // it.
        val isVisible = assetHelper.forgotPasswordUrl().isNotEmpty()
        if (isVisible) {
            binding.loginForgotPassword.visibility = View.VISIBLE
        } else {
            binding.loginForgotPassword.visibility = View.GONE
        }
    }

    private fun updatePasswordVisibility() {
        // Controls the register link in the same way, based on whether the register URL is empty.
        val isVisible = assetHelper.registerUrl().isNotEmpty()
        if (isVisible) {
            binding.loginRegisterUser.visibility = View.VISIBLE
        } else {
            binding.loginRegisterUser.visibility = View.GONE
        }
    }

    override fun showFreeDays(freeDaysAsString: String) {
        binding.loginFreedays.text =
            String.format(requireActivity().getString(R.string.login_freedays), freeDaysAsString)
        binding.loginFreedays.visibility = View.VISIBLE
    }

    override fun onLoginSuccess() {
        Logger2.logger.info("NativeAuth -> onLoginSuccess")
        val returnIntent = Intent()
        // Null IDs are still put as extras, so the caller sees the keys with null values.
        returnIntent.putExtra("BUNDLE_ISSUE_ID", clickedIssueId)
        returnIntent.putExtra("BUNDLE_NEWSITEM_ID", newsItemId)
        // result code reported to the caller after a successful login
        requireActivity().setResult(3081, returnIntent)
        requireActivity().finish()
    }

    override fun onLoginError(error: String) {
        Logger2.logger.info("NativeAuth -> onLoginError: $error")
        // The form is restored before the error is shown, so the user can correct the input and
        // retry.
        setLoading(false)
        showError(error)
    }

    override fun onInvalidInput() {
        setLoading(false)
        showErrorRes(R.string.login_invalidinput)
    }

    companion object {
        /**
         * Values travel in the arguments bundle, which the system restores when it recreates the
         * fragment; the keys must match those read in onCreateView.
         */
        fun newInstance(
            missingIssueId: String?,
            missingNewsItemId: String?,
            aboResultCode: String?,
            customerErrorMessage: String?,
            customerErrorCode: String?,
        ): LoginFragment {
            val fragment = LoginFragment()
            val args = Bundle()
            args.putString("BUNDLE_ISSUE_ID", missingIssueId)
            args.putString("BUNDLE_NEWSITEM_ID", missingNewsItemId)
            args.putString("BUNDLE_ABO_RESULTCODE", aboResultCode)
            args.putString("BUNDLE_ABO_CUSTOMERERRORMESSAGE", customerErrorMessage)
            args.putString("BUNDLE_ABO_CUSTOMERERRORCODE", customerErrorCode)
            fragment.arguments = args
            return fragment
        }
    }
}
