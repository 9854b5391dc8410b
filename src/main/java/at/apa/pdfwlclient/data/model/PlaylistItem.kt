/*
 * Holds one playlist entry. As a data class it compares, hashes and prints only title and
 * isSection, so the mutable body vars never affect equality, and TtsAudioPlayer matches entries by
 * id.
 */
package at.apa.pdfwlclient.data.model

/**
 * One entry of an audio playlist (podcast episode or read-aloud article), or a section header
 * when isSection is set. The vars after the constructor are filled by the parser and by the
 * player's list state.
 */
data class PlaylistItem(
    var title: String,
    var isSection: Boolean
) {
    var id: String = ""
    var lead: String = ""
    /** Duration in seconds, as text. */
    var duration: String = ""
    /** The audio URL of a podcast episode, or the text to read aloud. */
    var text: String = ""
    var selectedItem: Boolean = false
    var currentlyPlaying: Boolean = false
    var loading: Boolean = false
    /** Playback position in milliseconds. */
    var currentProgress: Long = 0L
}
