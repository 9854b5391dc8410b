/*
 * Supplies the pages of the user guidance pager, inflating one item layout per page. Each page's
 * title, text and icon are resource ids taken from a UserGuidancePagerObject and resolved when the
 * page is bound.
 */
package ui.userguidance.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.UserGuidanceItemBinding
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidancePagerObject

class UserGuidanceAdapter(private val items: List<UserGuidancePagerObject>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): GuidanceViewHolder {
        return GuidanceViewHolder(
            UserGuidanceItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns GuidanceViewHolder, whatever the
     * view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as GuidanceViewHolder).bind(items[position])
    }

    override fun getItemCount() = items.size

    inner class GuidanceViewHolder(private val binding: UserGuidanceItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(model: UserGuidancePagerObject) {
            // header and text are string resource ids, resolved through the item view's context.
            binding.userguidanceTitle.text = binding.root.context.getString(model.header)
            binding.userguidanceText.text = binding.root.context.getString(model.text)
            binding.userguidanceIcon.setImageResource(model.drawable)
        }
    }
}
