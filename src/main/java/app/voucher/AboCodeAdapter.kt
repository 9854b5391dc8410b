/*
 * Shows Voucher objects in a RecyclerView, one TextView per row: setItems replaces the list and
 * redraws every row, and onBindViewHolder writes either the code with its formatted validity
 * period or the code alone.
 */
package app.voucher

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.support.DateUtil
import at.apa.pdfwlclient.data.model.api.Voucher
import at.apa.pdfwlclient.whitelabel.R

/**
 * The abo codes this device redeemed: each row shows the code and the period it unlocks. The row
 * layout is a TextView (setItemLayout).
 */
class AboCodeAdapter(
    private val context: Context,
    private val dateUtil: DateUtil
) : RecyclerView.Adapter<AboCodeAdapter.ViewHolder>() {

    private var items: List<Voucher> = emptyList()

    /**
     * Read only in onCreateViewHolder, so set it before rows are created; its root view must be a
     * TextView because ViewHolder casts to it.
     */
    private var itemLayout: Int = R.layout.item_abocode

    fun setItems(items: List<Voucher>) {
        // The list is held by reference and every row is rebound, since no diff is computed.
        this.items = items
        notifyDataSetChanged()
    }

    fun setItemLayout(itemLayout: Int) {
        this.itemLayout = itemLayout
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(itemLayout, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val voucher = items[position]
        val from = voucher.validFrom
        val to = voucher.validTo
        // Without both dates only the code is shown.
        holder.text.text = if (from != null && to != null) {
            context.getString(
                R.string.abocode_item_period,
                voucher.code ?: "",
                dateUtil.formatIso8601WithoutWeekDay(from),
                dateUtil.formatIso8601WithoutWeekDay(to)
            )
        } else {
            // A null code gives an empty row text.
            voucher.code ?: ""
        }
    }

    override fun getItemCount() = items.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView as TextView
    }
}
