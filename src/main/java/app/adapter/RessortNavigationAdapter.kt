/*
 * Lists sections by title and marks the selected one with a visible marker and a highlight text
 * color. The selection lives in each item's isSelected flag, and selectedRessort holds the index
 * that selectRessort last set. A selection change notifies both affected rows with a payload, and
 * the payload path restyles them through updateSelection instead of running a full bind. A tap
 * selects the row first and then notifies the listener.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.whitelabel.R
import app.model.PdfReaderNavigationRessort as Ressort
import timber.log.Timber

class RessortNavigationAdapter(context: Context, private val issueId: String, private val items: List<Ressort>, private val ressortClickListener: RessortItemClickListener) : RecyclerView.Adapter<RessortNavigationAdapter.RessortViewHolder>() {
    private val textColor = ContextCompat.getColor(context, R.color.pdf_navigation_ressorttitle)
    private val selectedTextColor = ContextCompat.getColor(context, R.color.pdf_navigation_ressorttitle_selected)
    /**
     * Starts at 0 without setting any flag, so the first selectRessort call clears item 0's flag
     * whatever its state.
     */
    private var selectedRessort = 0

    override fun onBindViewHolder(holder: RessortViewHolder, position: Int) {
        bindRessort(holder, position)
    }

    /**
     * When payloads is empty, super falls back to the two-argument onBindViewHolder for a full
     * bind. Otherwise only the selection payload (13) has an effect, and any other payload leaves
     * the row as it is.
     */
    override fun onBindViewHolder(holder: RessortViewHolder, position: Int, payloads: MutableList<Any?>) {
        Timber.v("onBindViewHolder position=%s, holder=%s, payloads=%s", position, holder, payloads)
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // RecyclerView can merge several notifications into one list, so every entry is
            // checked.
            for (payload in payloads) {
                if (payload is Int && payload == 13) {
                    holder.updateSelection(position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RessortViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemView = layoutInflater.inflate(R.layout.ereader_navigation_item_ressort, parent, false)
        return RessortViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getRessort(position: Int): Ressort {
        return items[position]
    }

    fun bindRessort(holder: RessortViewHolder, position: Int) {
        holder.bindItem(items[position], position)
    }

    /**
     * The old flag is cleared before the new one is set, so selecting the current row again still
     * leaves it selected. E.g. moving from 2 to 5 clears items[2], sets items[5] and restyles both
     * rows.
     */
    fun selectRessort(position: Int) {
        items[selectedRessort].isSelected = false
        notifyItemChanged(selectedRessort, SELECTION_PAYLOAD)
        items[position].isSelected = true
        notifyItemChanged(position, SELECTION_PAYLOAD)
        selectedRessort = position
    }

    interface RessortItemClickListener {
        fun onRessortItemClick(issueId: String, ressort: Ressort)
    }

    /**
     * The class is inner so it can use the adapter's colors, getRessort, selectRessort and the
     * listener.
     */
    inner class RessortViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ressortRoot: ConstraintLayout
        val ressortTitle: TextView
        val ressortMarker: View

        /**
         * The click lambda captures the item and position from this bind.
         */
        fun bindItem(item: Ressort, position: Int) {
            ressortRoot.setOnClickListener { _: View? ->
                selectRessort(position)
                ressortClickListener.onRessortItemClick(issueId, item)
            }
            ressortTitle.text = item.title
            updateSelection(position)
        }

        fun updateSelection(position: Int) {
            if (getRessort(position).isSelected) {
                ressortMarker.visibility = View.VISIBLE
                ressortTitle.setTextColor(selectedTextColor)
            } else {
                // INVISIBLE keeps the marker's space in the layout, so the title does not shift
                // when the selection moves.
                ressortMarker.visibility = View.INVISIBLE
                ressortTitle.setTextColor(textColor)
            }
        }

        init {
            ressortRoot = itemView.findViewById(R.id.pdf_navigation_ressort_root)
            ressortTitle = itemView.findViewById(R.id.pdf_navigation_ressorttitle)
            ressortMarker = itemView.findViewById(R.id.pdf_navigation_ressortmarker)
        }
    }

    companion object {
        // Payload that only refreshes the selection state of an item.
        private const val SELECTION_PAYLOAD = 13
    }
}
