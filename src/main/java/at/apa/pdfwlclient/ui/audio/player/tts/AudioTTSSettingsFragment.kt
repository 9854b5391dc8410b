/*
 * Fills the settings layout once in onViewCreated from AppPreferences and TtsAudioPlayer and wires
 * each control. The slider sends its rounded rate to ttsPlayer when a touch ends, and the autoplay
 * switch writes the preference directly. The voice list gets a VoiceSettingsAdapter only when the
 * player has voices. Back pops this fragment from the manager that opened it, which returns to the
 * expanded player.
 */
package at.apa.pdfwlclient.ui.audio.player.tts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.audio.VoiceSettingsAdapter
import app.prefs.AppPreferences
import app.support.FormatUtils
import app.ui.binding.AudioSettingsBinding
import at.apa.pdfwlclient.audio.tts.TtsAudioPlayer
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.slider.Slider
import javax.inject.Inject

/**
 * Read-aloud settings inside the expanded player: speech rate, reading on to the next article,
 * and the voice. Changes go to TtsAudioPlayer, which stores them.
 */
class AudioTTSSettingsFragment : BaseFragment() {

    @Inject
    lateinit var ttsPlayer: TtsAudioPlayer

    @Inject
    lateinit var preferencesHelper: AppPreferences

    private lateinit var binding: AudioSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ttsPlayer and preferencesHelper are read in onViewCreated, so they are injected here
        // first.
        fragmentComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AudioSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            backButton.setOnClickListener { parentFragmentManager.popBackStack() }
            // A rate that was never set reads as -1; the slider then shows normal speed.
            val rate = preferencesHelper.audioTtsCurrentSpeechRate
            // A Material Slider rejects a value outside its range or off its step grid. An
            // out-of-range rate therefore becomes 1.0, and any other rate snaps to the nearest
            // step. For example, with valueFrom 0.5 and stepSize 0.1, a stored 1.23 gives 0.5 +
            // round(7.3) × 0.1 = 1.2.
            speedSlider.value = if (rate < speedSlider.valueFrom || rate > speedSlider.valueTo) 1.0f
                else speedSlider.valueFrom + Math.round((rate - speedSlider.valueFrom) / speedSlider.stepSize) * speedSlider.stepSize
            // Only the end of a touch sends the rate, so the player gets one value per gesture
            // instead of one per step.
            speedSlider.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
                override fun onStartTrackingTouch(slider: Slider) {}

                override fun onStopTrackingTouch(slider: Slider) {
                    // The slider value passes through roundToDecimals with 1 before it reaches the
                    // player.
                    ttsPlayer.setSpeechRate(FormatUtils.roundToDecimals(slider.value, 1))
                }
            })
            autoplaySwitch.isChecked = preferencesHelper.isAudioTtsAutoplayNextItem()
            // Written to preferences at once; unlike the rate, autoplay does not go through
            // ttsPlayer.
            autoplaySwitch.setOnCheckedChangeListener { _, checked -> preferencesHelper.setAudioTtsAutoplayNextItem(checked) }
            // When voices is null, the list gets neither a layout manager nor an adapter and stays
            // empty.
            ttsPlayer.voices?.let {
                settingsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
                settingsRecyclerView.adapter = VoiceSettingsAdapter(it, requireActivity(), preferencesHelper, ttsPlayer)
            }
        }
        // Called after the adapter is set, so notifyDataSetChanged in onDarkModeChange also
        // redraws the voice rows.
        onDarkModeChange(preferencesHelper.isArticleReaderDarkMode())
    }

    /** Colours follow the article reader's dark mode; other hosts keep the layout's colours. */
    fun onDarkModeChange(darkMode: Boolean) {
        if (requireActivity() !is ArticleReaderActivity) return
        val context = requireContext()
        val background = if (darkMode) R.color.audio_player_expanded_background_darkmode else R.color.audio_player_expanded_background
        val text = if (darkMode) R.color.audio_player_expanded_settings_voice_darkmode else R.color.audio_player_expanded_settings_voice
        val button = if (darkMode) R.color.audio_player_expanded_navigation_button_darkmode else R.color.audio_player_expanded_navigation_button
        binding.layout.setBackgroundColor(ContextCompat.getColor(context, background))
        listOf(binding.titleText, binding.speechRateText, binding.autoplayTitle, binding.autoplaySubtitle, binding.voicesText)
            .forEach { it.setTextColor(ContextCompat.getColor(context, text)) }
        binding.backButton.setColorFilter(ContextCompat.getColor(context, button))
        // Rebinds every voice row; with no voices the adapter is null and nothing happens.
        binding.settingsRecyclerView.adapter?.notifyDataSetChanged()
    }

    companion object {
        val TAG: String = AudioTTSSettingsFragment::class.java.simpleName
    }
}
