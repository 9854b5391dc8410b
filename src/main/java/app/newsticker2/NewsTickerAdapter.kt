/*
 * Feeds a RecyclerView with news ticker entries from one channel, with ad banners mixed in.
 * setData must run first: it merges the channel's news and ads into one list through mergeWithAds,
 * builds a map from list position to news-only index, and refreshes the whole list.
 * getItemViewType picks a cell layout from each news item's layoutType and from whether the device
 * is a tablet, and onCreateViewHolder inflates the matching holder for that number. Binding a news
 * cell fills its texts and icons and starts an image load, whose result comes back through
 * onImageReady or onImageFailed.
 */
package app.newsticker2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.helpers.AdHelper
import app.support.DateUtil
import app.support.ImageCache
import app.support.ViewHelper
import at.apa.pdfwlclient.data.newsticker.NewsTickerAd
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import at.apa.pdfwlclient.data.newsticker.NewsTickerItem
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger2

class NewsTickerAdapter(
    private val context: Context,
    private val imageUtil: ImageCache,
    private val dateUtil: DateUtil,
    private val viewUtil: ViewHelper,
    private val channelTitle: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ImageCache.ImageCallback {

    /**
     * Read once from resources when the adapter is built; isTablet decides both the view type
     * numbering and how ad positions are remapped.
     */
    private var isTablet = context.resources.getBoolean(R.bool.isTablet)
    /**
     * Used only to hide the hero lead text.
     */
    private var isSevenInchTablet = context.resources.getBoolean(R.bool.isSevenInchTablet)

    /**
     * Built once and shared by every cell; a null here clears the icon image when it is set.
     */
    private val paidContentIcon: VectorDrawableCompat? =
        VectorDrawableCompat.create(context.resources, R.drawable.ic_newsticker_paidcontent, null)

    private val freeContentIcon: VectorDrawableCompat? =
        VectorDrawableCompat.create(context.resources, R.drawable.ic_newsticker_freecontent, null)

    /**
     * Set by setData; its flags decide whether a content icon is shown.
     */
    private var channel: NewsTickerChannel? = null
    /**
     * Content type strings that send a cell down the free content icon path in onBindViewHolder.
     */
    private var premiumContentTypes: Set<String> = setOf()
    /**
     * Merged news and ad entries in display order; adapter positions index straight into this
     * list.
     */
    private var items: List<FeedItem> = ArrayList()
    private var adItems: MutableList<Any> = ArrayList()
    private var itemClickListener: ((NewsTickerItem) -> Unit)? = null
    /**
     * Maps the adapter position of each news entry to its index among news entries only, skipping
     * ads.
     */
    private var itemPositions = mapOf<Int, Int>()

    /*
      One FeedItem is mapped to one cell, Ads and News are different.
     */
    private fun mergeWithAds(
        newsItems: List<NewsTickerItem>,
        ads: List<NewsTickerAd>
    ): List<FeedItem> {
        // Counts ads already inserted, so each ad's position is read against the news list before
        // any ads were added, not against the growing merged list.
        var adIndex = 0
        // Ads are handled in ascending position so the adIndex shift stays correct; for news A, B,
        // C, D and ads at 1 and 3, the phone path gives A, ad, B, C, ad, D, since the second ad
        // goes to 3+1=4.
        val adItems = ads.sortedBy { it.position }
        val feedItems: MutableList<FeedItem> =
            newsItems.map { NewsFeedItem(it) }.toMutableList()
        if (isTablet) {
            val zippedWithAdjustedPositions = adItems.map {
                // Positions 0 and 1 are kept; any higher p becomes 3p-3, so 2 maps to 3, 3 to 6
                // and 4 to 9.
                val pos = if (it.position == 0 || it.position == 1) {
                    it.position
                } else {
                    // Ad positions from 2 upward are remapped for the tablet layout
                    it.position * 2 + (it.position - 3)
                }
                pos to it
            }
            zippedWithAdjustedPositions.forEach { (position, it) ->
                if (position + adIndex >= feedItems.size) {
                    feedItems.add(AdFeedItem(it))
                } else {
                    feedItems.add(position + adIndex, AdFeedItem(it))
                }
                adIndex++
            }
        } else {
            adItems.forEach {
                if (it.position + adIndex >= feedItems.size) {
                    feedItems.add(AdFeedItem(it))
                } else {
                    feedItems.add(it.position + adIndex, AdFeedItem(it))
                }
                adIndex++
            }
        }
        return feedItems
    }

    /**
     * The adapter passes itself as the callback to loadImageFromCache, so a successful load lands
     * here and reveals the view.
     */
    override fun onImageReady(imageView: ImageView) {
        Logger2.logger.debug("onImageLoaded imageView: $imageView")
        imageView?.visibility = View.VISIBLE
    }

    /**
     * On tablet the image keeps its space and gets a fallback color; on phone it is removed and
     * the date gets 12dp bottom padding instead. The phone branch expects the image's parent to be
     * a ConstraintLayout holding the date view.
     */
    override fun onImageFailed(imageView: ImageView) {
        Logger2.logger.warn("onImageLoadFailed imageView: $imageView")
        if (isTablet) {
            imageView?.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.newsticker_list_image_view_fallback_color
                )
            )
        } else {
            imageView?.visibility = View.GONE
            (imageView?.parent as ConstraintLayout)
                .findViewById<TextView>(R.id.newsticker_item_date)
                ?.setPadding(0, 0, 0, viewUtil.dpToPx(12F))
        }
    }

    override fun getItemCount(): Int = items.size

    // 0: hero, 1: second row, 2: third row (tablet only), 3: ad
    override fun getItemViewType(index: Int): Int {
        super.getItemViewType(index)
        val item = items[index]
        // On tablet a layoutType of 1 gives the hero, 2 the second row and any other value the
        // third row; on phone only 1 gives the hero.
        return when (item) {
            is AdFeedItem -> ITEM_VIEW_TYPE_AD
            is NewsFeedItem -> {
                if (isTablet) {
                    when (item.newsTickerItem.layoutType) {
                        1 -> 0
                        2 -> 1
                        else -> 2
                    }
                } else {
                    when (item.newsTickerItem.layoutType) {
                        1 -> 0
                        else -> 1
                    }
                }
            }
        }
    }

    /**
     * Linear scan over the merged list; the result is an adapter position that counts ads, or
     * NO_POSITION when no news item has that guid.
     */
    fun findPositionByGuid(newsTickerItemGuid: String): Int {
        items.forEachIndexed { index, obj ->
            if (obj is NewsFeedItem &&
                obj.newsTickerItem.guid == newsTickerItemGuid
            ) {
                return index
            }
        }
        return RecyclerView.NO_POSITION
    }

    /**
     * Returns null for ad entries and for positions outside the list.
     */
    fun getItemAt(pos: Int): NewsTickerItem? {
        return items.getOrNull(pos).let { item -> (item as? NewsFeedItem)?.newsTickerItem }
    }

    /**
     * Gives -1 for ads and for unknown positions.
     */
    fun getPositionOf(pos: Int): Int {
        return itemPositions[pos] ?: -1
    }

    fun isAdAt(pos: Int): Boolean {
        return items.getOrNull(pos) is AdFeedItem
    }

    /**
     * Replaces all content at once; positions taken before this call no longer hold.
     */
    fun setData(channel: NewsTickerChannel, premiumContentTypes: Set<String>) {
        adItems.clear()

        Logger2.logger.info("NewsTicker -> setData for " + channel.name)

        this.premiumContentTypes = premiumContentTypes
        this.channel = channel
        items = mergeWithAds(channel.items, channel.ads)

        // Pairs each entry with its position, keeps only news, then numbers the survivors from 0,
        // so news at positions 0 and 2 around an ad give {0=0, 2=1}.
        this.itemPositions = items
            .mapIndexed { index, item -> index to item }
            .filter { (_, item) -> item is NewsFeedItem }
            .mapIndexed { index, item -> item.first to index }
            .toMap()

        // A full refresh, since the merge can move every entry.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: ((NewsTickerItem) -> Unit)?) {
        itemClickListener = listener
    }

    /**
     * Only wired up from news cells, so the cast holds.
     */
    private fun onItemClicked(item: FeedItem) {
        itemClickListener?.invoke((item as NewsFeedItem).newsTickerItem)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        // The holder's class was chosen from this entry's view type, so the casts below rely on
        // getItemViewType and onCreateViewHolder agreeing.
        val item = items[index]
        when (item) {
            is AdFeedItem -> {
                (holder as AdViewHolder).bind(item.newsTickerAd, index)
            }
            is NewsFeedItem -> {
                val newsItemViewHolder = holder as NewsItemViewHolder

                newsItemViewHolder.title.text = item.newsTickerItem.title

                // Only tablet hero cells are created as HeroViewHolder, so phone hero cells never
                // show a lead.
                if (newsItemViewHolder is HeroViewHolder) {
                    if (item.newsTickerItem.lead.isNotEmpty() && !isSevenInchTablet) {
                        newsItemViewHolder.leadView.text = item.newsTickerItem.lead
                        newsItemViewHolder.leadView.visibility = View.VISIBLE
                    } else {
                        newsItemViewHolder.leadView.visibility = View.GONE
                    }
                }

                // A type listed in premiumContentTypes, or an empty type, gets freeContentIcon
                // when showFreeContentIcon is set; any other type gets paidContentIcon when
                // showPaidContentIcon is set; otherwise the icon is hidden.
                val type = item.newsTickerItem.contentType
                if (type.isNotEmpty()) {
                    if (premiumContentTypes.contains(item.newsTickerItem.contentType)) {
                        if (channel?.showFreeContentIcon == true) {
                            newsItemViewHolder.paidIcon.setImageDrawable(freeContentIcon)
                            newsItemViewHolder.paidIcon.visibility = View.VISIBLE
                        } else {
                            newsItemViewHolder.paidIcon.visibility = View.GONE
                        }
                    } else {
                        if (channel?.showPaidContentIcon == true) {
                            newsItemViewHolder.paidIcon.setImageDrawable(paidContentIcon)
                            newsItemViewHolder.paidIcon.visibility = View.VISIBLE
                        } else {
                            newsItemViewHolder.paidIcon.visibility = View.GONE
                        }
                    }
                } else {
                    if (channel?.showFreeContentIcon == true) {
                        newsItemViewHolder.paidIcon.setImageDrawable(freeContentIcon)
                        newsItemViewHolder.paidIcon.visibility = View.VISIBLE
                    } else {
                        newsItemViewHolder.paidIcon.visibility = View.GONE
                    }
                }

                if (item.newsTickerItem.category.isNotEmpty()) {
                    newsItemViewHolder.category.text = item.newsTickerItem.category
                    newsItemViewHolder.category.visibility = View.VISIBLE
                } else {
                    newsItemViewHolder.category.visibility = View.GONE
                }

                if (item.newsTickerItem.contentType.isEmpty() && item.newsTickerItem.category.isEmpty()) {
                    newsItemViewHolder.space.visibility = View.GONE
                } else {
                    newsItemViewHolder.space.visibility = View.VISIBLE
                }

                // A null from the formatter hides the date rather than leaving an empty line.
                dateUtil.formatNewsTickerDate(item.newsTickerItem.date)?.let { date ->
                    newsItemViewHolder.date.text = date
                    newsItemViewHolder.date.visibility = View.VISIBLE
                } ?: run {
                    newsItemViewHolder.date.visibility = View.GONE
                }

                // The load runs on the main thread and reports back through onImageReady or
                // onImageFailed, which receive only the ImageView, not the item.
                CoroutineScope(Dispatchers.Main).launch {
                    imageUtil.loadImageFromCache(
                        newsItemViewHolder.image,
                        item.newsTickerItem.imageUrl,
                        false,
                        this@NewsTickerAdapter
                    )
                }

                // Set on every bind so a recycled cell opens the entry it now shows, not its
                // earlier one.
                newsItemViewHolder.root.setOnClickListener {
                    onItemClicked(
                        item
                    )
                }
            }
        }
    }

    /**
     * The second parameter is the view type from getItemViewType, not a list position; a tablet
     * accepts 0 to 2 and the ad type, a phone 0, 1 and the ad type, and any other value throws.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, index: Int): RecyclerView.ViewHolder {
        return if (isTablet) {
            when (index) {
                0 -> HeroViewHolder(
                    LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.item_newsticker_hero_tablet, viewGroup, false)
                )
                1 -> NewsItemViewHolder(
                    LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.item_newsticker_second_tablet, viewGroup, false)
                )
                2 -> NewsItemViewHolder(
                    LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.item_newsticker_third_tablet, viewGroup, false)
                )
                ITEM_VIEW_TYPE_AD -> AdViewHolder(
                    LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.item_newsticker_ad, viewGroup, false)
                )
                else -> throw IllegalStateException("Unsupported view type")
            }
        } else {
            when (index) {
                // Phone hero cells use the plain holder, so they have no lead view.
                0 -> NewsItemViewHolder(
                    LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.item_newsticker_hero_phone, viewGroup, false)
                )
                1 -> NewsItemViewHolder(
                    LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.item_newsticker_second_phone, viewGroup, false)
                )
                ITEM_VIEW_TYPE_AD -> AdViewHolder(
                    LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.item_newsticker_ad, viewGroup, false)
                )
                else -> throw IllegalStateException("Unsupported view type")
            }
        }
    }

    /**
     * Ad holders drop their ad view here so that the next bind creates a fresh one.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is AdViewHolder) {
            holder.recycle()
        }
    }

    /**
     * Each news layout inflated in onCreateViewHolder must contain all of these ids.
     */
    private open class NewsItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root: ConstraintLayout = itemView.findViewById(R.id.newsticker_item_root)
        val title: TextView = itemView.findViewById(R.id.newsticker_item_title)
        val category: TextView = itemView.findViewById(R.id.newsticker_item_category)
        val date: TextView = itemView.findViewById(R.id.newsticker_item_date)
        val paidIcon: ImageView = itemView.findViewById(R.id.newsticker_item_paidcontent_icon)
        val image: ImageView = itemView.findViewById(R.id.newsticker_item_image)
        val space: Space = itemView.findViewById(R.id.newsticker_space)
    }

    private class HeroViewHolder(itemView: View) : NewsItemViewHolder(itemView) {
        val leadView: TextView = itemView.findViewById(R.id.newsticker_item_lead)
    }

    /**
     * Inner so it can reach the adapter's context, viewUtil and channelTitle.
     */
    private inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val adContainer: FrameLayout =
            itemView.findViewById(R.id.newsticker_item_ad_root)
        /**
         * Screen width from the first element of getScreenSize; adHeight converts it to dp and
         * passes it to AdHelper.createAdView.
         */
        private val adWidth: Int = viewUtil.getScreenSize(context)[0]
        private val adHeight: Int = viewUtil.pxToDp(adWidth.toFloat()).toInt()

        private var adView: View? = null

        fun bind(newsTickerAd: NewsTickerAd, position: Int) {
            Logger2.logger.debug("MobileAds ->  NewsTickerBanner (pos=$position, $channelTitle) -> bind")

            // On every bind the container is emptied and resized to the ad's height, which is
            // given in dp.
            adContainer.removeAllViews()

            adContainer.layoutParams.height =
                viewUtil.dpToPx(newsTickerAd.height.toFloat())

            // An ad view is built only while none is held; recycle clears it, so a bind after
            // recycling creates a new one. A null result leaves the container empty.
            if (adView == null) {
                adView = AdHelper.createAdView(
                    context,
                    adHeight,
                    newsTickerAd.height,
                    position,
                    newsTickerAd.adUnitId,
                    channelTitle
                )
                    ?.apply {
                        adContainer.addView(this)
                    }
            }
        }

        /**
         * Hands the view to AdHelper.prepareView and then drops the reference.
         */
        fun recycle() {
            Logger2.logger.debug("MobileAds ->  NewsTickerBanner -> recycle AdViewHolder ${adView?.tag}")
            adView?.let { AdHelper.prepareView(it) }
            adView = null
        }
    }

    companion object {

        const val SPAN_COUNT = 8

        /**
         * Placed after the news view types 0 to 2 so the numbers never collide.
         */
        private const val ITEM_VIEW_TYPE_AD = 3
    }
}
