/*
 * Implements Parcelable by hand instead of with @Parcelize. writeToParcel writes the three fields,
 * and NewsTickerAdCreator reads them back in the same order. The framework finds the creator
 * through the static CREATOR field.
 */
package at.apa.pdfwlclient.data.newsticker

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * An ad slot of a news ticker channel: the number of news items before it (position), its height
 * in dp and the ad unit to load.
 */
@Serializable
data class NewsTickerAd(
    val position: Int,
    val height: Int,
    val adUnitId: String
) : Parcelable {

    class NewsTickerAdCreator : Parcelable.Creator<NewsTickerAd> {
        override fun createFromParcel(parcel: Parcel): NewsTickerAd {
            // adUnitId is non-null, so a parcel holding a null string there throws here.
            return NewsTickerAd(
                position = parcel.readInt(),
                height = parcel.readInt(),
                adUnitId = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<NewsTickerAd?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /** Order must match createFromParcel: position, height, adUnitId. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(position)
        dest.writeInt(height)
        dest.writeString(adUnitId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewsTickerAd> = NewsTickerAdCreator()
    }
}
