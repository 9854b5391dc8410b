package at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet

import android.os.Parcel
import android.os.Parcelable

/**
 * Parceled by constant name, so the declaration order can change freely.
 */
enum class UserGuidanceType : Parcelable {

    /* MAINTENANCE MODE */
    USERGUIDANCE_MAINTENANCE,

    /* ARTICLE READER MENU DATEPICKER */
    USERGUIDANCE_ARCHIVE_DATEPICKER,

    /* SHOWS GENERAL USER GUIDANCE OF ARTICLE READER */
    USERGUIDANCE_SHOW_ARTICLEREADER,

    /* VIEWPAGER DIALOG FOR THE ARTICLE READER MENU BUTTONS */
    USERGUIDANCE_SHOW_ARTICLEREADER_ICONS,

    /* VIEWPAGER DIALOG FOR THE READER GESTURES/CONTROLS */
    USERGUIDANCE_SHOW_PDFREADER_GESTURES,

    /* IF THE USER IS NOT AUTHORIZED */
    USERGUIDANCE_SHOW_NOTAUTHORIZED,

    /* SHOWS USER GUIDANCE FOR AUTOMATIC DELETION */
    USERGUIDANCE_AUTOMATIC_DELETE;

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // createFromParcel looks this name up with valueOf; renaming a constant makes parcels
        // written under the old name throw on read.
        dest.writeString(name)
    }

    class UserGuidanceTypeCreator : Parcelable.Creator<UserGuidanceType> {
        override fun createFromParcel(parcel: Parcel): UserGuidanceType =
            UserGuidanceType.valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<UserGuidanceType?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserGuidanceType> = UserGuidanceTypeCreator()
    }
}
