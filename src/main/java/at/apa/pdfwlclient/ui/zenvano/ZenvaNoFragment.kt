/*
 * Shows a bottom sheet for a single issue and starts opening that issue from the button or the
 * list item. newInstance stores the caller, issue, title, page and news item in the arguments, and
 * onCreate reads them back after injection. setupDialog then binds the view, picks the text for
 * the caller and hands the issue to a horizontal adapter. Opening runs through IssueOpenManager in
 * the lifecycle scope. A subscription error launches the auth view through the result launcher,
 * and its result goes back to the navigator. showDialog refuses a second add until the view is
 * destroyed.
 */
package at.apa.pdfwlclient.ui.zenvano

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.BundleCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.issues.IssueItemAdapterFactory
import app.db.AuthViewLauncher
import app.issueopen.ActivityIssueOpenNavigator
import app.issueopen.AboErrorWrapper
import app.issueopen.IssueOpenManager
import app.issueopen.IssueOpenMetaData
import app.issues.IssueActionListener
import app.issues.IssueListType
import app.prefs.AssetsHelper
import app.prefs.ClientSettingsHelper
import app.stats.StatsManager
import app.support.DateUtil
import app.ui.binding.ZenvaNoBinding
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.ui.BaseBottomSheetDialogFragment
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger
import mvp.BaseView

/**
 * Bottom sheet dialog that shows a single issue and lets the user open it.
 */
class ZenvaNoFragment : BaseBottomSheetDialogFragment(), IssueActionListener {
    /**
     * Registered as a property initializer so registration happens before the fragment is started,
     * as the activity result API requires. The auth view's result arrives here.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleActivityResult(result)
        }

    @Inject
    lateinit var issueOpenManager: IssueOpenManager

    @Inject
    lateinit var issueItemAdapterFactory: IssueItemAdapterFactory

    @Inject
    lateinit var dateUtil: DateUtil

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var assetsHelper: AssetsHelper

    @Inject
    lateinit var contentHelper: ClientSettingsHelper

    @Inject
    lateinit var authViewManager: AuthViewLauncher

    @Inject
    lateinit var issueOpenActivityHandler: ActivityIssueOpenNavigator

    /**
     * Stays null until setupDialog binds the view; mainBinding asserts non-null, so it may only be
     * read after that.
     */
    private var binding: ZenvaNoBinding? = null
    private val mainBinding get() = binding!!
    private var caller: ZenvaNoCaller? = null
    /**
     * Set by showDialog and cleared in onDestroyView, so further showDialog calls on this instance
     * are ignored while the sheet exists.
     */
    private var isDialogShown: Boolean = false

    /**
     * IssueResponse object received as parcelable fragment argument
     */
    private var issueResponse: IssueResponse? = null

    /**
     * Fragment argument (page-id).
     */
    private var pageId: String? = null

    /**
     * Fragment argument, shown in the bookmark and search texts.
     */
    private var articleTitle: String = ""

    /**
     * Fragment argument (newsitem-id).
     */
    private var newsItemId: String? = null

    /**
     * Fragment argument (page-index).
     */
    private var pagePosition: Int = 0

    /**
     * Use lazy initialization for the adapter because [issueItemAdapterFactory] is not yet injected
     * when property delegates are initialized.
     */
    private val adapterHolder = lazy { createAdapter() }
    /**
     * Every access after the first returns the same instance, so setupDialog and onDestroyView act
     * on one adapter.
     */
    private val adapter get() = adapterHolder.value
    private fun createAdapter() = issueItemAdapterFactory.create(
        type = IssueListType.ISSUE_BOTTOMSHEET,
    )

    @LayoutRes
    override fun getLayoutId() = R.layout.dialog_bottomsheet_issue

    override fun onDestroyView() {
        super.onDestroyView()
        // Because the adapter is lazy, reading it here creates it if setupDialog never ran.
        adapter.unregisterSubscriptions()
        isDialogShown = false
    }

    private fun handleActivityResult(result: ActivityResult) {
        Logger.debug("onActivityResult in $TAG (${result.resultCode},${result.data}")
        // Runs in the fragment's lifecycleScope, so the work is tied to the fragment's lifecycle.
        lifecycleScope.launch {
            issueOpenActivityHandler.handleActivityResult(result)
        }
    }

    private fun openIssue() {
        // Without an issue argument nothing happens. The page id and news item id may be empty
        // strings, and the position may be -1, when the arguments lacked them.
        val issue = issueResponse ?: return
        val openMetaData = IssueOpenMetaData(
            isBackgroundDownload = false, newsItemId = newsItemId, pageId = pageId,
            pagePosition = pagePosition,
        )
        lifecycleScope.launch {
            // handleInvalidAboException is passed as the callback for a failed subscription check.
            issueOpenManager.openIssue(
                issueId = issue.issueId, openMetaData = openMetaData,
                issueOpenNavigator = issueOpenActivityHandler,
                onInvalidAbo = ::handleInvalidAboException
            )
        }
    }

    private fun handleInvalidAboException(
        issue: IssueResponse,
        aboError: AboErrorWrapper,
        openedAutomatically: Boolean
    ) {
        Logger.warn("handleInvalidAboException in ZenvaNoFragment with issueId=%s", issue.issueId)

        // When the issue was opened automatically, the error message is swapped for the
        // automatic-logout string; otherwise the error passes unchanged. A missing thumbnail URL
        // is sent as an empty string.
        authViewManager.openAuthViewForIssue(
            this@ZenvaNoFragment,
            resultLauncher,
            TAG, issue.issueId, issue.mutation.name, issue.mutation.shortcut, newsItemId,
            dateUtil.formatDateIso8601(issue.issueDate), issue.firstPageThumbUrl ?: "",
            if (openedAutomatically) aboError.copy(
                aboErrorMessage = requireActivity().getString(at.apa.pdfwlclient.whitelabel.R.string.message_automatic_oauth2_logout)
            ) else aboError
        )

        // re-enable the download button on the UI thread
        requireActivity().runOnUiThread {
            mainBinding.fabButton.isEnabled = true
        }
    }

    override fun setupDialog(dialog: Dialog, view: View) {
        Logger.debug("## onDialogSetup ${ZenvaNoFragment::class.java.simpleName}")
        binding = ZenvaNoBinding.bind(view)
        with(mainBinding.recyclerView) {
            // Horizontal list with fixed size. It holds the single issue set further below.
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
            adapter = this@ZenvaNoFragment.adapter
            overScrollMode = View.OVER_SCROLL_NEVER
        }
        // The sheet's height is known only once the dialog is shown, so expansion waits for the
        // show listener.
        dialog.setOnShowListener {
            expandSheet(view, it)
        }
        // Enabled on every setup, since onOpenClick disables it while an issue opens.
        mainBinding.fabButton.isEnabled = true
        mainBinding.fabButton.setOnClickListener(::onOpenClick)
        mainBinding.closeButton.setOnClickListener(::onCloseClick)

        // For example, a BOOKMARK caller with articleTitle "Budget" fills the bookmark string with
        // "Budget". A null caller, read when the argument is missing, clears the text.
        when (caller) {
            ZenvaNoCaller.BOOKMARK ->
                mainBinding.issueText.text = getString(at.apa.pdfwlclient.whitelabel.R.string.bottomsheet_issuedownload_text_bookmark, articleTitle)
            ZenvaNoCaller.SEARCH ->
                mainBinding.issueText.text = getString(at.apa.pdfwlclient.whitelabel.R.string.bottomsheet_issuedownload_text_search, articleTitle)
            ZenvaNoCaller.OTHER ->
                mainBinding.issueText.text = getString(at.apa.pdfwlclient.whitelabel.R.string.bottomsheet_issuedownload_text_other)

            else -> {
                mainBinding.issueText.text = ""
            }
        }

        // The title puts the issue name and the formatted date on two lines and is hidden when the
        // assets say so. Without an issue the list stays empty.
        issueResponse?.let {
            mainBinding.issueTitle.text = "${it.issueName},\n${dateUtil.formatDefaultMpsDate(it.issueDate)}"
            mainBinding.issueTitle.isVisible = !assetsHelper.isIssueDateHidden()
            mainBinding.issueText.isVisible = true
            adapter.setIssues(listOf(it))
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Expands bottom sheet which has received its height.
     */
    private fun expandSheet(view: View, dialog: DialogInterface) {
        // The bound view's parent is the sheet container, and its parent must be a
        // CoordinatorLayout, otherwise the cast fails.
        val bottomSheet = view.parent as View
        (bottomSheet.parent as CoordinatorLayout).run {
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // Setting the peek height to the full measured height shows the whole sheet. The
            // layout request then goes to the coordinator's own parent.
            behavior.peekHeight = bottomSheet.height
            parent.requestLayout()
        }
    }

    private fun onOpenClick(@Suppress("UNUSED_PARAMETER") clickedView: View) {
        issueResponse?.let { issue ->
            mainBinding.fabButton.isEnabled = false
            Logger.info("IssueOpen -> onIssueClick ${issue.issueId} ZenvaNo-DownloadButton")

            openIssue()
        }
    }

    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") clickedView: View) = dismiss()

    override fun onDetailsClicked(issueResponse: IssueResponse) {
        DebugInfoScreenActivity.start(requireContext(), issueResponse)
    }

    override fun onItemClicked(position: Int, issueResponse: IssueResponse, widget: DashboardWidget?) {
        // openIssue opens the issue from the arguments, not the parameter. This matches because
        // the adapter holds only that issue.
        statsManager.logIssueEvent(StatsEvent.IssueSelectedByUser, issueResponse)
        openIssue()
    }

    override fun onItemLongClicked(position: Int, issueResponse: IssueResponse) {
        // A long press behaves like a click with no widget.
        onItemClicked(position, issueResponse, null)
    }

    /** An issue item's error is shown by the activity under the sheet. */
    override fun showError(resId: Int) {
        (activity as? BaseView)?.showErrorRes(resId)
    }

    fun showDialog(fragmentManager: FragmentManager) {
        Logger.debug("## initDialogFragment ${ZenvaNoFragment::class.java.simpleName}")
        // A second call while the sheet exists only logs a warning.
        if (!isDialogShown) {
            isDialogShown = true
            show(fragmentManager, FRAGMENT_TAG)
        } else {
            Logger.warn("initDialogFragment: already added, do not open second bottomSheet...")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.run {
            fragmentComponent.inject(this)

            // The arguments are read here because setupDialog already needs issueResponse, caller
            // and articleTitle.
            issueResponse = arguments?.run {
                BundleCompat.getParcelable(
                    this,
                    BUNDLE_ISSUERESPONSE, IssueResponse::class.java
                )
            }
            // getString with a default also returns "" when null was stored, so pageId and
            // newsItemId are null only when there is no argument bundle. A missing position gives
            // -1, not the field's 0.
            articleTitle = arguments?.getString(BUNDLE_ARTICLETITLE, "") ?: ""
            pageId = arguments?.getString(BUNDLE_PAGE_ID, "")
            newsItemId = arguments?.getString(BUNDLE_NEWSITEM_ID, "")
            pagePosition = arguments?.getInt(BUNDLE_PAGE_POSITION, -1) ?: -1

            caller = arguments?.run {
                BundleCompat.getParcelable(
                    this,
                    BUNDLE_CALLER, ZenvaNoCaller::class.java
                )
            }
            Logger.info("## BottomSheet arguments: caller=$caller, pageId=$pageId, newsItemId=$newsItemId, pagePosition=$pagePosition")
        }
    }

    /**
     * Adds the dialog with a commit that allows state loss instead of the default show().
     */
    override fun show(fragmentManager: FragmentManager, tag: String?) {
        // commitAllowingStateLoss lets the add run even after the host saved its state. If that
        // state is later restored, this transaction is lost.
        fragmentManager.beginTransaction().run {
            add(this@ZenvaNoFragment, tag)
            commitAllowingStateLoss()
        }
    }

    /**
     * Parcelled as its constant name. valueOf reads it back and throws on a null or unknown name.
     */
    enum class ZenvaNoCaller : Parcelable {
        SEARCH, BOOKMARK, OTHER;

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) =
            dest.writeString(name)

        class ParcelCreator : Parcelable.Creator<ZenvaNoCaller> {
            override fun createFromParcel(parcel: Parcel) =
                valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<ZenvaNoCaller?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ZenvaNoCaller> = ParcelCreator()
        }
    }

    companion object {
        private val TAG = ZenvaNoFragment::class.java.simpleName
        /**
         * Gives outside code the otherwise private TAG, which is also passed to the auth view.
         */
        fun getTag(): String = TAG

        /**
         * Fragment manager tag used by showDialog.
         */
        const val FRAGMENT_TAG = "ZenvaNoFragment_FLAG"

        /**
         * BundleArgument-name for Bundle fragmentArgument ('public static')
         */
        const val BUNDLE_CALLER = "BUNDLE_CALLER"
        const val BUNDLE_ISSUERESPONSE = "BUNDLE_ISSUERESPONSE"
        const val BUNDLE_ARTICLETITLE = "BUNDLE_ARTICLETITLE"

        /**
         * Bundle fragmentArgument (page-id)
         */
        const val BUNDLE_PAGE_ID = "BUNDLE_PAGE_ID"
        /**
         * Bundle fragmentArgument (newsitem-id)
         */
        const val BUNDLE_NEWSITEM_ID = "BUNDLE_NEWSITEM_ID"
        /**
         * Bundle fragmentArgument (page-index)
         */
        const val BUNDLE_PAGE_POSITION = "BUNDLE_PAGE_POSITION"
        /**
         * BottomSheet indicates its caller to enable handling
         * in [onDialogSetup][ZenvaNoFragment.setupDialog] method.
         */
        fun newInstance(
            caller: ZenvaNoCaller,
            issueResponse: IssueResponse,
            articleTitle: String?,
            pageId: String?,
            newsItemId: String?,
            pagePosition: Int
        ) = ZenvaNoFragment().apply {
            // Null title, page id or news item id values are stored as null and read back as "" in
            // onCreate.
            arguments = Bundle().apply {
                putSerializable(BUNDLE_CALLER, caller)
                putParcelable(BUNDLE_ISSUERESPONSE, issueResponse)
                putString(BUNDLE_ARTICLETITLE, articleTitle)
                putString(BUNDLE_PAGE_ID, pageId)
                putString(BUNDLE_NEWSITEM_ID, newsItemId)
                putInt(BUNDLE_PAGE_POSITION, pagePosition)
            }
        }
    }
}
