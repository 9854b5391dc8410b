/*
 * Shows one news ticker channel, taken from the arguments, in a grid and opens its items through
 * the presenter. A click stores the item in itemToOpen and passes it to the presenter along with
 * the connection state. If the presenter answers with showItem, the item opens in the in-app
 * browser; if it answers with showPremiumContent, the user goes to the auth view, whose success
 * code opens the stored item again. When items arrive, the parent NewsTickerFragment may hand over
 * a guid, which is scrolled to and opened. Several callbacks check _binding first and do nothing
 * without a view.
 */
package at.apa.pdfwlclient.ui.main.newsticker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.BundleCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.db.AuthViewLauncher
import app.newsticker2.NewsTickerAdapter
import app.newsticker2.NewsTickerPresenter
import app.newsticker2.NewsTickerView
import app.stats.StatsManager
import app.stats.StatsWrapperNewsTicker
import app.support.DateUtil
import app.support.ImageCache
import app.support.NoConnectionConfig
import app.support.UrlHelper
import app.ui.binding.NewsTickerItemBinding
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import at.apa.pdfwlclient.data.newsticker.NewsTickerItem
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import newsticker.NewsTickerItemsWithContentTypes

/**
 * One channel of the news ticker (a page of [NewsTickerFragment]): its items, the ones with images
 * first. An item opens in the in-app browser once the premium check allows it; otherwise the user
 * gets the "not allowed" message or is sent to the auth view, after whose login the item opens.
 */
class NewsTickerChannelFragment : BaseFragment(), NewsTickerView {

    @Inject
    lateinit var newsTickerPresenter: NewsTickerPresenter

    @Inject
    lateinit var imageCache: ImageCache

    @Inject
    lateinit var dateUtil: DateUtil

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var authViewLauncher: AuthViewLauncher

    /**
     * Cleared after super.onDestroyView. Callbacks that may arrive without a view test this field
     * rather than binding.
     */
    private var _binding: NewsTickerItemBinding? = null

    // Valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!

    /**
     * Set from the arguments in onCreate. A fragment created without a channel argument fails
     * there.
     */
    lateinit var channel: NewsTickerChannel
        private set

    private var adapter: NewsTickerAdapter? = null

    /** The item whose opening waits for the premium check (and a login). */
    private var itemToOpen: NewsTickerItem? = null

    private val authResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val item = itemToOpen
            // Both a stored item and a success code are needed. Any other result leaves itemToOpen
            // waiting.
            if (item != null && result.resultCode in AUTH_SUCCESS_CODES) {
                openItem(item)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentComponent.inject(this)
        // BundleCompat reads the typed parcelable on all API levels, and the !! makes a missing
        // channel fail immediately.
        channel = BundleCompat.getParcelable(requireArguments(), ARG_CHANNEL, NewsTickerChannel::class.java)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = NewsTickerItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        newsTickerPresenter.attachView(this)
        // The adapter is kept in adapter so that presenter callbacks can reach it while the view
        // exists.
        val newsAdapter = NewsTickerAdapter(requireContext(), imageCache, dateUtil, viewHelper, channel.title)
        newsAdapter.setOnItemClickListener { openItem(it) }
        adapter = newsAdapter
        val isTablet = resources.getBoolean(R.bool.isTablet)
        val layoutManager = GridLayoutManager(requireContext(), NewsTickerAdapter.SPAN_COUNT)
        // Phones show one item a row; tablets the lead item alone and the others two a row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                if (!isTablet || newsAdapter.isAdAt(position) || newsAdapter.getItemViewType(position) == 0) {
                    NewsTickerAdapter.SPAN_COUNT
                } else {
                    NewsTickerAdapter.SPAN_COUNT / 2
                }
        }
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = newsAdapter
        viewHelper.bindNoConnection(NoConnectionConfig.NewstickerOffline, binding.noConnection.layout)
    }

    override fun onDestroyView() {
        newsTickerPresenter.detachView()
        // The adapter is cleared so that showNewsTickerItems and openItemByGuid return early once
        // the view is gone.
        adapter = null
        super.onDestroyView()
        _binding = null
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        if (_binding != null) {
            binding.noConnection.layout.visibility = View.GONE
        }
        // A null adapter (no view) is not equal to 0, so only an existing but empty adapter
        // triggers a load.
        if (adapter?.itemCount == 0) {
            reload()
        }
    }

    override fun showNoConnection() {
        // The same rule applies here: the no-connection view shows only when a view exists and the
        // adapter has no items.
        if (_binding != null && adapter?.itemCount == 0) {
            binding.noConnection.layout.visibility = View.VISIBLE
        }
    }

    /** Loads the channel's items again. */
    fun reload() {
        // Each reload is logged as a channel view in the statistics.
        statsManager.logEvent(StatsWrapperNewsTicker(StatsEvent.PresentNewsTickerChannel, channel.title, channel.link))
        // The load is tied to the view's lifecycle: viewLifecycleOwner throws when there is no
        // view, and the load is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            newsTickerPresenter.loadChannelItems(channel)
        }
    }

    /**
     * Opens the item with this guid (a push or deep link), once the items are loaded.
     */
    fun openItemByGuid(guid: String) {
        val newsAdapter = adapter ?: return
        val position = newsAdapter.findPositionByGuid(guid)
        // NO_POSITION means the guid is not among the loaded items, so nothing opens.
        if (position == androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
            Logger2.logger.warn("NewsTicker -> item $guid not in channel ${channel.guid}")
            return
        }
        binding.recyclerView.scrollToPosition(position)
        // The list scrolls to the item first; a null item at that position opens nothing.
        newsAdapter.getItemAt(position)?.let { openItem(it) }
    }

    private fun openItem(item: NewsTickerItem) {
        // The item is stored before the check so that a login started from showPremiumContent can
        // still open it afterwards.
        itemToOpen = item
        lifecycleScope.launch {
            // The current connection state is passed along with the item.
            newsTickerPresenter.loadNewsTickerItem(item, isConnected())
        }
    }

    // region NewsTickerView

    override fun showNewsTickerItems(items: NewsTickerItemsWithContentTypes) {
        val newsAdapter = adapter ?: return
        // The channel keeps the new list, so setData receives the channel with its items together
        // with the premium content types.
        channel.newsTickerItemList = items.newsTickerItems
        newsAdapter.setData(channel, items.premiumContentTypes)
        // The parent may then hand over a pending guid for this channel, and a non-null guid is
        // opened through openItemByGuid.
        binding.noConnection.layout.visibility = View.GONE
        (parentFragment as? NewsTickerFragment)?.takeItemToOpen(channel.guid)?.let { openItemByGuid(it) }
    }

    /**
     * The premium check allowed the item: it opens in the in-app browser, with the feed's
     * parameters.
     */
    override fun showItem(item: NewsTickerItem) {
        // Clearing the stored item means a later auth result will not reopen this item.
        itemToOpen = null
        statsManager.logEvent(
            StatsWrapperNewsTicker(StatsEvent.PresentNewsTickerItem, channel.title, channel.link, item.guid, item.title, item.link)
        )
        val context = requireActivity()
        // The feed parameters are added off the main thread, and the activity is captured before
        // the launch so the browser can open on Main.
        CoroutineScope(Dispatchers.IO).launch {
            val url = urlHelper.getUrlWithFeedParams(item.link)
            withContext(Dispatchers.Main) {
                // Both flags are off, so the item opens in neither simple browser mode nor the
                // special viewer. The channel's authHeaderType decides whether the access token is
                // sent.
                urlHelper.openInternalUrlInInAppBrowser(context, url, false, false, channel.authHeaderType)
            }
        }
    }

    /**
     * The item is premium content the user may not read yet: the auth view, with the error of a
     * failed login if there was one.
     */
    override fun showPremiumContent(aboResultCode: String?, aboErrorMessage: String?, aboCustomerErrorCode: String?) {
        // Both paths pass authResultLauncher, so a success code comes back to this fragment and
        // opens itemToOpen.
        if (aboResultCode != null) {
            authViewLauncher.openAuthViewWithResult(requireActivity(), authResultLauncher, aboResultCode, aboErrorMessage, aboCustomerErrorCode)
        } else {
            authViewLauncher.openAuthViewDefault(requireActivity(), authResultLauncher)
        }
    }

    override fun showToast(resId: Int) {
        showMessageRes(resId)
    }

    override fun showLoading() {
        if (_binding != null) {
            binding.progressLoading.visibility = View.VISIBLE
        }
    }

    override fun hideLoading() {
        // The parent's refresh indicator is stopped even when there is no view.
        if (_binding != null) {
            binding.progressLoading.visibility = View.GONE
        }
        (parentFragment as? NewsTickerFragment)?.hideRefreshing()
    }

    // endregion

    companion object {
        private const val ARG_CHANNEL = "BUNDLE_NEWSTICKER_CHANNEL"

        /** The result codes of a successful login, purchase or voucher on the auth view. */
        private val AUTH_SUCCESS_CODES = setOf(3080, 3081, 3085)

        /**
         * The channel travels as a parcelable argument, so onCreate can read it again after the
         * fragment is recreated.
         */
        fun newInstance(channel: NewsTickerChannel): NewsTickerChannelFragment = NewsTickerChannelFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_CHANNEL, channel) }
        }
    }
}
