/*
 * Feeds the article reader's table-of-contents drawer. One flat list holds section headers
 * (AuthViewRequest) and article rows (AddOnView), which are bound into two layouts and colored for
 * dark or light mode. The row whose newsItemId matches the current article gets a highlight bar.
 * setContentList and setCurrentNewsItem store the selected id and call scrollToCurrentItem, which
 * rebinds the old and new highlighted rows and scrolls the new one into view. onBindViewHolder
 * records where the highlight landed in selectedPosition. Row taps update the selected id and go
 * to the ItemClickListener passed in initAdapter, which also supplies the RecyclerView and
 * preferences the adapter reads.
 */
package at.apa.pdfwlclient.ui.articlereader

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.whitelabel.R
import contentdrawer.AddOnView
import contentdrawer.AuthViewRequest
import contentdrawer.ContentItem
import app.prefs.AppPreferences
import logging.Logger2

// main RecyclerView adapter with ItemClickListener
class ContentDrawerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * setContentList assigns the caller's list itself, so the adapter and the caller share one
     * list object; getItemViewType, getItemCount and onBindViewHolder all index into it.
     */
    private var items: MutableList<ContentItem> = mutableListOf()
    /**
     * Highest position that has played the slide-in animation since the last setContentList;
     * resetting it to NO_POSITION (-1) lets position 0 animate again.
     */
    private var lastAnimatedPosition = RecyclerView.NO_POSITION
    /**
     * Id of the article to highlight, compared against each AddOnView's newsItemId during binding.
     */
    private var selectedNewsItemId: String = ""
    /**
     * Position where the highlighted row was last bound, so scrollToCurrentItem can rebind it and
     * clear its highlight once the selection moves.
     */
    private var selectedPosition: Int = RecyclerView.NO_POSITION
    private var itemClickListener: ItemClickListener? = null
    private var recyclerView: RecyclerView? = null
    private var preferencesHelper: AppPreferences? = null
    /**
     * Gate for animateItemEntry; setContentList turns it on, and callers may turn it off through
     * setAnimationEnabled.
     */
    private var animationEnabled: Boolean = false

    // entry point like drawerlistener
    interface ItemClickListener {
        /**
         * position is the adapter position captured when the row was bound, not looked up at click
         * time.
         */
        fun onItemClicked(position: Int, newsItemId: String)
    }

    // Delegate ViewHolder for section header
    class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_articlereader_content_sectiontitle)
    }

    // Delegate ViewHolder for row / item
    class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootLayout: ConstraintLayout =
            itemView.findViewById(R.id.root_articlereader_content_row)
        val titleText: TextView = itemView.findViewById(R.id.tv_articlereader_content_rowtitle)
        val leadText: TextView = itemView.findViewById(R.id.tv_articlereader_content_rowtext)
        val selectionView: View = itemView.findViewById(R.id.v_articlereader_selection)
    }

    // pass managers and callbacks
    fun initAdapter(
        itemClickListener: ItemClickListener,
        recyclerView: RecyclerView?,
        preferencesHelper: AppPreferences
    ) {
        Logger2.logger.log("ArticleReader -> ContentDrawer -> initContentAdapter")
        this.itemClickListener = itemClickListener
        this.recyclerView = recyclerView
        this.preferencesHelper = preferencesHelper
    }

    // refresh the previously selected row and scroll to the current news item
    private fun scrollToCurrentItem() {
        // Rebinding the previously highlighted row lets onBindViewHolder see the new
        // selectedNewsItemId and paint that row's bar transparent.
        notifyItemChanged(selectedPosition)
        recyclerView?.let { rv ->
            items.forEachIndexed { index, contentItem ->
                if (contentItem is AddOnView && contentItem.newsItemId == selectedNewsItemId) {
                    Logger2.logger.log("ArticleReader -> ContentDrawer -> scrollToCurrentNewsItem: $index/$itemCount")
                    // Only the first matching AddOnView is rebound and scrolled to; the return
                    // stops the loop, and when nothing matches, nothing scrolls.
                    notifyItemChanged(index)
                    // The cast fails if the RecyclerView uses a layout manager that is not a
                    // LinearLayoutManager.
                    val layoutManager = rv.layoutManager as LinearLayoutManager
                    // Places the row 200 pixels below the top of the list rather than flush with
                    // the edge; for example, index 12 ends up with its top at y=200.
                    layoutManager.scrollToPositionWithOffset(index, 200)
                    return
                }
            }
        }
    }

    // 0 = section header, 1 = content row
    override fun getItemViewType(position: Int): Int {
        // View type 0 inflates the section header layout and 1 the row layout in
        // onCreateViewHolder; every item that is not an AuthViewRequest becomes a row.
        return when (items[position]) {
            is AuthViewRequest -> 0
            else -> 1
        }
    }

    override fun getItemCount(): Int = items.size

    // update data and scroll to current article
    fun setContentList(contentDrawerList: MutableList<ContentItem>, newsItemId: String) {
        Logger2.logger.log("ArticleReader -> ContentDrawer -> setContentList and newsItemId=$newsItemId")
        items = contentDrawerList
        // Re-enabling animation together with the reset of lastAnimatedPosition below makes the
        // new list slide in from its first row.
        setAnimationEnabled(true)

        lastAnimatedPosition = RecyclerView.NO_POSITION
        // Cleared because old positions do not apply to the new list; binding sets it again when
        // the highlighted row appears.
        selectedPosition = RecyclerView.NO_POSITION
        selectedNewsItemId = newsItemId

        // Reset the variables before notifying the data change and constantly scroll to current position
        notifyDataSetChanged()
        // Runs after notifyDataSetChanged so the search and scroll use the new items; if
        // initAdapter has not yet supplied a RecyclerView, no scroll happens.
        scrollToCurrentItem()
    }

    fun setCurrentNewsItem(newsItemId: String) {
        Logger2.logger.log("ArticleReader -> ContentDrawer -> setCurrentNewsItem: $newsItemId")
        // Only the id changes here; the list and the animation state stay as they are.
        selectedNewsItemId = newsItemId
        scrollToCurrentItem()
    }

    // on demand toggle of animation
    fun setAnimationEnabled(enabled: Boolean) {
        animationEnabled = enabled
    }

    // create needed ViewHolder depending on ViewType
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Must agree with the numbers returned by getItemViewType, since onBindViewHolder casts
        // the holder by item type.
        return when (viewType) {
            0 -> SectionViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.articlereader_drawer_contentsection, parent, false)
            )
            else -> RowViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.articlereader_drawer_contentrow, parent, false)
            )
        }
    }

    // fill the ViewHolders with the incoming data
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        when (item) {
            is AuthViewRequest -> {
                (holder as SectionViewHolder).titleView.text = item.title
                // Before initAdapter the preferences are null, so the comparison is false and
                // light-mode colors are used.
                if (preferencesHelper?.isArticleReaderDarkMode() == true)
                    holder.titleView.setTextColor(
                        ContextCompat.getColor(
                            holder.titleView.context,
                            R.color.articlereader_drawer_content_section_text_darkmode
                        )
                    )
                else holder.titleView.setTextColor(
                    ContextCompat.getColor(
                        holder.titleView.context,
                        R.color.articlereader_drawer_content_section_text
                    )
                )
            }
            is AddOnView -> {
                (holder as RowViewHolder).also {
                    it.titleText.text = item.title
                    it.leadText.text = item.lead

                    // The listener captures item and position from this bind and only records the
                    // id and forwards it; the highlight itself changes when the list is rebound.
                    it.rootLayout.setOnClickListener { _ ->
                        // pass the clicked newsItemId to the listener
                        selectedNewsItemId = item.newsItemId
                        itemClickListener?.onItemClicked(position, selectedNewsItemId)
                    }

                    if (preferencesHelper?.isArticleReaderDarkMode() == true) {
                        it.titleText.setTextColor(
                            ContextCompat.getColor(
                                it.titleText.context,
                                R.color.articlereader_drawer_content_row_title_text_darkmode
                            )
                        )
                        it.leadText.setTextColor(
                            ContextCompat.getColor(
                                it.leadText.context,
                                R.color.articlereader_drawer_content_row_lead_text_darkmode
                            )
                        )
                    } else {
                        it.titleText.setTextColor(
                            ContextCompat.getColor(
                                it.titleText.context,
                                R.color.articlereader_drawer_content_row_title_text
                            )
                        )
                        it.leadText.setTextColor(
                            ContextCompat.getColor(
                                it.leadText.context,
                                R.color.articlereader_drawer_content_row_lead_text
                            )
                        )
                    }

                    // Color the selected item
                    if (selectedNewsItemId == item.newsItemId) {
                        // Each time the matching row is bound, its position is remembered; if
                        // several rows share the id, the last one bound wins.
                        selectedPosition = position
                        it.selectionView.setBackgroundColor(
                            ContextCompat.getColor(
                                it.selectionView.context,
                                R.color.articlereader_drawer_content_selection
                            )
                        )
                    } else it.selectionView.setBackgroundColor(
                        ContextCompat.getColor(
                            it.selectionView.context,
                            android.R.color.transparent
                        )
                    )
                }
            }
        }

        // Runs for both view types after binding, so headers and rows animate alike.
        animateItemEntry(position, holder.itemView)
    }

    // manage item animations
    private fun animateItemEntry(position: Int, itemView: View) {
        // Each position animates at most once per list. For example, after a reset, binding 0 to 5
        // animates all six and sets the mark to 5, and rebinding 3 later does not animate.
        if (position > lastAnimatedPosition && animationEnabled) {
            itemView.startAnimation(
                AnimationUtils.loadAnimation(itemView.context, R.anim.slide_in_right)
            )
            lastAnimatedPosition = position
        }
    }
}
