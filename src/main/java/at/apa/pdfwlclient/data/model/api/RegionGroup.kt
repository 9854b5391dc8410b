package at.apa.pdfwlclient.data.model.api

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** A group of regions (for example a federal state), shown as one expandable header. */
@Parcelize
@Serializable
@Entity
data class RegionGroup(
    @PrimaryKey
    var shortcut: String,
    var name: String? = null
) : Parcelable {
    /** Whether the region screen shows this group opened; Room and the server never see it. */
    @Ignore
    @Transient
    @IgnoredOnParcel
    var isExpanded: Boolean = false
}
