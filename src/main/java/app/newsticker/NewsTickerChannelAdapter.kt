/*
 * Shows a fixed list of news ticker channels in a RecyclerView and marks the row whose guid equals
 * selectedChannelId with an icon. A tap first hands the channel to onChannelSelected, then stores
 * its guid as the new selection and rebinds all rows, so the mark moves from the old row to the
 * new one.
 */
package app.newsticker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel

import app.ui.binding.ChannelItemBinding

class NewsTickerChannelAdapter(
    private val channels: List<NewsTickerChannel>,
    private var selectedChannelId: String?,
    private val onChannelSelected: (NewsTickerChannel) -> Unit
) : RecyclerView.Adapter<NewsTickerChannelAdapter.ChannelViewHolder>() {

    class ChannelViewHolder(val binding: ChannelItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val binding = ChannelItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ChannelViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val channel = channels[position]
        holder.binding.channelTitle.text = channel.title

        if (channel.guid == selectedChannelId) {
            holder.binding.selectedIcon.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the icon's layout space, so rows with and without
            // the mark keep the same layout.
            holder.binding.selectedIcon.visibility = View.INVISIBLE
        }

        holder.binding.root.setOnClickListener {
            onChannelSelected.invoke(channel)
            // Update the selected channel ID and notify the adapter of the change.
            selectedChannelId = channel.guid
            // The old selection's position is not tracked, so every row is rebound to clear its
            // icon.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = channels.size
}
