/*
 * Builds the live content screen from the presenter's channel list. Each channel becomes a tab in
 * the activity's tab layout, tagged with the channel itself, and selecting a tab loads that
 * channel into the web view. A pending channel id and anchor, taken from the arguments or from
 * updateContent, decide which channel is selected and are used up by the next channel shown. A
 * channel that needs a login sends a logged-out user to the auth activity, and a success code
 * there shows the selected channel again. Because the tab layout belongs to the activity, this
 * fragment empties and hides it when its view is destroyed.
 */
package at.apa.pdfwlclient.ui.main.livecontent

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.livecontent.LiveContentPresenter
import app.livecontent.LiveContentView
import app.prefs.LoginManager
import app.stats.StatsWrapperDefault
import app.support.NoConnectionConfig
import app.support.UrlHelper
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.livecontent.LiveContentChannel
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.tabs.TabLayout
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger2

/**
 * The live content tab: the live content channels as tabs under the main toolbar, the selected
 * channel's page in a web view (with the user's session, and subscriber number and password when
 * logged in). A channel that needs a login sends a logged-out user to its not-authorized page on
 * the auth view. A URL action (MPS.showLiveContent) names the channel to show and the anchor to
 * jump to.
 */
class LiveContentFragment : MainBaseFragment(), LiveContentView {

    @Inject
    lateinit var liveContentPresenter: LiveContentPresenter

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var loginHelper: LoginManager

    /**
     * View references that are set in onViewCreated. webView is the one that onDestroyView
     * destroys and sets to null.
     */
    private var webView: WebView? = null
    private var swipeToRefresh: SwipeRefreshLayout? = null
    private var noConnection: ConstraintLayout? = null
    private var progress: View? = null

    /**
     * Empty until showLiveContent runs. Whether it is empty decides if loadRows asks the
     * presenter, and whether the tabs and the no-connection view are shown.
     */
    private var channels: List<LiveContentChannel> = emptyList()
    private var selectedChannel: LiveContentChannel? = null

    /** The channel to show and the anchor to jump to, from a URL action. */
    private var channelIdToShow: String? = null
    /**
     * showChannel clears both, so a pending anchor applies to one load only.
     */
    private var anchor: String? = null

    /**
     * The tab layout is looked up in the activity on every access, so it is null when the fragment
     * has no activity or the activity lacks the view.
     */
    private val tabLayout: TabLayout? get() = activity?.findViewById(R.id.tabLayout_livecontent)

    private val tabListener = object : TabLayout.OnTabSelectedListener {
        // Tabs whose tag is not a channel are ignored.
        override fun onTabSelected(tab: TabLayout.Tab) {
            (tab.tag as? LiveContentChannel)?.let { showChannel(it) }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) {}
    }

    /** A login on the auth view shows the channel that needed it. */
    private val authResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode in AUTH_SUCCESS_CODES) {
                // The channel stored before the auth launch is shown again. Any other result code
                // leaves the blank page.
                selectedChannel?.let { showChannel(it) }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentComponent.inject(this)
        // Only a fresh start reads the arguments. After a recreation no channel or anchor is
        // pending, so selectChannel picks the first channel.
        if (savedInstanceState == null) {
            channelIdToShow = arguments?.getString(ARG_CHANNEL_ID)
            anchor = arguments?.getString(ARG_ANCHOR)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_livecontent, container, false)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        liveContentPresenter.attachView(this)
        progress = view.findViewById(R.id.progress_loading)
        noConnection = view.findViewById(R.id.no_connection)
        noConnection?.let { viewHelper.bindNoConnection(NoConnectionConfig.LivecontentOffline, it) }
        swipeToRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipetorefresh).apply {
            setOnRefreshListener {
                // When offline, the swipe only ends the refresh indicator and the page is not
                // reloaded.
                if (isConnected()) webView?.reload()
                isRefreshing = false
            }
        }
        webView = view.findViewById<WebView>(R.id.livecontent_webview).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = LiveContentWebViewClient()
        }
    }

    override fun onDestroyView() {
        // The tab layout outlives this view, so its listener, tabs and visibility are reset here;
        // otherwise a tab selection would still reach this fragment.
        tabLayout?.let {
            it.removeOnTabSelectedListener(tabListener)
            it.removeAllTabs()
            it.visibility = View.GONE
        }
        liveContentPresenter.detachView()
        webView?.destroy()
        webView = null
        // The list is emptied so that a recreated view loads the channels again through loadRows.
        channels = emptyList()
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The tabs are shown only when the fragment is visible and channels are loaded.
        tabLayout?.visibility = if (!hidden && channels.isNotEmpty()) View.VISIBLE else View.GONE
    }

    // region loading

    override fun onShelfVisible() {
        statsManager.logEvent(StatsWrapperDefault(StatsEvent.LiveContent))
        if (channels.isNotEmpty()) {
            tabLayout?.visibility = View.VISIBLE
        }
    }

    override fun loadRows() {
        noConnection?.visibility = View.GONE
        // Loaded channels are kept; only an empty list triggers a presenter load.
        if (channels.isEmpty()) {
            lifecycleScope.launch { liveContentPresenter.loadLiveContent() }
        }
    }

    override fun showNoConnectionIfOffline() {
        if (channels.isEmpty()) {
            noConnection?.visibility = View.VISIBLE
        }
    }

    override fun showLoading() {
        progress?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progress?.visibility = View.GONE
    }

    override fun showToast(resId: Int) {
        showMessageRes(resId)
    }

    // endregion

    /**
     * The channels were loaded: they become the tabs, and the channel a URL action named (else
     * the first) is shown.
     */
    override fun showLiveContent(channels: List<LiveContentChannel>) {
        Logger2.logger.info("LiveContent -> showLiveContent: $channels")
        this.channels = channels
        val tabs = tabLayout
        if (tabs != null) {
            // The listener is detached while the tabs are rebuilt, and tabs are added unselected,
            // so selectChannel alone decides which channel loads.
            tabs.removeOnTabSelectedListener(tabListener)
            tabs.removeAllTabs()
            // Each tab's tag is the channel object, which selectChannel later matches by equality.
            channels.forEach { channel -> tabs.addTab(tabs.newTab().setText(channel.getDescription()).setTag(channel), false) }
            tabs.addOnTabSelectedListener(tabListener)
            // A hidden fragment still gets its tabs, but they stay hidden until onHiddenChanged
            // shows them.
            tabs.visibility = if (isHidden) View.GONE else View.VISIBLE
        }
        selectChannel()
    }

    /**
     * Shows the channel [channelId] at the [anchor] (a URL action); without a channel the first
     * one is shown.
     */
    fun updateContent(channelId: String?, anchor: String?) {
        channelIdToShow = channelId
        this.anchor = anchor
        // Before the channels arrive the request is only stored, and showLiveContent applies it.
        if (channels.isNotEmpty()) {
            selectChannel()
        }
    }

    private fun selectChannel() {
        // An id that matches no channel falls back to the first channel; with no channels nothing
        // happens.
        val channel = channels.firstOrNull { it.getChannelId() == channelIdToShow } ?: channels.firstOrNull() ?: return
        val tab = tabLayout?.let { tabs -> (0 until tabs.tabCount).mapNotNull { tabs.getTabAt(it) }.firstOrNull { it.tag == channel } }
        // The channel is shown directly when there is no tab layout, or when its tab is already
        // selected and selecting it would fire no event.
        if (tab != null && !tab.isSelected) {
            // Selecting the tab shows the channel (tabListener).
            tab.select()
        } else {
            showChannel(channel)
        }
    }

    private fun showChannel(channel: LiveContentChannel) {
        selectedChannel = channel
        // The anchor applies only to the requested channel. For example, a request for B with
        // anchor x that ends up showing A loads A without an anchor. Either way the request is
        // cleared.
        val jumpTo = if (channel.getChannelId() == channelIdToShow) anchor else null
        channelIdToShow = null
        anchor = null
        if (channel.isLoginRequired() && !loginHelper.isLoggedIn()) {
            Logger2.logger.info("LiveContent -> ${channel.getChannelId()} needs a login: ${channel.getNotAuthorizedUrl()}")
            // The page is blanked so the previous channel does not remain behind the auth view.
            // selectedChannel is already set, which lets authResultLauncher show this channel
            // after a login.
            webView?.loadUrl("about:blank")
            authResultLauncher.launch(AuthActivity.createIntent(requireActivity(), channel.getNotAuthorizedUrl(), null, null))
            return
        }
        lifecycleScope.launch {
            // The URL is built inside the coroutine, so webView may already be null when loadUrl
            // is reached; the null check then skips the load.
            val url = urlHelper.getLiveContentUrl(channel.getUrl(), jumpTo)
            webView?.loadUrl(url)
        }
    }

    /**
     * The links of a live page: URL actions (MPS.*) are carried out, MPS.showAuthView opens the
     * auth view; other links load in the page.
     */
    private inner class LiveContentWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Returning false lets the web view load the URL itself; a missing request or a
            // fragment without an activity falls through to that.
            val uri = request?.url ?: return false
            val url = uri.toString()
            val activity = activity ?: return false
            return when {
                // The auth-view prefix is tested before the general MPS. prefix, because the
                // general prefix would also match it.
                urlHelper.matchesUrlPrefix(url, "MPS.showAuthView://") -> {
                    authViewLauncher.handleDeepLink(activity, authResultLauncher, uri)
                    true
                }
                urlHelper.matchesUrlPrefix(url, "MPS.") -> {
                    // No dashboard callback is passed, and the helper's result is ignored.
                    // Returning true keeps the MPS. URL from loading in the page.
                    urlHelper.resolveGeneralInAppBrowserActions(activity, null, url)
                    true
                }
                else -> false
            }
        }
    }

    companion object {
        private const val ARG_CHANNEL_ID = "BUNDLE_LIVECONTENT_CHANNEL_ID"
        private const val ARG_ANCHOR = "BUNDLE_LIVECONTENT_ANCHOR"

        /** The result codes of a successful login, purchase or voucher on the auth view. */
        private val AUTH_SUCCESS_CODES = setOf(3080, 3081, 3085)

        /**
         * The live content tab, showing the channel [channelId] at [anchor] (MPS.showLiveContent),
         * else its first channel.
         */
        fun newInstance(channelId: String?, anchor: String?): LiveContentFragment = LiveContentFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_CHANNEL_ID, channelId)
                putString(ARG_ANCHOR, anchor)
            }
        }
    }
}
