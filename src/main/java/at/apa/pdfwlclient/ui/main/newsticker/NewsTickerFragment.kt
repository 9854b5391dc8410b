/*
 * Shows the news ticker's channels as ViewPager2 pages and their titles as tabs in the activity's
 * TabLayout, which this fragment shows and hides itself. The presenter loads the channels through
 * loadRows and hands them back in showNewsTicker, which builds a new adapter and tab mediator each
 * time. A push or deep link is kept in channelIdToShow and itemIdToOpen: selectChannel moves the
 * pager to that channel, and takeItemToOpen gives the item out once. While channels is empty,
 * nothing is shown and refresh does nothing, so an empty list means "not loaded yet".
 */
package at.apa.pdfwlclient.ui.main.newsticker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.newsticker2.NewsTickerChannelsView
import app.newsticker2.NewsTickerPresenter2
import app.stats.StatsWrapperDefault
import app.support.NoConnectionConfig
import app.ui.binding.NewsTickerBinding
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger2

/**
 * The news ticker tab: its channels as pages (NewsTickerChannelFragment), their titles as the
 * tabs under the main toolbar. A push or deep link can name a channel and an item to open.
 */
class NewsTickerFragment : MainBaseFragment(), NewsTickerChannelsView {

    /**
     * Attached to this fragment in onViewCreated and detached in onDestroyView; it calls the view
     * methods below.
     */
    @Inject
    lateinit var newsTickerPresenter2: NewsTickerPresenter2

    /**
     * Set in onCreateView and cleared in onDestroyView; presenter callbacks check it for null
     * because results can arrive after the view is gone.
     */
    private var _binding: NewsTickerBinding? = null

    // Valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!

    /**
     * The channels of the current pages; reset to empty in onDestroyView so that loadRows loads
     * them again for a new view.
     */
    private var channels: List<NewsTickerChannel> = emptyList()
    /**
     * Links the activity's tabs to this pager; it must be detached before a new one is attached or
     * the view ends, or the tabs stay bound to an old pager.
     */
    private var tabMediator: TabLayoutMediator? = null

    /** The channel to show and the item to open in it, from a push or deep link. */
    private var channelIdToShow: String? = null
    /**
     * Cleared by takeItemToOpen once it has been handed out, so the item opens only once.
     */
    private var itemIdToOpen: String? = null

    /**
     * Looked up in the activity on every use; null when the fragment is detached or the activity's
     * layout has no such view.
     */
    private val tabLayout: TabLayout? get() = activity?.findViewById(R.id.tabLayout_newsTicker)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentComponent.inject(this)
        // Arguments are read only on first creation; after a recreation both fields stay null, so
        // the link's channel and item are not applied again.
        if (savedInstanceState == null) {
            channelIdToShow = arguments?.getString(ARG_CHANNEL_ID)
            itemIdToOpen = arguments?.getString(ARG_ITEM_ID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = NewsTickerBinding.bind(inflater.inflate(R.layout.fragment_newsticker, container, false))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        newsTickerPresenter2.attachView(this)
        // Binds the offline layout; showNoConnectionIfOffline makes it visible and loadRows hides
        // it again.
        viewHelper.bindNoConnection(NoConnectionConfig.NewstickerOffline, binding.noConnection.layout)
        binding.swipeToRefresh.setOnRefreshListener {
            // Reloads only the page on screen. Offline or before any channel is loaded, the
            // spinner is stopped at once so it does not keep turning.
            if (isConnected() && channels.isNotEmpty()) {
                currentPage()?.reload()
            } else {
                hideRefreshing()
            }
        }
    }

    override fun onDestroyView() {
        // Detaches the tabs from the pager whose view is going away; the shared tab bar is then
        // hidden because it belongs to the activity and would otherwise stay on screen.
        tabMediator?.detach()
        tabMediator = null
        tabLayout?.visibility = View.GONE
        newsTickerPresenter2.detachView()
        channels = emptyList()
        super.onDestroyView()
        _binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The tab bar is shown only when this fragment is visible and has channels; an empty list
        // keeps it hidden even when the fragment is shown.
        tabLayout?.visibility = if (!hidden && channels.isNotEmpty()) View.VISIBLE else View.GONE
    }

    // region loading

    override fun onShelfVisible() {
        statsManager.logEvent(StatsWrapperDefault(StatsEvent.NewsTicker))
        // Before the channels are loaded, the tab bar stays hidden; showNewsTicker shows it later.
        if (channels.isNotEmpty()) {
            tabLayout?.visibility = View.VISIBLE
        }
    }

    override fun loadRows() {
        binding.noConnection.layout.visibility = View.GONE
        // Loads only once per view: once channels are set, calling loadRows again just hides the
        // offline layout.
        if (channels.isEmpty()) {
            lifecycleScope.launch {
                newsTickerPresenter2.loadContentTypesAndParseNewsTicker()
            }
        }
    }

    override fun showNoConnectionIfOffline() {
        // Content that is already shown is not covered by the offline layout; only an empty screen
        // shows it.
        if (_binding != null && channels.isEmpty()) {
            binding.noConnection.layout.visibility = View.VISIBLE
        }
    }

    override fun hideRefreshing() {
        if (_binding != null) {
            binding.swipeToRefresh.isRefreshing = false
        }
    }

    override fun showProgress() {
        if (_binding != null) {
            binding.progressLoading.visibility = View.VISIBLE
        }
    }

    override fun hideProgress() {
        if (_binding != null) {
            binding.progressLoading.visibility = View.GONE
        }
    }

    // endregion

    /**
     * The channels were loaded: one page each, and the channel a push or deep link named is
     * selected.
     */
    override fun showNewsTicker(channels: List<NewsTickerChannel>) {
        // Channels that arrive after the view is destroyed are dropped.
        if (_binding == null) return
        Logger2.logger.info("NewsTicker -> showNewsTicker: ${channels.map { it.title }}")
        this.channels = channels
        tabMediator?.detach()
        // A new adapter replaces all pages; the old mediator was detached first so the tabs
        // rebuild from this adapter.
        binding.viewPager.adapter = ChannelPagerAdapter(this, channels)
        tabLayout?.let { tabs ->
            tabMediator = TabLayoutMediator(tabs, binding.viewPager) { tab, position ->
                tab.text = channels[position].title
            }.also { it.attach() }
            // The fragment may be hidden behind another tab of the main screen while loading; then
            // the tab bar stays hidden until onHiddenChanged shows it.
            tabs.visibility = if (isHidden) View.GONE else View.VISIBLE
        }
        // Applies a pending push or deep link now that the pages exist.
        selectChannel()
    }

    /**
     * Shows the channel [channelId] and opens its item [itemId] (push, deep link); without a
     * channel the first one is shown.
     */
    fun showNewsTickerItem(channelId: String?, itemId: String?) {
        // Stored first so that, if the channels are not loaded yet, showNewsTicker applies them
        // after loading.
        channelIdToShow = channelId
        itemIdToOpen = itemId
        if (channels.isNotEmpty()) {
            // Only a page that is already resumed gets the item here; any other page leaves it in
            // itemIdToOpen, where takeItemToOpen still holds it for that channel.
            selectChannel()
            // A page that exists already has its items: it opens the item now.
            childFragmentManager.fragments.filterIsInstance<NewsTickerChannelFragment>()
                .firstOrNull { it.channel.guid == channelId && it.isResumed }
                ?.let { page -> takeItemToOpen(page.channel.guid)?.let { page.openItemByGuid(it) } }
        }
    }

    private fun selectChannel() {
        // A null or unknown channel id gives -1 and leaves the pager on its current page; for
        // example, id "b" in channels [a, b, c] gives index 1.
        val index = channels.indexOfFirst { it.guid == channelIdToShow }
        if (index >= 0) {
            // false jumps to the page without scrolling through the pages in between.
            binding.viewPager.setCurrentItem(index, false)
        }
    }

    /**
     * The item the page of this channel is to open, once (push, deep link).
     */
    fun takeItemToOpen(channelId: String): String? {
        // Another channel's page gets null and leaves the item in place. Example: with channel "a"
        // and item "x" stored, takeItemToOpen("b") returns null, takeItemToOpen("a") returns "x",
        // and a second call for "a" returns null.
        if (channelId != channelIdToShow) return null
        val itemId = itemIdToOpen
        itemIdToOpen = null
        return itemId
    }

    private fun currentPage(): NewsTickerChannelFragment? {
        // The pager's fragments are children of this fragment and have no lookup by position, so
        // the page is found by the guid of the channel at the current position; it is null while
        // that page is not yet created.
        val channel = channels.getOrNull(binding.viewPager.currentItem) ?: return null
        return childFragmentManager.fragments.filterIsInstance<NewsTickerChannelFragment>()
            .firstOrNull { it.channel.guid == channel.guid }
    }

    /**
     * Keeps the list it was built with; showNewsTicker builds a new adapter for every new list
     * instead of changing this one.
     */
    private class ChannelPagerAdapter(fragment: Fragment, private val channels: List<NewsTickerChannel>) :
        FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = channels.size

        override fun createFragment(position: Int): Fragment = NewsTickerChannelFragment.newInstance(channels[position])
    }

    companion object {
        private const val ARG_CHANNEL_ID = "BUNDLE_NEWSTICKER_CHANNEL_ID"
        private const val ARG_ITEM_ID = "BUNDLE_NEWSTICKER_ITEM_ID"

        /**
         * Null ids are stored as null, and onCreate then reads them back as no link.
         */
        fun newInstance(channelId: String? = null, itemId: String? = null): NewsTickerFragment =
            NewsTickerFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CHANNEL_ID, channelId)
                    putString(ARG_ITEM_ID, itemId)
                }
            }
    }
}
