package app.login

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.whitelabel.R
import com.bumptech.glide.Glide
import ui.payment.UiPaymentProduct

/**
 * Lists payment products in a RecyclerView, one row per entry of a fixed list of UiPaymentProduct.
 * Each row inflates item_nativeauthview_issue, and its ViewHolder looks up the child views once.
 * onBindViewHolder then fills the texts, loads the thumbnail with Glide and sets the visibilities.
 * The price button reports its product to whatever listener setClickListener stored, and that
 * listener can be replaced or cleared at any time because it is only read on click.
 */
class PaymentProductAdapter (
    private val uiPaymentProducts: List<UiPaymentProduct>,
    private val hideDescription: Boolean)
    : RecyclerView.Adapter<PaymentProductAdapter.ViewHolder>() {

    /**
     * Read at click time rather than at bind time, so a listener set after binding still gets
     * clicks; null makes clicks do nothing.
     */
    private var clickListener: ((UiPaymentProduct) -> Unit)? = null

    companion object

    fun setClickListener(listener: ((UiPaymentProduct) -> Unit)?){
        clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_nativeauthview_issue, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val paymentProduct = uiPaymentProducts[position]

        holder.typeText.text = paymentProduct.name
        holder.titleText.text = paymentProduct.mutation
        holder.dateText.text = paymentProduct.issueDate
        holder.button.text = paymentProduct.price
        holder.descriptionText.text = paymentProduct.description

        Glide.with(holder.coverImage.context)
            .load(paymentProduct.thumbnailUrl)
            .into(holder.coverImage)

        // Only the last row hides its divider, e.g. with 3 products it is position 2; INVISIBLE
        // keeps the divider's space, so all rows keep the same height. Both branches set the
        // visibility because recycled holders keep the values from their previous bind.
        if (position == uiPaymentProducts.size - 1) {
            holder.divider.visibility = View.INVISIBLE
        } else {
            holder.divider.visibility = View.VISIBLE
        }

        // Only "inapp" products show the title, and the date only when hideDescription is false;
        // every other payment type hides both views.
        if (paymentProduct.paymentType == "inapp") {
            holder.titleText.visibility = View.VISIBLE
            holder.dateText.visibility = if (hideDescription) View.GONE else View.VISIBLE
        } else {
            holder.titleText.visibility = View.GONE
            holder.dateText.visibility = View.GONE
        }

        // Each bind sets a new lambda that captures this position's product, so a recycled button
        // reports the product it currently shows.
        holder.button.setOnClickListener { clickListener?.invoke(paymentProduct) }
    }

    override fun getItemCount() = uiPaymentProducts.size

    /**
     * Each view is looked up once, when the row is inflated, so binding only sets values on fields
     * that are already resolved.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val typeText: TextView = itemView.findViewById(R.id.authview_issue_paymenttype)
        val titleText: TextView = itemView.findViewById(R.id.authview_issue_title)
        val dateText: TextView = itemView.findViewById(R.id.authview_issue_date)
        val descriptionText: TextView = itemView.findViewById(R.id.authview_issue_description)
        val coverImage: ImageView = itemView.findViewById(R.id.authview_issue_cover)
        val button: Button = itemView.findViewById(R.id.authview_issue_button)
        val divider: View = itemView.findViewById(R.id.authview_issue_divider)
    }
}
