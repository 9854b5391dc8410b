/*
 * Loads and shows a widget's latest issues in two steps. First it finds the widget configuration,
 * matched by the widget's key in the local database or else fetched by key from the backend; then
 * it loads the first page of issues that configuration selects. Both steps share one loading flag,
 * so a fetch started while another is running returns at once instead of queuing. Results are
 * applied on the main thread, which sets the loading and empty states and calls renderAdapter.
 * onSizeChanged also calls renderAdapter, and adapterRendered is reset with each new batch.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.util.AttributeSet
import app.db.DataManager
import app.presenter2.DeeplinkView
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.stats.StatsManager
import app.support.ViewHelper
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.api.DashboardIssueRequest
import at.apa.pdfwlclient.data.model.api.DashboardIssueRequestCriteria
import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.remote.RemoteResult
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2

/**
 * Base of the widgets that show the latest issues of a dashboard widget configuration, as a list
 * or as a pager. The configuration is the one with the widget's key (saved at the start, else
 * fetched); its issues come from the dashboard issues of the backend. The issues are rendered once
 * both the issues and the widget's height are known ([renderAdapter]).
 */
abstract class WidgetViewLatestIssues @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WidgetView(context, attrs, defStyleAttr) {

    @Inject
    lateinit var assetsHelper: AssetsHelper

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var viewUtil: ViewHelper

    /**
     * Null until loadConfigAndIssues finds a configuration. While it is null, onVisible loads
     * nothing and a refresh fetches the configuration first.
     */
    var dashboardWidgetConfig: DashboardWidgetConfig? = null
    /**
     * Null before the first successful load. An empty list is a loaded result with no issues, and
     * loadWidgetConfig still treats it as missing.
     */
    var issueResponse: List<IssueResponse>? = null

    /** Set once the issues are rendered; cleared when new issues arrive. */
    val adapterRendered = AtomicBoolean(false)

    /** Set while the configuration or its issues are being loaded, so they load once at a time. */
    private val loading = AtomicBoolean(false)

    /** The dashboard, which opens the shelf behind "show all". */
    val dashboardCallback2: DeeplinkView? get() = dashboardCallback?.get()
    /**
     * This returns the same value as dashboardCallback2. It is read from the weak reference on
     * every access, so it turns null once the dashboard is gone.
     */
    val dashboardView: DeeplinkView? get() = dashboardCallback?.get()

    abstract fun renderAdapter()

    abstract fun setLoadingState(isLoading: Boolean)

    abstract fun setEmptyState(showEmptyState: Boolean)

    /** Shows the widget's measured size (developer mode). */
    abstract fun showIssues()

    abstract fun setIssueTitle(title: String)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Zero height is skipped, so a collapsed widget neither overwrites the recorded size nor
        // renders. Edit mode is skipped because preferencesHelper is not injected there.
        if (isInEditMode || h == 0) return
        widgetWidth = w
        widgetHeight = h
        // Either the app-wide developer flag or the stored one turns on the size display.
        if (APAWlApp.isDeveloperMode || preferencesHelper.isDeveloperMode()) {
            showIssues()
        }
        // Posted: the issue adapter must not be set up during a layout pass.
        post { renderAdapter() }
    }

    // region shown online / offline

    override fun onVisible() {
        super.onVisible()
        // This runs after the base hooks, so a subclass's onLoadWidget and the other show hooks
        // run before the issue load starts.
        loadIssues()
    }

    /**
     * Loads the issues of the known configuration; the widgets fetch a missing configuration.
     */
    open fun loadIssues() {
        loadWidgetConfig()
    }

    open fun loadWidgetConfig() {
        // Without a configuration nothing happens here. If issues are already held (a non-empty
        // list), the load is skipped too, so showing the widget again does not refetch.
        val config = dashboardWidgetConfig ?: return
        if (issueResponse.isNullOrEmpty()) {
            CoroutineScope(Dispatchers.Main).launch { fetchIssues(config) }
        }
    }

    override fun onHidden() {
        super.onHidden()
        // The base offline hooks run first, then the no-connection state.
        showNoConnection()
    }

    /**
     * Offline: the widgets show their no-connection view while they show no issues.
     */
    open fun showNoConnection() {
        showEmptyState()
    }

    open fun showEmptyState() {
        setLoadingState(false)
    }

    override fun onReloadWidget() {
        super.onReloadWidget()
        // A refresh always goes to the network, unlike onVisible. Without a configuration it runs
        // both steps; otherwise it reloads only the issues, even when issues are already shown.
        CoroutineScope(Dispatchers.Main).launch {
            val config = dashboardWidgetConfig
            if (config == null) fetchDashboardWidgetConfig() else fetchIssues(config)
        }
    }

    // endregion

    /**
     * Finds the configuration with the widget's key, among those saved at the start or else from
     * the backend, and loads its issues.
     */
    suspend fun fetchDashboardWidgetConfig() {
        // compareAndSet turns the flag into a try-lock: if a configuration or issue load is
        // already running, this call returns immediately and does nothing.
        if (!loading.compareAndSet(false, true)) return
        try {
            loadConfigAndIssues()
        } finally {
            // The flag is released in finally, so an exception or a cancelled coroutine does not
            // leave the widget unable to load again.
            loading.set(false)
        }
    }

    private suspend fun loadConfigAndIssues() {
        val key = widget.key
        Logger2.logger.debug("WidgetViewLatestIssues (${widget.name}) -> fetchDashboardWidgetConfig key=$key")
        // Local configurations are searched first and the first one with an equal key wins. The
        // backend is asked only when nothing matches.
        var config = dataManager.databaseHelper.getAllDashboardWidgetConfigs().firstOrNull { it.key == key }
        if (config == null) {
            when (val result = dataManager.getDashboardWidgetConfigByKey(key)) {
                is RemoteResult.Success -> config = result.data
                is RemoteResult.Failure -> {
                    Logger2.logger.warn("WidgetViewLatestIssues (${widget.name}) -> no widget config for $key: ${result.exception.message}")
                    // A failed lookup leaves dashboardWidgetConfig null, so the next refresh
                    // starts again from the configuration.
                    withContext(Dispatchers.Main) { showNoConnection() }
                    return
                }
            }
        }
        // The configuration is assigned on the main thread. The issue load then continues in this
        // coroutine while the loading flag is still held.
        withContext(Dispatchers.Main) { dashboardWidgetConfig = config }
        loadIssuesOf(config)
    }

    private suspend fun fetchIssues(config: DashboardWidgetConfig) {
        if (!loading.compareAndSet(false, true)) return
        try {
            loadIssuesOf(config)
        } finally {
            loading.set(false)
        }
    }

    /**
     * The first page (pageSize issues) of the configuration's dashboard issues, each marked
     * readable if it is downloaded.
     */
    private suspend fun loadIssuesOf(config: DashboardWidgetConfig) {
        withContext(Dispatchers.Main) { setLoadingState(true) }
        // This requests page 0 with pageSize issues; a null pageSize asks for one issue and a null
        // categoryId sends 0. For example, pageSize 6 and categoryId 12 request the first six
        // issues for 12.
        val request = DashboardIssueRequest(
            0, config.pageSize ?: 1,
            DashboardIssueRequestCriteria(queryMode = config.queryMode, widgetConfigId = config.categoryId ?: 0)
        )
        when (val result = dataManager.getDashboardIssues(request)) {
            is RemoteResult.Success -> {
                val issues = result.data.issueResponse
                // Readability is looked up in the local database for each issue before the list is
                // published.
                issues.forEach { it.isReadable = dataManager.databaseHelper.isIssueReadable(it.issueId) }
                Logger2.logger.debug("WidgetViewLatestIssues (${widget.name}) -> ${issues.size} issues")
                withContext(Dispatchers.Main) {
                    issueResponse = issues
                    // The flag is cleared before renderAdapter, so the new batch counts as not
                    // rendered even if an earlier one was.
                    adapterRendered.set(false)
                    setLoadingState(false)
                    setEmptyState(issues.isEmpty())
                    renderAdapter()
                }
            }
            is RemoteResult.Failure -> {
                Logger2.logger.warn("WidgetViewLatestIssues (${widget.name}) -> loading issues failed: ${result.exception.message}")
                // issueResponse keeps any earlier batch; only showNoConnection runs.
                withContext(Dispatchers.Main) { showNoConnection() }
            }
        }
    }
}
