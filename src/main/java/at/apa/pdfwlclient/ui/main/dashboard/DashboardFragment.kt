/*
 * Dashboard tab that collects every WidgetView from its inflated layout and drives them from the
 * base class hooks. loadRows makes them visible, showNoConnectionIfOffline hides them, and pull to
 * refresh, login events and the reload action reload them. The layout is inflated with a
 * WidgetContext, so each widget can reach this fragment. After inflation every widget gets a weak
 * DeeplinkView callback, through which its URL actions come back to the overrides below. Premium
 * content waits in widgetWaitingForLogin while the auth view is open. A successful result makes
 * the widget check its paid content again.
 */
package at.apa.pdfwlclient.ui.main.dashboard

import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.events.AnalyticsTracker
import app.events.AuthEvent
import app.issues.IssueActionListener
import app.presenter2.DeeplinkView
import app.stats.StatsWrapperDefault
import app.stats.StatsWrapperWidget
import app.ui.binding.FragmentDashboardBinding
import app.widget.ClickedWidgetWithPaidContentType
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetView
import at.apa.pdfwlclient.ui.search.SearchActivity
import at.apa.pdfwlclient.whitelabel.R
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import logging.Logger2

/**
 * The dashboard tab: the widgets of R.layout.view_dashboard (web pages, the latest issues of the
 * dashboard widget configurations, ...). It tells the widgets when they are shown online or
 * offline and when they are refreshed, carries out their URL actions (DeeplinkView) and opens the
 * issues they show.
 */
class DashboardFragment : MainBaseFragment(), DeeplinkView, IssueActionListener {

    private var _binding: FragmentDashboardBinding? = null

    // Valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!

    /**
     * Found once per view in onViewCreated and emptied in onDestroyView, so the hooks do nothing
     * without a view.
     */
    private var widgets: List<WidgetView> = emptyList()

    /** The widget whose premium content waits for a login on the auth view. */
    private var widgetWaitingForLogin: ClickedWidgetWithPaidContentType? = null

    /**
     * A login, purchase or voucher on the auth view opens the content the widget was waiting for.
     */
    private val widgetAuthLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val waiting = widgetWaitingForLogin
            // Cleared before the check, so a later result never reuses a widget from an earlier
            // request.
            widgetWaitingForLogin = null
            if (waiting != null && result.resultCode in AUTH_SUCCESS_CODES) {
                // Only a successful result asks the widget again; any other result drops the
                // waiting widget.
                waiting.clickedWidget.checkPaidContent(waiting.paidContentType)
            }
        }

    /**
     * The context the widgets are inflated with: it leads them to the dashboard, whose component
     * injects them.
     */
    class WidgetContext(base: Context, val dashboard: DashboardFragment) : ContextWrapper(base)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * Injection happens here; per the WidgetContext comment, widgets are injected through this
         * fragment's component.
         */
        fragmentComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // cloneInContext makes every view inflated from this binding, widgets included, receive
        // the WidgetContext.
        val widgetInflater = inflater.cloneInContext(WidgetContext(inflater.context, this))
        _binding = FragmentDashboardBinding.inflate(widgetInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        widgets = findWidgets(binding.dashboard.root)
        // A weak reference keeps widgets that hold the callback from keeping the fragment alive.
        val callback = WeakReference<DeeplinkView?>(this)
        widgets.forEach { it.dashboardCallback = callback }
        Logger2.logger.debug("DashboardFragment -> ${widgets.size} widgets: ${widgets.map { it.widget.name }}")

        binding.swipeRefresh.setOnRefreshListener {
            if (isConnected()) {
                reloadWidgets()
            }
            // The spinner stops at once, whether or not a reload started; the widgets do not
            // report when they finish.
            binding.swipeRefresh.isRefreshing = false
        }
    }

    /**
     * Depth first, in child order; the children of a WidgetView are not searched.
     */
    private fun findWidgets(view: View): List<WidgetView> = when (view) {
        is WidgetView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { findWidgets(view.getChildAt(it)) }
        else -> emptyList()
    }

    override fun onDestroyView() {
        // Callbacks are cut before the list is dropped, so widget actions no longer reach this
        // fragment.
        widgets.forEach { it.dashboardCallback = null }
        widgets = emptyList()
        super.onDestroyView()
        _binding = null
    }

    // region shown online / offline

    override fun onShelfVisible() {
        statsManager.logEvent(StatsWrapperDefault(StatsEvent.DashBoard))
    }

    override fun loadRows() {
        widgets.forEach { it.onVisible() }
    }

    override fun showNoConnectionIfOffline() {
        widgets.forEach { it.onHidden() }
    }

    private fun reloadWidgets() {
        widgets.forEach { it.onReloadWidget() }
    }

    override fun onGeneralEvent(event: AuthEvent) {
        // What the widgets show may depend on the login (premium pages, issues readable).
        if (event is AuthEvent.LoggedIn || event is AuthEvent.LoggedOut || event is AuthEvent.RegionChanged) {
            // General events can arrive while no view exists, and offline a reload would fetch
            // nothing.
            if (_binding != null && isConnected()) {
                reloadWidgets()
            }
        }
    }

    // endregion

    /**
     * Sends the user to the auth view for the widget's premium content: with the error of a
     * failed login, else the plain auth view.
     */
    fun openAuthViewForWidget(
        clickedWidget: ClickedWidgetWithPaidContentType,
        aboResultCode: String?, aboErrorMessage: String?, aboCustomerErrorCode: String?
    ) {
        // Stored before launching, so the result callback can find it; a newer request replaces an
        // older one.
        widgetWaitingForLogin = clickedWidget
        if (aboResultCode != null) {
            // A result code means a failed login whose error the auth view shows; without one the
            // default auth view opens.
            authViewLauncher.openAuthViewWithResult(requireActivity(), widgetAuthLauncher, aboResultCode, aboErrorMessage, aboCustomerErrorCode)
        } else {
            authViewLauncher.openAuthViewDefault(requireActivity(), widgetAuthLauncher)
        }
    }

    // region IssueActionListener: the issues of the latest-issues widgets

    override fun onItemClicked(position: Int, issueResponse: IssueResponse, widget: DashboardWidget?) {
        Logger2.logger.debug("DashboardFragment -> onItemClicked $position (${widget?.name})")
        // Widget statistics are logged only when the click comes from a known widget.
        widget?.let { statsManager.logEvent(StatsWrapperWidget(StatsEvent.DashboardIssueWidgetOpenItem, it.name)) }
        openIssue(issueResponse, true)
    }

    override fun onItemLongClicked(position: Int, issueResponse: IssueResponse) {
        openIssue(issueResponse, true)
    }

    override fun onDetailsClicked(issueResponse: IssueResponse) {
        DebugInfoScreenActivity.start(requireActivity(), issueResponse)
    }

    // endregion

    // region DeeplinkView: the widgets' URL actions

    /** MPS.showShelf and "show all": the shelf of the category. */
    override fun showDownloadState(categoryId: Int, title: String?, isOpenedFromDashboard: Boolean) {
        GridShelfActivity.launch(requireActivity(), categoryId, title, isOpenedFromDashboard, false)
    }

    /** MPS.showAuthView */
    override fun openFile(uri: Uri) {
        // The auth URL is launched through widgetAuthLauncher, so a successful result retries any
        // waiting widget.
        authViewLauncher.handleDeepLink(requireActivity(), widgetAuthLauncher, uri)
    }

    /** MPS.playPodcast */
    override fun showIssueTitle(podcastUrl: String) {
        AudioPodcastPlaylistActivity.launch(requireActivity(), podcastUrl)
    }

    /** MPS.search */
    override fun showIssueDate(searchTerm: String) {
        SearchActivity.start(requireActivity(), searchTerm, null, null)
    }

    /** MPS.showNewsticker */
    override fun showIssueCover(channelId: String?) {
        AnalyticsTracker.post(AuthEvent.GoToNewsTicker(channelId, null))
    }

    /** MPS.showLiveContent */
    override fun showIssueError(channelId: String?, anchor: String?) {
        AnalyticsTracker.post(AuthEvent.GoToLiveContent(channelId, anchor))
    }

    /** A redeemed voucher. */
    override fun showIssueLink(successMessage: String) {
        showMessage(successMessage)
    }

    /** A voucher that could not be redeemed. */
    override fun showIssueNotes(errorMessage: String) {
        if (errorMessage.isNotEmpty()) {
            // An empty message shows nothing.
            showError(errorMessage)
        }
    }

    /** MPS.reload */
    override fun hideIssue() {
        // Every widget reloads, not only the one that sent the action.
        reloadWidgets()
    }

    /** MPS.showLocalIssues */
    override fun finishView() {
        AnalyticsTracker.post(AuthEvent.GoToZalnoLor)
    }

    /**
     * MPS.openIssue: the issue by its id, or by mutation and date.
     */
    override fun showIssueInfo(
        issueId: String?, pageId: String?, articleId: String?,
        mutationShortcut: String?, date: String?, pagePosition: Int
    ) {
        lifecycleScope.launch {
            // The presenter fetches the issue by id, or by mutation and date, and shows it through
            // showIssueDetail.
            presenter.loadIssue(issueId, pageId, articleId, mutationShortcut, date, pagePosition)
        }
    }

    // endregion

    companion object {
        /** The result codes of a successful login, purchase or voucher on the auth view. */
        private val AUTH_SUCCESS_CODES = setOf(3080, 3081, 3085)

        /**
         * Takes no arguments; the dashboard's content comes entirely from R.layout.view_dashboard.
         */
        fun newInstance(): DashboardFragment = DashboardFragment()
    }
}
