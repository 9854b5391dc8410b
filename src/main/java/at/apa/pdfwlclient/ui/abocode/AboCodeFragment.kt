/*
 * Shows existing abo codes in a list and a field to redeem a new one, with VoucherPresenter doing
 * the loading and redeeming and answering through the AboCodeView callbacks. The presenter is
 * attached in onCreate and detached in onDestroy. The input starts invisible and appears in
 * onFirstLoad, while showNoConnection swaps input, button and list for an offline layout.
 * Submitting shows progress, and success then finishes the host activity, while onLoadError
 * restores the input and shows the message.
 */
package at.apa.pdfwlclient.ui.abocode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.events.AnalyticsTracker
import app.events.AuthEvent
import app.stats.StatsWrapperDefault
import app.stats.StatsManager
import app.support.DateUtil
import app.support.NoConnectionConfig
import app.ui.binding.AbocodeFragmentBinding
import app.voucher.AboCodeAdapter
import app.voucher.AboCodeView
import app.voucher.VoucherPresenter
import at.apa.pdfwlclient.data.model.api.Voucher
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Fragment for entering and redeeming abo codes.
 *
 * This fragment handles:
 * - Display of existing abo codes in a RecyclerView
 * - Submission of a new abo code
 * - Statistics tracking of the screen view
 * - Network connectivity handling with appropriate offline UI
 *
 * The fragment follows MVP pattern with [VoucherPresenter] for business logic
 * and uses [AboCodeAdapter] for the abo code list display.
 *
 * @see BaseFragment for base fragment functionality
 * @see AboCodeView for the view contract
 * @see VoucherPresenter for business logic
 */
class AboCodeFragment : BaseFragment(), AboCodeView {

    @Inject
    lateinit var mAboCodeFragmentPresenter: VoucherPresenter

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var connectivityMonitor: DateUtil

    @Inject
    lateinit var aboCodeAdapter: AboCodeAdapter

    /**
     * Nullable because the views are released in onDestroyView while the fragment may live on, so
     * the !! accesses only work between onCreateView and onDestroyView.
     */
    private var binding: AbocodeFragmentBinding? = null

    /**
     * Holds the last list the presenter delivered, and while it stays empty onFirstLoad requests
     * the data again.
     */
    private var aboCodes: List<Voucher> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent().inject(this)
        setHasOptionsMenu(false)

        mAboCodeFragmentPresenter.attachView(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AbocodeFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        mAboCodeFragmentPresenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        statsManager.logEvent(StatsWrapperDefault(StatsEvent.AboCodeScreen))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // INVISIBLE keeps the input's layout space, so the screen does not shift when onFirstLoad
        // or setLoadingState(false) reveals it.
        binding!!.abocodeInputLayout.visibility = View.INVISIBLE

        // Runs in the fragment's lifecycleScope, so the coroutine is cancelled when the fragment
        // is destroyed.
        lifecycleScope.launch {
            mAboCodeFragmentPresenter.loadVoucherData()
        }

        binding!!.abocodeNext.setOnClickListener {
            searchAboCodes()
        }
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        binding!!.noConnectionLayout.noconnection.visibility = View.GONE
        binding!!.abocodeInputLayout.visibility = View.VISIBLE
        binding!!.abocodeNext.visibility = View.VISIBLE
        binding!!.abocodeRecyclerView.visibility = View.VISIBLE
        // An earlier load that delivered codes is not repeated, while an empty or missing result
        // triggers another request.
        if (aboCodes.isEmpty()) {
            lifecycleScope.launch {
                mAboCodeFragmentPresenter.loadVoucherData()
            }
        }
    }

    override fun showNoConnection() {
        super.showNoConnection()
        viewHelper().bindNoConnection(
            NoConnectionConfig.AboOffline,
            binding!!.noConnectionLayout.noconnection
        )
        binding!!.noConnectionLayout.noconnection.visibility = View.VISIBLE
        binding!!.abocodeInputLayout.visibility = View.INVISIBLE
        binding!!.abocodeNext.visibility = View.INVISIBLE
        binding!!.abocodeRecyclerView.visibility = View.INVISIBLE
    }

    private fun searchAboCodes() {
        val input = binding!!.abocodeEditText.text.toString()

        // An empty field is rejected here without calling the presenter, and the text is not
        // trimmed, so whitespace-only input is still submitted.
        if (input.isEmpty()) {
            showError(R.string.abocode_invalidinput)
            return
        }

        // The input stays hidden while the code is submitted, and only onLoadError shows it again
        // because success closes the screen.
        setLoadingState(true)

        lifecycleScope.launch {
            mAboCodeFragmentPresenter.consumeVoucher(input)
        }
    }

    override fun onAboCodesLoaded(aboCodes: List<Voucher>) {
        this.aboCodes = aboCodes
        // With an empty result the list is never configured, so nothing is shown instead of an
        // empty adapter.
        if (aboCodes.isNotEmpty()) {
            setupRecyclerView()
        }
    }

    override fun onSubmitSuccess(successMessage: String) {
        // The presenter's message is posted on the event bus before the host activity finishes and
        // this screen ends.
        AnalyticsTracker.post(AuthEvent.SuccessMessageEvent(successMessage))
        requireActivity().finish()
    }

    override fun onLoadError(errorMessage: String) {
        setLoadingState(false)
        showErrorMessage(errorMessage)
    }

    private fun setLoadingState(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
            binding!!.abocodeInputLayout.visibility = View.GONE
        } else {
            hideProgress()
            binding!!.abocodeInputLayout.visibility = View.VISIBLE
        }
    }

    private fun setupRecyclerView() {
        binding!!.abocodeRecyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            // Items and row layout are set before the adapter is attached, so the first layout
            // already uses item_abocode with the loaded codes.
            aboCodeAdapter.setItems(aboCodes)
            aboCodeAdapter.setItemLayout(R.layout.item_abocode)
            adapter = aboCodeAdapter
        }
    }

    companion object {
        fun newInstance(): AboCodeFragment {
            return AboCodeFragment()
        }
    }
}
