/*
 * Holds one podcast entry; audioPlayerObject can be assigned only from inside this class.
 */
package app.podcast

import at.apa.pdfwlclient.data.model.AudioPlayerObject

data class Podcast(val title: String, val link: String, val image: String, val paidContentType: String) {
    var audioPlayerObject: AudioPlayerObject? = null
        private set

}
