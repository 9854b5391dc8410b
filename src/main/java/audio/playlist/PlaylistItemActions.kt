/*
 * Routes playlist row callbacks from an AudioListAdapter to an AudioPlayer. bindAdapterListeners
 * registers three lambdas, and each one forwards through a private helper to an open method, so a
 * subclass that overrides onPlayClick, onPauseClick or toggleItemPlayback changes what the rows
 * do. The play-click listener toggles playback, the selected-click listener always plays, and the
 * pause-click listener pauses.
 */
package audio.playlist

import app.audio2.AudioListAdapter
import at.apa.pdfwlclient.data.model.PlaylistItem
import app.audio3.AudioPlayer
import logging.Logger2

open class PlaylistItemActions {
    open fun onPlayClick(item: PlaylistItem, position: Int, audioPlayer: AudioPlayer) {
        Logger2.logger.info("Audio -> onPlayClick item: $item, position: $position")
        audioPlayer.play()
    }

    open fun onPauseClick(item: PlaylistItem, position: Int, audioPlayer: AudioPlayer) {
        Logger2.logger.info("Audio -> onPauseClick item: $item, position: $position")
        audioPlayer.pause()
    }

    /**
     * If the item is not yet selected, it is first selected at its position, resuming from its
     * saved progress. Then the item's playing flag decides the action. For example, an unselected,
     * idle item at position 3 calls selectItem(3, progress) and then play().
     */
    open fun toggleItemPlayback(item: PlaylistItem, position: Int, audioPlayer: AudioPlayer) {
        val currentPosition = position

        if (!item.selectedItem) {
            audioPlayer.selectItem(currentPosition, item.currentProgress)
        }

        if (item.currentlyPlaying) {
            audioPlayer.pause()
        } else {
            audioPlayer.play()
        }
    }

    fun bindAdapterListeners(
        audioPodcastListAdapter: AudioListAdapter,
        audioPlayer: AudioPlayer
    ) {
        // The lambdas capture this, so overridden open methods in a subclass are the ones the
        // adapter reaches.
        audioPodcastListAdapter.setPlayClickListener { item, position ->
            handleItemClick(this, audioPlayer, item, position)
        }
        audioPodcastListAdapter.setSelectedClickListener { item, position ->
            handlePlayClick(this, audioPlayer, item, position)
        }
        audioPodcastListAdapter.setPauseClickListener { item, position ->
            handlePauseClick(this, audioPlayer, item, position)
        }
    }

    private fun handleItemClick(
        self: PlaylistItemActions,
        audioPlayer: AudioPlayer,
        item: PlaylistItem,
        position: Int
    ) {
        self.toggleItemPlayback(item, position, audioPlayer)
    }

    private fun handlePlayClick(
        self: PlaylistItemActions,
        audioPlayer: AudioPlayer,
        item: PlaylistItem,
        position: Int
    ) {
        self.onPlayClick(item, position, audioPlayer)
    }

    private fun handlePauseClick(
        self: PlaylistItemActions,
        audioPlayer: AudioPlayer,
        item: PlaylistItem,
        position: Int
    ) {
        self.onPauseClick(item, position, audioPlayer)
    }


}
