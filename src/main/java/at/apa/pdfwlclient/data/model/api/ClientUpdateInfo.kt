package at.apa.pdfwlclient.data.model.api

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The server's note about a newer client version: text to show, where to get it, and the version.
 * updateInfoId is only the table key (one row, id 0).
 */
@Serializable
@Entity
data class ClientUpdateInfo(
    @PrimaryKey
    @Transient
    var updateInfoId: Long? = null,
    var infoText: String? = null,
    var updateUrl: String? = null,
    var version: String? = null
)
