package app.audio

import app.audio2.AudioListAdapter
import at.apa.pdfwlclient.audio.tts.TtsAudioPlayer
import at.apa.pdfwlclient.data.model.PlaylistItem
import logging.Logger2

/**
 * Every handler method is open, and bindAdapter routes all clicks through them, so a subclass
 * override changes what the adapter's buttons do.
 */
open class TtsPlaylistHandler {

    open fun onPlayClick(item: PlaylistItem, position: Int, ttsPlayer: TtsAudioPlayer) {
        Logger2.logger.info("Audio -> onPlayClick item: $item, position: $position")
        ttsPlayer.play2()
    }

    open fun onPauseClick(item: PlaylistItem, position: Int, ttsPlayer: TtsAudioPlayer) {
        Logger2.logger.info("Audio -> onPauseClick item: $item, position: $position")
        ttsPlayer.pause2()
    }

    /**
     * Plays item on click, or pauses/plays if the item is already playing or paused
     *
     * @param item the item to play
     */
    open fun handleItemClick(item: PlaylistItem, position: Int, ttsPlayer: TtsAudioPlayer) {
        Logger2.logger.debug("Audio -> handleTtsPlaylistOnItemClick item=$item")

        // An unselected item is always started anew through playItem, whatever its
        // currentlyPlaying flag says.
        if (!item.selectedItem) {
            // play new requested item
            ttsPlayer.playItem(item, true)
        } else {
            // pause or resume playing current one
            if (item.currentlyPlaying) {
                // was playing -> pause it
                ttsPlayer.pause2()
            } else {
                // was stopped -> resume it
                ttsPlayer.play2()
            }
        }
    }

    /**
     * Position is passed through only for logging and is not used to pick the item.
     */
    fun bindAdapter(audioTtsListAdapter: AudioListAdapter, ttsPlayer: TtsAudioPlayer) {
        audioTtsListAdapter.setPlayClickListener {
            item: PlaylistItem, position: Int -> handleItemClick(item, position, ttsPlayer)
        }
        // A selected-row click always resumes with play2, unlike the play click, which toggles.
        audioTtsListAdapter.setSelectedClickListener {
            item: PlaylistItem, position: Int -> onPlayClick(item, position, ttsPlayer)
        }
        audioTtsListAdapter.setPauseClickListener {
            item: PlaylistItem, position: Int -> onPauseClick(item, position, ttsPlayer)
        }
    }


}
