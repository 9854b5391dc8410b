package at.apa.pdfwlclient.ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.whitelabel.R

/**
 * The Adapter for the region filter
 * It displays the region by name
 */
class RegionFilterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // a list containing the UI Models that should be shown
    // just set items via [setItems]
    private var items: List<UIModel> = emptyList()

    // a listener for when a region item in the list gets clicked
    var onItemClickListener: ((shortCut: String, position: Int) -> Unit)? = null

    /**
     * Set new items to the recycler view and refresh it
     */
    fun setItems(list: List<UIModel>) {
        this.items = list
        // The whole list is rebound on every set. The list is kept by reference, so toggling
        // isSelected on click changes the caller's UIModel objects too.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // check for each position if its a section or row
    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)
        // Sections use view type 0 and rows use 1. onCreateViewHolder relies on the same numbers
        // to pick the layout and holder.
        return if (!items[position].isSection) {
            1
        } else {
            0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder

        // load the specified view based on the item view type
        if (viewType == 0) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_filter_region_header, parent, false)
            viewHolder = HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_filter_region_row, parent, false)
            viewHolder = RowViewHolder(view)
        }
        return viewHolder
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // if we are at a section, set the header and return
        if (item.isSection) {
            (holder as HeaderViewHolder).headerText.text = item.name
            // Sections return before any click listener is set, so headers are never clickable.
            return
        }

        // if we are at a region item, we need to set the content for that row
        val rowViewHolder = (holder as RowViewHolder)

        // set region name to the label
        rowViewHolder.nameView.text = item.name

        // show checkmark icon, or hide it depending on the current selected filter
        if (item.isSelected) {
            // Visibility is set in both branches because a recycled holder keeps the previous
            // row's icon state.
            rowViewHolder.checkIcon.visibility = View.VISIBLE
        } else {
            rowViewHolder.checkIcon.visibility = View.GONE
        }

        // click listener for the row
        rowViewHolder.rowLayout.setOnClickListener {
            // set the item selection opposite of what is currently active
            item.isSelected = !item.isSelected

            // refresh view of the item
            notifyItemChanged(position)

            // notify that the item got selected and set a new option
            item.shortCut?.let { shortCut ->
                onItemClickListener?.invoke(shortCut, position)
            }
        }
    }

    /**
     * The view holder for the sections, which has just a text view
     */
    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerText: TextView = itemView.findViewById(R.id.search_filter_region_header)
    }

    /**
     * The view holder for the region items, which needs
     * a parent layout to set a click listener
     * a text on the left to show which region name it is
     * and an icon on the right, if it is selected
     */
    class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // click listener need to be on the parent layout (ConstraintLayout)
        val rowLayout: ConstraintLayout = itemView.findViewById(R.id.search_filter_region_row)
        val nameView: TextView = itemView.findViewById(R.id.search_filter_region_name)
        val checkIcon: ImageView = itemView.findViewById(R.id.search_filter_region_check)
    }

    /**
     * The model which contains all the data for the region item view
     */
    data class UIModel(
        val name: String,
        val shortCut: String? = null,
        val isSection: Boolean,
        var isSelected: Boolean
    )
}
