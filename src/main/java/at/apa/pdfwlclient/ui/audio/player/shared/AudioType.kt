/*
 * Lists the two audio kinds and makes them parcelable by writing each constant's name as a string.
 */
package at.apa.pdfwlclient.ui.audio.player.shared

import android.os.Parcel
import android.os.Parcelable

enum class AudioType : Parcelable {
    Podcast, TTS;

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    class AudioTypeCreator : Parcelable.Creator<AudioType> {
        /**
         * Restores the constant by name: a null string fails at the !! check, and an unknown name
         * makes valueOf throw.
         */
        override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<AudioType>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioType> = AudioTypeCreator()
    }
}
