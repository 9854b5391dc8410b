/*
 * Loads a news-ticker channel's items through the URL helper, reorders them so items with images
 * come first, assigns display priorities, and hands the result to the view. It also opens a single
 * item: it checks connectivity, then runs the premium content check, which leads to showing the
 * item, a toast or the paywall. Every view call is null-safe, so results are simply dropped when
 * no view is attached. Reordering must run before the priorities are set, because priorities
 * depend only on position.
 */
package app.newsticker2

import app.prefs.AppPreferences
import app.support.UrlHelper
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import at.apa.pdfwlclient.data.newsticker.NewsTickerItem
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import newsticker.NewsTickerItemsWithContentTypes
import premium.PremiumContentChecker
import java.util.ArrayList
import java.util.Collections

class NewsTickerPresenter(
    private val preferences: AppPreferences,
    private val urlHelper: UrlHelper,
    private val paidContentManager: PremiumContentChecker
) : BasePresenter<NewsTickerView>() {

    /**
     * Priority comes from list position alone. On a tablet, 5 items get 1,2,2,3,3; on a phone they
     * get 1,2,2,2,2. If there is no view or context, isTablet is null, so `true == isTablet` is
     * false and the phone rule applies.
     */
    private fun applyItemPriorities(items: List<NewsTickerItem>) {
        // Determine if it is a tablet or smartphone
        val isTablet = view?.context?.resources?.getBoolean(R.bool.isTablet)

        // Set priority for each item
        for (i in items.indices) {
            val item = items[i]
            if (true == isTablet) {  // TABLET
                when (i) {
                    0 -> item.priority = 1
                    1,
                    2 -> item.priority = 2
                    else -> item.priority = 3
                }
            } else { // SMARTPHONE
                if (i == 0) {
                    item.priority = 1
                } else {
                    item.priority = 2
                }
            }
        }

    }

    /**
     * Fills the first three slots with image items; on a phone, only the first slot. For example,
     * take [A, B(img), C, D(img)] on a tablet. At i=0, B is swapped with A, giving [B,A,C,D]. At
     * i=1, D is swapped with A, giving [B,D,C,A]. At i=2, nothing happens because only two items
     * have images.
     */
    private fun orderItemsWithImagesToFront(items: MutableList<NewsTickerItem>) {
        // Run through items and make sure that the first items have images
        val itemsWithImages = ArrayList<NewsTickerItem>()
        items.forEach { item ->
            if (item.imageUrl.isNotEmpty()) {
                itemsWithImages.add(item)
            }
        }

        run loop@{
            (0..2).forEach { i ->
                if (i < items.size && i < itemsWithImages.size) {

                    if (items[i].imageUrl.isEmpty()) {
                        // Move item with image to ith position
                        val imgItem = itemsWithImages[i]
                        // indexOf finds the item by equality and reads the current list, so it
                        // reflects earlier swaps.
                        val itemPos = items.indexOf(imgItem)
                        Logger2.debug("NewsTicker -> orderItemsWithImagesToFront swap pos=$i with pos=$itemPos")
                        // Swap items
                        Collections.swap(items, i, itemPos)
                    }

                    // On SMARTPHONE -> we need an image only for the first item
                    val isTablet = view?.context?.resources?.getBoolean(R.bool.isTablet)
                    // A null isTablet, meaning no attached view, does not stop the loop, so all
                    // three slots are processed. The stop applies only after an index that passed
                    // the bounds check.
                    if (false == isTablet) {
                        Logger2.debug("NewsTicker -> orderItemsWithImagesToFront stop after first item on phone")
                        // Returning to the `loop` label leaves the whole run block, which ends the
                        // forEach early.
                        return@loop
                    }
                }
            }
        }

    }

    /**
     * Each view update is switched to the Main dispatcher. Every outcome hides the loading
     * indicator it showed.
     */
    suspend fun loadNewsTickerItem(item: NewsTickerItem, hasInternet: Boolean) {

        withContext(Dispatchers.Main) {
            view?.showLoading()
        }

        ////
        // No internet
        ////
        if (hasInternet.not()) {
            withContext(Dispatchers.Main) {
                view?.showError(R.string.no_internet_connection_no_function)
                view?.hideLoading()
            }
            // Without internet, the premium check is never reached.
            return
        }

        ////
        // Check if it is allowed to show this item
        ////
        paidContentManager.runPremiumContentCheck(
            item.paidContentType,
            {
                // Allowed
                withContext(Dispatchers.Main) {
                    // The three callbacks stand for allowed, not allowed, and paywall needed. Only
                    // the paywall callback receives product and store details to pass on to the
                    // view.
                    view?.showItem(item)
                    view?.hideLoading()
                }
            },
            {
                // Not allowed
                withContext(Dispatchers.Main) {
                    view?.showToast(R.string.error_premiumcontent_not_allowed)
                    view?.hideLoading()
                }
            },
            { productType, storeId, storeType ->
                // Paywall necessary
                withContext(Dispatchers.Main) {
                    view?.showPremiumContent(productType, storeId, storeType)
                    view?.hideLoading()
                }
            }
        )
    }

    /**
     * Unlike loadNewsTickerItem, this method calls the view without switching dispatchers, so the
     * caller's context is used for those calls.
     */
    suspend fun loadChannelItems(channel: NewsTickerChannel) {

        view?.showLoading()

        when (val result = urlHelper.parseNewsTickerItemsForChannel(channel.url)) {

            //// Channel parsed
            is RemoteResult.Success -> {
                // Missing premium content types in preferences become an empty set. The parsed
                // list is copied into a mutable list so it can be reordered in place.
                val channelsResult: NewsTickerItemsWithContentTypes =
                    NewsTickerItemsWithContentTypes(result.data.toMutableList(), preferences.premiumContentTypes ?: emptySet())
                Logger2.debug("NewsTicker -> parseNewsTickerItemsForChannel (" + channel.title + ") successful, " +
                        "No. of channels: " + channelsResult.newsTickerItems.size + ", " +
                        "premium content types: " + channelsResult.premiumContentTypes)

                // Re-order items: put items that have a valid image at the front of the list
                orderItemsWithImagesToFront(channelsResult.newsTickerItems)

                // Set item priority
                applyItemPriorities(channelsResult.newsTickerItems)

                // Pass result -> view
                view?.showNewsTickerItems(channelsResult)
                view?.hideLoading()
            }

            //// Error during channel parsing
            is RemoteResult.Failure -> {
                // A failure is only logged; the view gets no error message, just the loading
                // indicator hidden.
                val e = result.error
                Logger2.error("NewsTicker -> parseNewsTickerItemsForChannel (" + channel.title + ") error " + e.message)

                view?.hideLoading()
            }
        }

    }

}
