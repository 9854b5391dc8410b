/*
 * Serves as JSON model, Room entity and Parcelable at once. @Transient keeps isSelected and
 * regionGroupShortcut out of the JSON, so a decoded region has false and null there. It then
 * belongs to no group until regionGroupShortcut is set, because RegionGroupWithRegions joins on
 * that column.
 */
package at.apa.pdfwlclient.data.model.api

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A region the user can choose for regional content. The server sends its groups in
 * regionGroups; the app stores the first group's shortcut in regionGroupShortcut. selected marks
 * the user's choice and is never sent by the server.
 */
@Parcelize
@Serializable
@Entity
data class Region(
    @PrimaryKey
    var shortCut: String,
    var name: String? = null,
    @ColumnInfo(name = "defaultRegion")
    @SerialName("defaultRegion")
    var isDefaultRegion: Boolean = false,
    @ColumnInfo(name = "selected")
    @Transient
    var isSelected: Boolean = false,
    @Transient
    var regionGroupShortcut: String? = null
) : Parcelable {
    /**
     * Taken from the JSON only: it is neither stored nor parceled, so it is null on regions read
     * from Room or from a parcel.
     */
    @Ignore
    @IgnoredOnParcel
    var regionGroups: List<RegionGroup>? = null
}
