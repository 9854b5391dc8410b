/*
 * Renders one episode row of the audio playlist and sends its taps back to the list adapter that
 * owns it. bind fills in the title, the HTML lead, the play or pause button, the selection tint
 * and a duration line from a PlaylistItem whose flags the adapter changes in place, so the row is
 * only current after each rebind. The three constructor flags are fixed for each holder: dark
 * colours, podcast-style progress text instead of a plain duration, and hidden controls. Tap
 * handlers look up the adapter through bindingAdapter at click time and do nothing if it or the
 * listener is missing.
 */
package app.audio2

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.data.model.PlaylistItem
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.AudioPlayerRowBinding

class AudioItemViewHolder(
    private val binding: AudioPlayerRowBinding,
    private val isDarkMode: Boolean,
    private val showProgress: Boolean,
    private val hideControls: Boolean
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Turns a count of seconds into hour and minute text. Minutes are rounded up to the next whole
     * minute and wrap at 60, hours wrap at 24, and the hour part appears only from 3600 seconds
     * on. For example, 125 gives (59+125)/60 = 3, so "3" plus the minute label, and 3661 gives 1
     * hour and (59+3661)/60 % 60 = 2 minutes.
     */
    private fun formatRemainingDuration(context: Context, remainingDuration: Long): String {
        val minutes = (59 + remainingDuration) / 60 % 60
        val hours = remainingDuration / 3600 % 24
        return if (remainingDuration >= 3600) {
            "%d %s %d %s".format(
                hours,
                context.getString(R.string.audio_podcast_remaining_duration_hour),
                minutes,
                context.getString(R.string.audio_podcast_remaining_duration_minute)
            )
        } else {
            "%d %s".format(
                minutes,
                context.getString(R.string.audio_podcast_remaining_duration_minute)
            )
        }
    }

    /**
     * index is the row's position among episodes only, with sections not counted, or null, in
     * which case row and play taps do nothing; podcastDurationStr is the total length, already
     * formatted. Every view property is set on each call because holders are reused for other
     * items.
     */
    fun bind(
        item: PlaylistItem,
        index: Int?,
        podcastDurationStr: String
    ) {
        val context = binding.root.context
        binding.titleText.text = item.title
        binding.leadText.text = HtmlCompat.fromHtml(item.lead, HtmlCompat.FROM_HTML_MODE_LEGACY)
        binding.root.setOnClickListener { onPlayClick(index, item, it) }
        // Only one of play or pause is shown, and the hidden one's listener is cleared so that a
        // reused row cannot fire the action of its earlier state.
        if (item.currentlyPlaying) {
            binding.playButton.visibility = View.GONE
            binding.playButton.setOnClickListener(null)
            binding.pauseButton.visibility = View.VISIBLE
            binding.pauseButton.setOnClickListener { onPauseClick(item, it) }
        } else {
            binding.pauseButton.visibility = View.GONE
            binding.pauseButton.setOnClickListener(null)
            binding.playButton.visibility = View.VISIBLE
            binding.playButton.setOnClickListener { onSelectedItemClick(index, item, it) }
        }
        // The tint is set on every bind, transparent when the item is not selected, so a reused
        // row does not keep an earlier item's highlight.
        if (item.selectedItem) {
            val color = if (isDarkMode) {
                ContextCompat.getColor(binding.root.context, R.color.audio_list_selection_darkmode)
            } else {
                ContextCompat.getColor(binding.root.context, R.color.audio_list_selection)
            }
            binding.selectionView.setBackgroundColor(color)
        } else {
            val color = ContextCompat.getColor(binding.root.context, R.color.transparent)
            binding.selectionView.setBackgroundColor(color)
        }
        // In progress mode the duration line has three cases in priority order: playing now,
        // partly heard (remaining time), or never started (full length).
        if (showProgress) {
            binding.infoText.setOnClickListener { onInfoClick(item, it) }
            if (item.currentlyPlaying) {
                binding.podcastDurationText.text = binding.root.context.getString(R.string.audio_podcast_currentlyplaying)
            } else if (item.currentProgress > 0L) {
                // currentProgress is in milliseconds and duration must be a numeric string of
                // seconds here, since toLong throws on other text. Example: duration "600" and
                // progress 125000 give 600 - 125 = 475 seconds, which is shown as 8 minutes.
                binding.podcastDurationText.text =
                    binding.root.context.getString(
                        R.string.audio_podcast_remaining_duration,
                        formatRemainingDuration(
                            binding.root.context,
                            item.duration.toLong() - item.currentProgress / 1000
                        )
                    )
            } else {
                binding.podcastDurationText.text =
                    binding.root.context.getString(R.string.audio_podcast_duration, podcastDurationStr)
            }
            binding.infoText.visibility = View.VISIBLE
            binding.podcastDurationText.visibility = View.VISIBLE
            binding.ttsDurationText.visibility = View.GONE
        } else {
            // Without progress mode the raw duration string is shown unchanged and the info action
            // is hidden.
            binding.ttsDurationText.text = item.duration
            binding.ttsDurationText.visibility = View.VISIBLE
            binding.infoText.visibility = View.GONE
            binding.podcastDurationText.visibility = View.GONE
        }
        if (isDarkMode) {
            binding.titleText.setTextColor(ContextCompat.getColor(context, R.color.audio_list_title_darkmode))
            binding.leadText.setTextColor(ContextCompat.getColor(context, R.color.audio_list_lead_darkmode))
            binding.ttsDurationText.setTextColor(ContextCompat.getColor(context, R.color.audio_list_duration_darkmode))
            binding.podcastDurationText.setTextColor(ContextCompat.getColor(context, R.color.audio_list_duration_darkmode))
            binding.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.audio_list_divider_darkmode))
            binding.playButton.setColorFilter(
                ContextCompat.getColor(context, R.color.audio_player_buttons_darkmode)
            )
            binding.pauseButton.setColorFilter(
                ContextCompat.getColor(context, R.color.audio_player_buttons_darkmode)
            )
        } else {
            binding.titleText.setTextColor(ContextCompat.getColor(context, R.color.audio_list_title))
            binding.leadText.setTextColor(ContextCompat.getColor(context, R.color.audio_list_lead))
            binding.ttsDurationText.setTextColor(ContextCompat.getColor(context, R.color.audio_list_duration))
            binding.podcastDurationText.setTextColor(ContextCompat.getColor(context, R.color.audio_list_duration))
            binding.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.audio_list_divider))
            binding.playButton.setColorFilter(
                ContextCompat.getColor(context, R.color.audio_player_buttons)
            )
            binding.pauseButton.setColorFilter(
                ContextCompat.getColor(context, R.color.audio_player_buttons)
            )
        }
        // This runs last, so it overrides the visibility set above. INVISIBLE keeps the buttons
        // and the tint in the layout while hiding them.
        if (hideControls) {
            binding.playButton.visibility = View.INVISIBLE
            binding.pauseButton.visibility = View.INVISIBLE
            binding.selectionView.visibility = View.INVISIBLE
        }
    }

    /**
     * Row tap: passes the item and its episode index to the adapter's play listener. The view
     * argument is not used.
     */
    private fun onPlayClick(index: Int?, item: PlaylistItem, view: View) {
        index?.let {
            (bindingAdapter as AudioListAdapter?)?.playClickListener?.invoke(item, index)
        }
    }

    /**
     * Passes bindingAdapterPosition, the holder's position in the full list with sections counted,
     * and not the episode index that the other callbacks receive.
     */
    private fun onPauseClick(item: PlaylistItem, view: View) {
        (bindingAdapter as AudioListAdapter?)?.pauseClickListener?.invoke(item, bindingAdapterPosition)
    }

    /**
     * Play-button tap: an item that is already selected goes to the selected listener, and any
     * other item goes to the play listener, both with the episode index.
     */
    private fun onSelectedItemClick(index: Int?, item: PlaylistItem, view: View) {
        index?.let {
            if (item.selectedItem) {
                (bindingAdapter as AudioListAdapter?)?.selectedClickListener?.invoke(item, index)
            } else {
                (bindingAdapter as AudioListAdapter?)?.playClickListener?.invoke(item, index)
            }
        }
    }

    /**
     * Passes only the item. The info action is wired up only in progress mode.
     */
    private fun onInfoClick(item: PlaylistItem, view: View) {
        (bindingAdapter as AudioListAdapter?)?.infoClickListener?.invoke(item)
    }
}
