/*
 * Binds a section header row of the audio playlist: its title, wrapped in the episodes format
 * string in podcast mode, and a pair of text and background colours chosen by the dark-mode flag.
 */
package app.audio2

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.data.model.PlaylistItem
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.ItemAudioplayerSectionBinding

class SectionViewHolder(
    private val binding: ItemAudioplayerSectionBinding,
    private val isDarkMode: Boolean,
    private val isPodcast: Boolean
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Both colours are set on every bind, so a reused header never keeps another header's styling.
     * The adapter fixes the flags for each holder when it creates it.
     */
    fun bindSection(playlistItem: PlaylistItem) {
        val context = binding.root.context
        binding.text.text = if (isPodcast) {
            context.getString(R.string.audio_podcast_episodes, playlistItem.title)
        } else {
            playlistItem.title
        }
        if (isDarkMode) {
            binding.text.setTextColor(ContextCompat.getColor(context, R.color.audio_list_section_darkmode))
            binding.text.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.audio_list_section_background_darkmode
                )
            )
        } else {
            binding.text.setTextColor(ContextCompat.getColor(context, R.color.audio_list_section))
            binding.text.setBackgroundColor(ContextCompat.getColor(context, R.color.audio_list_section_background))
        }
    }
}
