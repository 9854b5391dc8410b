package at.apa.pdfwlclient.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The playback position (milliseconds) of one podcast episode, by its guid. */
@Entity
data class PodcastProgress(
    @PrimaryKey
    var guid: String,
    var progress: Int
)
