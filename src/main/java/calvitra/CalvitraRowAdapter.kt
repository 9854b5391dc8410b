/*
 * Feeds a vertical list of carousel rows: each row config becomes a RowViewHolder showing a title,
 * an optional see-all link and a horizontal RecyclerView driven by an IssueItemAdapter obtained
 * from the factory on every bind. Callers append configs and the adapter binds them by position.
 * Every issue adapter handed out is tracked so its subscriptions can be stopped when its view is
 * recycled or when releaseIssueAdapters is called. With the hero feature on, the first row is
 * taller and uses highlighted colors. Snap positions are written back into each config, so a
 * rebound row resumes its scroll.
 */
package calvitra

import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.issues.IssueItemAdapter
import app.issues.IssueListType
import app.issues.IssueItemAdapterFactory
import logging.AppLogger
import app.prefs.AssetsHelper
import app.support.ViewHelper
import app.ui.binding.CarouselWidgetBinding
import at.apa.pdfwlclient.data.model.api.CalvitraRowConfig
import at.apa.pdfwlclient.whitelabel.R

class CalvitraRowAdapter(
    private val assetsHelper: AssetsHelper,
    private val viewUtil: ViewHelper,
) :
        RecyclerView.Adapter<CalvitraRowAdapter.RowViewHolder>() {

    /**
     * Must be assigned before the first bind, since every bind calls it through
     * createIssueItemAdapter; reading it unset throws.
     */
    lateinit var issueItemAdapterFactory: IssueItemAdapterFactory

    /**
     * Receives the config of the row whose see-all link was tapped; while null, taps do nothing.
     */
    var rowClickListener: ((CalvitraRowConfig) -> Unit)? = null

    private val rowConfigs = mutableListOf<CalvitraRowConfig>()
    /**
     * Adapters given to bound holders, kept so their subscriptions can be unregistered; entries
     * leave this list only in onViewRecycled.
     */
    private val issueItemAdapters = mutableListOf<IssueItemAdapter>()

    fun addRowConfig(rowConfig: CalvitraRowConfig) {
        // Only appends; unlike clear, no change notification is sent, so the caller has to refresh
        // the list.
        rowConfigs.add(rowConfig)
    }

    fun getRowConfigs(): List<CalvitraRowConfig> {
        // Returns the backing list itself, so later adds and clears show through.
        return rowConfigs
    }

    fun clear() {
        rowConfigs.clear()
        notifyDataSetChanged()
    }

    /**
     * Invoked once per bind; the returned adapter is the one tracked and later unregistered.
     */
    fun createIssueItemAdapter(rowIndex: Int): IssueItemAdapter {
        return issueItemAdapterFactory(IssueListType.CALVITRA, rowIndex)
    }

    override fun getItemCount(): Int {
        return rowConfigs.size
    }

    // A first row without any issue response counts as having issues
    fun hasNoIssues(): Boolean {
        // For example, a first row whose response holds an empty list yields true, but a null
        // response yields false because null == true is false.
        return rowConfigs.isEmpty()
                || rowConfigs[0].shelfIssuesResponse?.issueResponse?.isEmpty() == true
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        holder.bind(rowConfigs[position], position)
        AppLogger.d("CalviTraRowAdapter onBindViewHolder pos=$position, title=${rowConfigs[position].title}, holder.issueItemAdapter=${holder.issueItemAdapter}")
        // Tracked so releaseIssueAdapters and onViewRecycled can stop its subscriptions.
        issueItemAdapters.add(holder.issueItemAdapter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_calvitra_row, parent, false)
        return RowViewHolder(v)
    }

    fun releaseIssueAdapters() {
        // Unregisters the tracked adapters but leaves them in the list, so a later recycle still
        // finds and removes each one.
        issueItemAdapters.forEach {
            it.unregisterSubscriptions()
        }
    }

    override fun onViewRecycled(holder: RowViewHolder) {
        super.onViewRecycled(holder)
        AppLogger.d("CalviTraRowAdapter onViewRecycled holder.issueItemAdapter=${holder.issueItemAdapter}")
        // Stops subscriptions before the holder is reused for another row; relies on bind having
        // set the lateinit adapter.
        holder.issueItemAdapter.unregisterSubscriptions()
        issueItemAdapters.remove(holder.issueItemAdapter)
    }

    inner class RowViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * Replaced on every bind and unset before the first one.
         */
        lateinit var issueItemAdapter: IssueItemAdapter
        private val binding = CarouselWidgetBinding.bind(v)
        private val layoutManager =
                LinearLayoutManager(binding.recyclerView.context, LinearLayoutManager.HORIZONTAL, false)

        /**
         * Null until the first bind; see-all taps and snap callbacks do nothing while it is null.
         */
        private var rowConfig: CalvitraRowConfig? = null

        /**
         * Spaces carousel items horizontally and, in the hero row, moves every item except the
         * first down by the height the first issue gains.
         */
        private val itemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val count = state.itemCount
                val pos = parent.getChildAdapterPosition(view)

                val start = view.resources.getDimension(R.dimen.issues_calvitra_carousel_start_margin).toInt()
                val end = view.resources.getDimension(R.dimen.issues_calvitra_carousel_end_margin).toInt()
                val between = view.resources.getDimension(R.dimen.issues_calvitra_item_separator_space).toInt()

                // bindingAdapterPosition is this row's position in the outer adapter, so only the
                // first row gets an offset. Example: a fixed height of 300 with divisor 2 gives
                // 150; a factor of 1.4 gives 210, so later items move down by 60.
                val highlightedIssueOffset = if (assetsHelper.isHeroIssueEnabled() && bindingAdapterPosition == 0) {
                    val fixedHeight =
                            (view.resources.getDimension(R.dimen.calvitra_recyclerview_fixed_height) /
                                    ResourcesCompat.getFloat(parent.resources,
                                                    R.dimen.calvitra_fixedissueheight_divisor))
                                    .toInt()

                    val highlightedHeight =
                            ((fixedHeight * ResourcesCompat.getFloat(parent.resources, R.dimen.calvitra_heroissue_issue_factor))).toInt()

                    highlightedHeight - fixedHeight
                } else 0

                // With 5 items, position 0 gets the start margin, position 4 the end margin and 1
                // to 3 the separator on both sides; a single item takes only the first branch and
                // gets no end margin.
                if (pos == 0) {
                    outRect.set(start, 0, between, 0)
                } else if (pos == count - 1) {
                    outRect.set(between, highlightedIssueOffset, end, 0)
                } else {
                    outRect.set(between, highlightedIssueOffset, between, 0)
                }
            }
        }

        init {
            // The listener reads rowConfig at tap time, so it follows whatever row the holder is
            // currently bound to.
            binding.seeAll.setOnClickListener { invokeRowClick(this@RowViewHolder, this@CalvitraRowAdapter, it) }
            binding.recyclerView.layoutManager = layoutManager
            binding.recyclerView.setHasFixedSize(true)
            // Each snap stores the snapped position into the current row config.
            SnapToPositionHelper(Gravity.START, false, this@RowViewHolder::setSnappedPosition)
                    .attachToRecyclerView(binding.recyclerView)
        }

        private fun invokeRowClick(holder: RowViewHolder, adapter: CalvitraRowAdapter, view: View) {
            holder.rowConfig?.let {
                adapter.rowClickListener?.invoke(it)
            }
        }

        private fun setSnappedPosition(position: Int) {
            rowConfig?.snappedToPosition = position
        }

        fun bind(rowConfig: CalvitraRowConfig, rowIndex: Int) {
            this.rowConfig = rowConfig
            this.issueItemAdapter = createIssueItemAdapter(rowIndex)

            binding.categoryText.text = rowConfig.title
            // Only an explicit true shows the link; false and null hide it.
            binding.seeAll.visibility = if (rowConfig.showAll == true) View.VISIBLE else View.GONE
            // An empty or missing label falls back to the default string.
            binding.seeAll.text = if (rowConfig.showAllLabel.isNullOrEmpty()) {
                binding.root.context.getString(R.string.shelf_seeall)
            } else {
                rowConfig.showAllLabel
            }
            binding.recyclerView.adapter = issueItemAdapter
            // Removing first keeps a rebound holder from stacking a second copy of the same
            // decoration.
            binding.recyclerView.removeItemDecoration(itemDecoration)
            binding.recyclerView.addItemDecoration(itemDecoration)
            // A missing response shows an empty carousel.
            issueItemAdapter.setIssues(rowConfig.shelfIssuesResponse?.issueResponse ?: emptyList())

            // Restores the position saved by the snap callback, so the row resumes where it was
            // left after recycling.
            layoutManager.scrollToPositionWithOffset(rowConfig.snappedToPosition, 0)

            // Default colors are set on every bind so a holder last bound as the hero row drops
            // its highlighted colors.
            binding.categoryText.setTextColor(
                    ContextCompat.getColor(binding.categoryText.context, R.color.issue_calvitra_category))
            binding.seeAll.setTextColor(
                    ContextCompat.getColor(binding.seeAll.context, R.color.issue_calvitra_seeall))
            binding.divider.setBackgroundColor(
                    ContextCompat.getColor(binding.divider.context, R.color.calvitra_divider))

            // When neither option is on, the recycler keeps the height from the layout.
            if (assetsHelper.isHeroIssueEnabled() || assetsHelper.isIssueNameShown()) {
                val layoutParams = binding.recyclerView.layoutParams
                var fixedHeight = binding.recyclerView.context.resources.getDimension(R.dimen.calvitra_recyclerview_fixed_height)
                if(assetsHelper.isIssueNameShown()) {
                    val heightOfIssueName = binding.recyclerView.context.resources.getDimension(R.dimen.issue_name).toInt()
                    fixedHeight += heightOfIssueName
                }
                // Half the date text size is added whenever this branch runs.
                fixedHeight += (binding.recyclerView.context.resources.getDimension(R.dimen.issue_date_text) / 2).toInt()

                if (assetsHelper.isHeroIssueEnabled()) {
                    val dividerLayoutParams = binding.divider.layoutParams as ConstraintLayout.LayoutParams
                    if (rowIndex == 0) {
                        /* Hero Stage */
                        val issueHeight = fixedHeight /
                                ResourcesCompat.getFloat(binding.recyclerView.context.resources, R.dimen.calvitra_fixedissueheight_divisor)
                        // Example: fixedHeight 200 and divisor 2 give an issue height of 100; a
                        // factor of 1.5 makes that 150, plus the remaining 100, so the row is 250
                        // tall.
                        layoutParams.height = (ResourcesCompat.getFloat(binding.recyclerView.context.resources, R.dimen.calvitra_heroissue_issue_factor) *
                                issueHeight + (fixedHeight - issueHeight)).toInt()
                        dividerLayoutParams.marginStart = 0

                        binding.categoryText.setTextColor(ContextCompat.getColor(
                                binding.categoryText.context,
                                R.color.issue_calvitra_category_highlighted))
                        binding.seeAll.setTextColor(ContextCompat.getColor(
                                binding.seeAll.context,
                                R.color.issue_calvitra_seeall_highlighted))
                        binding.divider.setBackgroundColor(ContextCompat.getColor(
                                binding.divider.context, R.color.calvitra_divider_highlighted))
                    } else {
                        layoutParams.height = fixedHeight.toInt()
                        // Resetting the indent undoes the zero margin a holder may carry from a
                        // previous hero binding.
                        dividerLayoutParams.marginStart =
                                viewUtil.dpToPx(16f)
                    }
                } else {
                    layoutParams.height = fixedHeight.toInt()
                }
            }
        }
    }
}
