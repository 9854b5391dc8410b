package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.widget.FrameLayout
import app.db.AuthViewLauncher
import app.events.ConnectionEvents
import app.presenter2.DeeplinkView
import app.widget.ClickedWidgetWithPaidContentType
import app.widget.Refreshable
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.ui.main.dashboard.DashboardFragment
import at.apa.pdfwlclient.whitelabel.R
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger2
import premium.PremiumContentChecker

/**
 * Base of the dashboard widgets. A widget sits in a [WidgetWrapperView], which reads the widget's
 * configuration from its layout attributes and binds it (bindWidget) while the layout is inflated.
 * The dashboard ([DashboardFragment]) is the widget's callback for URL actions and tells it
 * - when it is shown online ([onVisible]): the widget loads what it doesn't show yet,
 * - when it is shown offline ([onHidden]): a widget with nothing to show shows its no-connection view,
 * - when it is refreshed ([onReloadWidget]): the widget loads its content again.
 * Widgets name these hooks differently (onWidgetShown, onShowing, onLoadWidget, hideContent ...);
 * each name is called once per event.
 * Premium content goes through [checkPaidContent] before the widget opens it.
 */
abstract class WidgetView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    @Inject
    lateinit var authViewLauncher: AuthViewLauncher

    @Inject
    lateinit var premiumContentChecker: PremiumContentChecker

    /** The configuration bound by the wrapper; set before any other hook runs. */
    lateinit var widget: DashboardWidget
        private set

    /** The dashboard showing this widget, set by it once its view is created. */
    var dashboardCallback: WeakReference<DeeplinkView?>? = null

    /** The laid-out size of the widget, -1 until it is known. */
    var widgetWidth = -1
    var widgetHeight = -1

    private val jobs = HashMap<String, Job>()

    init {
        if (!isInEditMode) {
            inject()
        }
    }

    /**
     * The widgets' members are injected by the component of the dashboard they are inflated for
     * (the dashboard inflates its layout with a [DashboardFragment.WidgetContext]).
     */
    private fun inject() {
        val dashboard = findWidgetContext(context)?.dashboard
            ?: error("A dashboard widget must be inflated by the DashboardFragment")
        dashboard.fragmentComponent.inject(this)
    }

    private fun findWidgetContext(context: Context): DashboardFragment.WidgetContext? = when (context) {
        is DashboardFragment.WidgetContext -> context
        is ContextWrapper -> findWidgetContext(context.baseContext)
        else -> null
    }

    open fun bindWidget(widget: DashboardWidget) {
        this.widget = widget
    }

    // region shown online / offline

    open fun onVisible() {
        onWidgetShown()
        onShowing()
        onLoadWidget()
        onInternetConnected()
        hideContent()
    }

    open fun onWidgetShown() {}

    open fun onShowing() {}

    open fun onLoadWidget() {}

    open fun onInternetConnected() {}

    open fun hideContent() {}

    open fun onHidden() {
        onWidgetHidden()
        onHiding()
        onInternetDisconnected()
        showContent()
    }

    open fun onWidgetHidden() {}

    open fun onHiding() {}

    open fun onInternetDisconnected() {}

    open fun showContent() {}

    // endregion

    // region refresh

    open fun onReloadWidget() {
        reloadWidget()
        reload()
        (this as? Refreshable)?.onReload()
    }

    open fun reloadWidget() {}

    open fun reload() {}

    // endregion

    // region laid out

    /**
     * The widget is bound and laid out: its size is recorded.
     */
    open fun onPostLayout() {
        widgetWidth = width
        widgetHeight = height
        Logger2.logger.debug("WidgetView (${widget.name}) -> laid out: ${widgetWidth}x$widgetHeight")
    }

    fun onPostBind() = onPostLayout()

    fun refreshLayout() = onPostLayout()

    fun updateMeasurement() = onPostLayout()

    fun onWidgetReady() = onPostLayout()

    fun initWidget() = onPostLayout()

    // endregion

    // region premium content

    /**
     * Opens the widget's content of the given premium type: free content, and content the user's
     * subscription covers, opens at once ([onPaidContentAllowed]); other content gets the "not
     * allowed" message; a user who isn't logged in (or whose login failed) is sent to the auth view
     * by the dashboard, which opens the content after a login.
     */
    fun checkPaidContent(paidContentType: String?) {
        CoroutineScope(Dispatchers.Main).launch {
            premiumContentChecker.runPremiumContentCheck(
                paidContentType,
                { onPaidContentAllowed() },
                {
                    Logger2.logger.info("WidgetView (${widget.name}) -> premium content $paidContentType not allowed")
                    (dashboardCallback?.get() as? DashboardFragment)?.showErrorRes(R.string.error_premiumcontent_not_allowed)
                },
                { aboResultCode, aboErrorMessage, aboCustomerErrorCode ->
                    (dashboardCallback?.get() as? DashboardFragment)?.openAuthViewForWidget(
                        ClickedWidgetWithPaidContentType(this@WidgetView, paidContentType ?: ""),
                        aboResultCode, aboErrorMessage, aboCustomerErrorCode
                    )
                }
            )
        }
    }

    fun handleWidgetClick(paidContentType: String?) = checkPaidContent(paidContentType)

    fun checkAuthorization(paidContentType: String?) = checkPaidContent(paidContentType)

    fun openPlayer(paidContentType: String?) = checkPaidContent(paidContentType)

    fun setPaidContentType(paidContentType: String?) = checkPaidContent(paidContentType)

    /**
     * The premium check let the user open the content the widget has chosen.
     */
    open fun onPaidContentAllowed() {
        shouldOverrideUrlLoading()
        onArticleClick()
        onWidgetClick()
        openPaidContent()
    }

    open fun shouldOverrideUrlLoading() {}

    open fun onArticleClick() {}

    open fun onWidgetClick() {}

    open fun openPaidContent() {}

    // endregion

    /** Whether the device is online. */
    fun isNetworkAvailable(): Boolean = ConnectionEvents.connectionStateFlow().value?.hasInternet == true

    /**
     * Starts the job, cancelling one started before under the same name. The jobs end when the
     * widget leaves the window.
     */
    fun registerJob(name: String, start: () -> Job) {
        jobs.remove(name)?.cancel()
        jobs[name] = start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        jobs.values.forEach { it.cancel() }
        jobs.clear()
    }
}
