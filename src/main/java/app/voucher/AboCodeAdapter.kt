package app.voucher

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.support.DateUtil
import at.apa.pdfwlclient.data.model.api.Voucher

/**
 * The abo codes redeemed on this device, one line each: the code and its validity period. The item
 * layout (a TextView) is set with [setItemLayout].
 */
class AboCodeAdapter(
    private val context: Context,
    private val dateUtil: DateUtil
) : RecyclerView.Adapter<AboCodeAdapter.ViewHolder>() {

    private var items: List<Voucher> = emptyList()
    private var itemLayout = 0

    fun setItems(items: List<Voucher>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setItemLayout(layoutRes: Int) {
        itemLayout = layoutRes
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val voucher = items[position]
        val from = voucher.validFrom?.let { dateUtil.formatIso8601WithoutWeekDay(it) }
        val to = voucher.validTo?.let { dateUtil.formatIso8601WithoutWeekDay(it) }
        val period = if (from != null && to != null) " ($from – $to)" else ""
        (holder.itemView as TextView).text = "${voucher.code ?: ""}$period"
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
