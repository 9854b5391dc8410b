/*
 * Lists text-to-speech voices in a RecyclerView, labelling each row by its one-based position
 * rather than by the voice's name. A row shows a highlight when its voice name equals the stored
 * current-voice preference, and every row but the first shows a divider. Tapping a row hands its
 * voice to the player and rebinds every row, so all highlights are read again from the preference.
 * Colours are set only when the host activity is the article reader, and the dark-mode preference
 * picks which set.
 */
package app.audio

import android.app.Activity
import android.speech.tts.Voice
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPreferences
import at.apa.pdfwlclient.audio.tts.TtsAudioPlayer
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.whitelabel.R

class VoiceSettingsAdapter(
    private val voiceList: List<Voice>,
    private val activity: Activity,
    private val preferencesHelper: AppPreferences,
    private val ttsPlayer: TtsAudioPlayer
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = voiceList.size

    /**
     * Labels use position + 1, so the voice at index 0 is shown as 1; divider and highlight
     * visibility are set both ways because a recycled holder keeps the visibility of its last
     * bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currentVoice: Voice = voiceList[position]
        // The cast holds because onCreateViewHolder only creates VoiceViewHolder; any other holder
        // type would throw ClassCastException.
        val vh = holder as VoiceViewHolder

        // populate
        vh.voiceText.text = vh.voiceText.resources.getString(R.string.audio_tts_settings_tts_voice, (position+1).toString())
        // divider for other than first item
        vh.divider.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
        // selection highlighting for active item
        vh.selection.visibility = if (preferencesHelper.audioTtsCurrentVoice != currentVoice.name) View.INVISIBLE else View.VISIBLE

        // The listener captures the voice of this bind, and notifyDataSetChanged rebinds all rows
        // because the previously highlighted row has to change as well.
        vh.row.setOnClickListener {
            ttsPlayer.setVoice(currentVoice)
            notifyDataSetChanged()
        }

        // In any other activity no colours are set here, so rows keep the colours they already
        // have.
        if (activity is ArticleReaderActivity) {
            if (preferencesHelper.isArticleReaderDarkMode) {
                vh.voiceText.setTextColor(ContextCompat.getColor(activity, R.color.audio_player_expanded_settings_voice_darkmode))
                vh.divider.setBackgroundColor(ContextCompat.getColor(activity, R.color.audio_player_expanded_settings_divider_darkmode))
                vh.selection.setBackgroundColor(ContextCompat.getColor(activity, R.color.audio_player_expanded_settings_selection_darkmode))
            } else {
                vh.voiceText.setTextColor(ContextCompat.getColor(activity, R.color.audio_player_expanded_settings_voice))
                vh.divider.setBackgroundColor(ContextCompat.getColor(activity, R.color.audio_player_expanded_settings_divider))
                vh.selection.setBackgroundColor(ContextCompat.getColor(activity, R.color.audio_player_expanded_settings_selection))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val convertView = LayoutInflater.from(parent.context).inflate(R.layout.item_audioplayer_settingstts, parent, false)

        return VoiceViewHolder(convertView)
    }


    inner class VoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val row = itemView.findViewById<ConstraintLayout>(R.id.audio_settingstts_row)!!
        val voiceText = itemView.findViewById<TextView>(R.id.audio_settingstts_voice)!!
        val selection = itemView.findViewById<View>(R.id.audio_settingstts_selection)!!
        val divider = itemView.findViewById<View>(R.id.audio_settingstts_divider)!!
    }
}
