/*
 * Connects the shared playlist screen to TtsAudioPlayer. initPlayerView registers this fragment as
 * a PlayerViewCallback under tagForController, and onViewDestroyed releases the same key. The
 * player's callbacks then move the adapter's selected row or clear it on release, and
 * onPlaylistReady hands the adapter to TtsPlaylistHandler. Every adapter call is skipped while the
 * adapter is null.
 */
package at.apa.pdfwlclient.ui.audio.player.tts

import android.os.Bundle
import app.audio.TtsPlaylistHandler
import at.apa.pdfwlclient.audio.tts.TtsAudioPlayer
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.ui.audio.player.shared.ObsaLorPlaylistFragment
import javax.inject.Inject
import logging.Logger2

/**
 * The read-aloud playlist inside the expanded player. It keeps the adapter's selected row in step
 * with TtsAudioPlayer while its view exists.
 */
class AudioTTSPlaylistFragment : ObsaLorPlaylistFragment(), TtsAudioPlayer.PlayerViewCallback {

    @Inject
    lateinit var ttsPlayer: TtsAudioPlayer

    private val playlistHandler = TtsPlaylistHandler()

    /**
     * Includes the host activity's class name, so the same fragment registers under different keys
     * in different activities, for example AudioTTSPlaylistFragment/ArticleReaderActivity;
     * requireActivity makes it valid only while attached.
     */
    override val tagForController: String
        get() = TAG + "/" + requireActivity().javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ttsPlayer is injected here; the callbacks below need it to be set.
        fragmentComponent.inject(this)
    }

    override fun getAudioPlayerObject(): AudioPlayerObject? = ttsPlayer.getAudioPlayerObject()

    override fun initPlayerView() {
        ttsPlayer.connectPlayerView(tagForController, this)
    }

    override fun onViewDestroyed() {
        // Uses the same key as connectPlayerView, so the player drops exactly this registration.
        ttsPlayer.releasePlayerView2(tagForController)
    }

    override fun onPlaylistReady() {
        adapter?.let { playlistHandler.bindAdapter(it, ttsPlayer) }
    }

    override fun onPlayerReady(ttsPlayerUiState: TtsAudioPlayer.UiState) {
        Logger2.logger.log("Audio -> onPlayerConnected $tagForController, ttsPlayerUiState=$ttsPlayerUiState")
        adapter?.updateSelectedTts(ttsPlayerUiState)
    }

    override fun onPlaybackStateChanged(uiState: TtsAudioPlayer.UiState) {
        adapter?.updateSelectedTts(uiState)
    }

    override fun onItemSelected(uiState: TtsAudioPlayer.UiState) {
        adapter?.updateSelectedTts(uiState)
    }

    override fun onReleased() {
        adapter?.clearSelectedItem()
    }

    override fun onProgress(current: Int, max: Int) {
        // The list shows no progress
    }

    /**
     * Init errors and waiting for languages leave the list unchanged.
     */
    override fun onInitError() {
    }

    override fun onWaitForLanguages() {
    }

    companion object {
        val TAG: String = AudioTTSPlaylistFragment::class.java.simpleName
    }
}
