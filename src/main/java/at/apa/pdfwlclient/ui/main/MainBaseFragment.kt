/*
 * Base class for the main activity's tab screens. Each time a tab is shown, onFragmentShown sends
 * it to the hooks onShelfVisible and either loadRows (online) or showNoConnectionIfOffline
 * (offline), which subclasses override. Readable issues are opened through IssueOpenManager with
 * handleInvalidAbo as the fallback. That fallback opens the auth screen through
 * authResultLauncher, whose result goes back to issueOpenNavigator. The presenter is attached in
 * onViewCreated and detached in onDestroyView. Its MainBaseView callbacks show issue sheets,
 * errors and general events while the view exists.
 */
package at.apa.pdfwlclient.ui.main

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.db.AuthViewLauncher
import app.events.AnalyticsTracker
import app.events.AuthEvent
import app.issueopen.AboErrorWrapper
import app.issueopen.ActivityIssueOpenNavigator
import app.issueopen.IssueOpenManager
import app.issueopen.IssueOpenMetaData
import app.prefs.AppPreferences
import app.presenter2.MainBasePresenter
import app.presenter2.MainBaseView
import app.stats.StatsManager
import app.support.DateUtil
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.Deeplink
import at.apa.pdfwlclient.data.model.Push
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.zenvano.ZenvaNoFragment
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger2

/**
 * Base of the screens of the main activity's tabs (shelves, dashboard, news ticker ...): opens
 * issues (by id, from a shelf, from a push or a deeplink), sends the user to the auth screen when
 * the subscription does not cover an issue, and passes the app's general events on to onEvent.
 * The main activity calls onFragmentShown() each time the tab is shown.
 */
abstract class MainBaseFragment : BaseFragment(), MainBaseView {

    @Inject
    lateinit var authViewLauncher: AuthViewLauncher

    @Inject
    lateinit var dateUtil: DateUtil

    @Inject
    lateinit var issueOpenNavigator: ActivityIssueOpenNavigator

    @Inject
    lateinit var issueOpenManager: IssueOpenManager

    /**
     * Attached only while the view exists; it loads issues and sub-issues and reports back through
     * the MainBaseView methods.
     */
    @Inject
    lateinit var presenter: MainBasePresenter

    @Inject
    lateinit var appPreferences: AppPreferences

    @Inject
    lateinit var statsManager: StatsManager

    /**
     * Registered at construction, as a result launcher must be registered before STARTED. A login
     * or purchase on the auth screen opens the issue it was started for.
     */
    private val authResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            lifecycleScope.launch {
                // The navigator receives the result inside a coroutine, because
                // handleActivityResult is a suspending call.
                issueOpenNavigator.handleActivityResult(result)
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
        // Events are observed only after the view is attached, so none arrive without a target.
        presenter.observeGeneralEvents()
    }

    override fun onDestroyView() {
        // Detached before super tears down the view, so no callback reaches a destroyed view.
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * The tab is shown (again).
     */
    fun onFragmentShown() {
        onShelfVisible()
        if (isConnected()) {
            loadRows()
        } else {
            // Offline only the hook runs; loadRows is never called without a connection here.
            showNoConnectionIfOffline()
        }
    }

    /**
     * The tab became visible; screens that count their views do it here.
     */
    open fun onShelfVisible() {}

    /**
     * The tab is shown while online: load what is missing or stale.
     */
    open fun loadRows() {}

    /**
     * The tab is shown while offline, or the connection was lost.
     */
    open fun showNoConnectionIfOffline() {}

    override fun onFirstLoad() {
        super.onFirstLoad()
        if (isIssueOpenVisible()) {
            // Loads on first load only when isIssueOpenVisible() holds; subclasses may load in
            // other cases too.
            loadRows()
        }
    }

    override fun showNoConnection() {
        super.showNoConnection()
        // Lets subclasses react to a lost connection with the same hook used for an offline tab.
        showNoConnectionIfOffline()
    }

    /**
     * A general event that is neither a message nor the bookmark registration.
     */
    open fun onEvent(event: AuthEvent) {
        // Subclasses that override onEvent still reach onGeneralEvent only if they call super.
        onGeneralEvent(event)
    }

    open fun onGeneralEvent(event: AuthEvent) {}

    /**
     * Called once the OAuth2 logout of the app has finished.
     */
    open fun onAppAuthLogoutFinished() {}

    /**
     * Ends a pull to refresh that no load will end: offline nothing is loaded.
     */
    fun stopRefreshingIfNeeded() {
        if (!isConnected()) {
            // Online, the load that was started ends the refresh instead.
            hideRefreshing()
        }
    }

    open fun hideRefreshing() {}

    /**
     * Fetches the issue and shows it in the issue sheet.
     */
    fun openIssueById(issueId: String, pageId: String?, newsItemId: String?, position: Int) {
        lifecycleScope.launch {
            // Passing null mutation shortcut and date means the issue is looked up by its id
            // alone.
            presenter.loadIssue(issueId, pageId, newsItemId, null, null, position)
        }
    }

    fun showIssue(issueId: String, pageId: String?, newsItemId: String?, position: Int) =
        openIssueById(issueId, pageId, newsItemId, position)

    /**
     * An issue of a shelf was chosen: a readable one opens, any other shows its sheet (after its
     * sub-issues are loaded, if it has some).
     */
    fun openIssue(issue: IssueResponse, selectedByUser: Boolean) {
        if (selectedByUser) {
            // Only choices made by the user are counted in the statistics.
            statsManager.logIssueEvent(StatsEvent.IssueSelectedByUser, issue)
        }
        when {
            issue.isReadable -> openIssue(issue.issueId, IssueOpenMetaData())
            // The sub-issues are loaded first; the presenter's showIssues callback then shows the
            // sheet.
            issue.hasSubIssues -> lifecycleScope.launch { presenter.loadSubIssues(issue) }
            else -> showIssueDetail(issue, null, null, -1)
        }
    }

    private fun openIssue(issueId: String, metaData: IssueOpenMetaData) {
        lifecycleScope.launch {
            // handleInvalidAbo is passed as the callback for an issue that the subscription does
            // not cover.
            issueOpenManager.openIssue(issueId, metaData, issueOpenNavigator, ::handleInvalidAbo)
        }
    }

    /**
     * The subscription does not cover the issue: the auth screen is opened for it. An issue opened
     * without the user asking gets the automatic-logout message.
     */
    private fun handleInvalidAbo(issue: IssueResponse, aboError: AboErrorWrapper, openedAutomatically: Boolean) {
        Logger2.warn("MainBaseFragment -> handleInvalidAbo, issueId=${issue.issueId}")
        authViewLauncher.openAuthViewForIssue(
            this, authResultLauncher, tag ?: "", issue.issueId, issue.mutation.name, issue.mutation.shortcut, null,
            dateUtil.formatDateIso8601(issue.issueDate), issue.firstPageThumbUrl ?: "",
            if (openedAutomatically) {
                // The abo error is copied with only its message replaced; the other fields stay as
                // reported.
                aboError.copy(aboErrorMessage = getString(R.string.message_automatic_oauth2_logout))
            } else {
                aboError
            }
        )
    }

    /**
     * The user tapped the notification of a new issue: it is downloaded and opened.
     */
    fun handlePush(push: Push) {
        // The push message and image travel in the metadata used when the issue is opened.
        openIssue(push.issueId, IssueOpenMetaData(pushMessage = push.message, pushImage = push.image))
    }

    fun handleDeeplink(deeplink: Deeplink) {
        Logger2.info("MainBaseFragment -> handleDeeplink: $deeplink")
        when (deeplink) {
            is Deeplink.OpenIssue -> lifecycleScope.launch {
                presenter.loadIssue(
                    deeplink.issueId, deeplink.pageId, deeplink.articleId,
                    deeplink.mutationShortcut, deeplink.date, deeplink.pagePosition
                )
            }
            is Deeplink.OpenShelf -> lifecycleScope.launch {
                // Shelf deeplinks are handed to the presenter together with the activity.
                presenter.handleDeepLink(requireActivity(), deeplink.shelfKey)
            }
            is Deeplink.OpenNews ->
                AnalyticsTracker.post(AuthEvent.GoToNewsTicker(deeplink.channelId, deeplink.feedItemId))
            is Deeplink.RedeemVoucher ->
                authViewLauncher.openVoucherAuth(requireActivity(), authResultLauncher, deeplink.voucherToken)
        }
    }

    // region MainBaseView

    override fun getActivityContext(): Context = requireActivity()

    /**
     * The issue was fetched: its sheet shows it with the button that opens it.
     */
    override fun showIssueDetail(issue: IssueResponse, pageId: String?, newsItemId: String?, position: Int) {
        // Shown in the child fragment manager, so the sheet belongs to this fragment.
        ZenvaNoFragment.newInstance(
            ZenvaNoFragment.ZenvaNoCaller.OTHER, issue, null, pageId, newsItemId, position
        ).showDialog(childFragmentManager)
    }

    /**
     * The sub-issues of the issue were loaded into it: its sheet shows them.
     */
    override fun showIssues(subIssues: List<*>, issue: IssueResponse) {
        // Only the issue is passed on to the sheet; the subIssues list argument is not read.
        showIssueDetail(issue, null, null, -1)
    }

    override fun showDownloadProgress(item: AuthEvent) {
        // Download progress is handled as a general event through onEvent.
        onEvent(item)
    }

    override fun showError(error: RetrofitException) {
        // The generic not-available text is used when the error has no message.
        showError(error.message ?: getString(R.string.error_issuenotavailable))
    }

    override fun showErrorMessage(resId: Int) {
        showErrorRes(resId)
    }

    // endregion
}
