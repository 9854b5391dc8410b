/*
 * Builds a settings screen for text-to-speech playback: a slider for the speech rate and a list of
 * the voices offered by the injected TtsAudioPlayer. The slider starts at the rate stored in
 * AppPreferences. Moving it changes nothing until the finger lifts; then the rounded value goes
 * straight to the player. The voice list is only built when the player reports a non-null voice
 * collection. Injection in onCreate must come first, because every later step reads the lateinit
 * fields.
 */
package at.apa.pdfwlclient.ui.audio.player.tts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import app.audio.VoiceSettingsAdapter
import app.prefs.AppPreferences
import app.support.DeviceHelper
import app.support.FormatUtils
import app.ui.binding.AccessibilitySettingsBinding
import at.apa.pdfwlclient.audio.tts.TtsAudioPlayer
import at.apa.pdfwlclient.ui.BaseActivity
import com.google.android.material.slider.Slider
import javax.inject.Inject
import logging.Logger2

class AudioTTSAccessibilitySettingsActivity : BaseActivity() {
    private lateinit var binding: AccessibilitySettingsBinding
    private var playlistAdapter: VoiceSettingsAdapter? = null

    @Inject
    lateinit var ttsPlayer: TtsAudioPlayer

    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var settings: DeviceHelper


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything below, since reading an uninjected lateinit field throws
        // UninitializedPropertyAccessException.
        activityComponent.inject(this)

        binding = AccessibilitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root )
        setSupportActionBar(binding.toolbarInclude.toolbar)
        // setSupportActionBar on the line above installs the toolbar, so supportActionBar is
        // non-null here; the empty title leaves only the up arrow visible.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = ""

        with(binding) {
            // Only the initial position comes from preferences; this screen never writes the
            // chosen rate back to preferencesHelper itself.
            settingsLayout.slider.value = preferencesHelper.audioTtsCurrentSpeechRate
            settingsLayout.slider.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
                override fun onStartTrackingTouch(slider: Slider) {}

                // The rate is applied only when touch tracking ends, so a drag sends one value to
                // the player instead of one per intermediate position.
                override fun onStopTrackingTouch(slider: Slider) {
                    val speechRate = FormatUtils.roundToDecimals(slider.value, 1)
                    Logger2.logger.log("Audio -> seekbar onStopTrackingTouch=$speechRate")
                    ttsPlayer.setSpeechRate(speechRate)
                }
            }
            )

            // voices can be null; in that case no adapter is created and the recycler view stays
            // empty.
            val mediaItems = ttsPlayer.voices
            mediaItems?.let {
                // The adapter receives the activity, the preferences and the player along with the
                // voice list.
                playlistAdapter = VoiceSettingsAdapter(it, this@AudioTTSAccessibilitySettingsActivity, preferencesHelper, ttsPlayer)
                val recyclerView = settingsLayout.recyclerView
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                // Tells RecyclerView that its own size does not depend on adapter contents, so
                // item changes do not force a relayout of the list.
                recyclerView.setHasFixedSize(true)
                recyclerView.adapter = playlistAdapter
            }
        }


    }

    /**
     * The toolbar's up arrow simply finishes this activity; every other menu item falls through to
     * the base class.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        val id = menuItem.itemId
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(menuItem)
    }

    companion object {
        private val TAG = AudioTTSAccessibilitySettingsActivity::class.java.simpleName

        /**
         * Starts the screen from the given activity with a bare intent and no extras.
         */
        fun launch(activity: Activity) {
            Intent(activity, AudioTTSAccessibilitySettingsActivity::class.java).also {
                activity.startActivity(it)
            }
        }
    }
}
