package at.apa.pdfwlclient.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * HTTP cache state of one URL: the server's Last-Modified and the time of the last HEAD request,
 * both in milliseconds.
 */
@Entity
data class CacheObject(
    @PrimaryKey
    var url: String,
    var lastModified: Long,
    var lastHeadRequest: Long
)
