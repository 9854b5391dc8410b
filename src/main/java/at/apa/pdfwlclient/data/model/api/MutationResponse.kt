/*
 * Carries one mutation entry decoded from JSON and lets Android pass it between components as a
 * Parcel, using a hand-written writeToParcel and Creator.
 */
package at.apa.pdfwlclient.data.model.api

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MutationResponse (
    @SerialName("freeMutation") val isFreeMutation:Boolean = false,
    val name: String,
    val shortcut:String,
    val type:String? = null,
) : Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields go out in constructor order, and createFromParcel must read them back in that same
     * order; the boolean travels as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (this.isFreeMutation) 1 else 0)
        dest.writeString(this.name)
        dest.writeString(this.shortcut)
        dest.writeString(this.type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MutationResponse> = Creator()
    }

    class Creator : Parcelable.Creator<MutationResponse> {
        override fun createFromParcel(parcel: Parcel): MutationResponse {
            // The !! on name and shortcut throws if the parcel holds null there, while type may
            // come back null.
            return MutationResponse(
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<MutationResponse?>  = arrayOfNulls(size)
    }
}
