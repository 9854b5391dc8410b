package at.apa.pdfwlclient.ui.search

import android.os.Parcel
import android.os.Parcelable
import at.apa.pdfwlclient.data.model.api.Region
import java.time.LocalDate
import kotlinx.parcelize.parcelableCreator

/**
 * Contains all the filter values for the search
 * @param[oldestPossibleDate] the oldest possible date
 * @param[searchPeriod] the name of the chosen search period
 * @param[dateFrom] the chosen starting date
 * @param[dateTo] the chosen end date
 * @param[regions] contains all the regions
 * @param[selectedRegionShortCut] if one is selected the short cut is here
 */
data class CurrentFilter(
    val oldestPossibleDate: LocalDate,
    val searchPeriod: String,
    val dateFrom: LocalDate,
    val dateTo: LocalDate,
    val regions: MutableList<Region>,
    val selectedRegionShortCut: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match createFromParcel exactly, because a Parcel holds no field
     * names.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(oldestPossibleDate)
        dest.writeString(searchPeriod)
        dest.writeSerializable(dateFrom)
        dest.writeSerializable(dateTo)
        // write all the regions
        dest.writeInt(regions.size)
        regions.forEach { region ->
            region.writeToParcel(dest, flags)
        }
        dest.writeString(selectedRegionShortCut)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CurrentFilter> {
            override fun createFromParcel(parcel: Parcel): CurrentFilter {
                // read the oldest possible date from the parcel
                val oldestPossibleDate = checkNotNull(parcel.readSerializable() as LocalDate)

                // read the search period from the parcel
                val searchPeriod = parcel.readString()!!

                // read the dateFrom from the parcel
                val dateFrom = checkNotNull(parcel.readSerializable() as LocalDate)

                // read the dateTo from the parcel
                val dateTo = checkNotNull(parcel.readSerializable() as LocalDate)

                // read the regions from the parcel
                val regionListSize = parcel.readInt()
                val regions = ArrayList<Region>(regionListSize)
                for (i in 0 until regionListSize) {
                    // Each region is read with Region.CREATOR, mirroring region.writeToParcel in
                    // writeToParcel.
                    regions.add(parcelableCreator<Region>().createFromParcel(parcel))
                }

                // read the selected region shortCut
                val selectedRegionShortCut = parcel.readString()

                return CurrentFilter(
                    oldestPossibleDate,
                    searchPeriod,
                    dateFrom,
                    dateTo,
                    regions,
                    selectedRegionShortCut
                )
            }

            override fun newArray(size: Int): Array<CurrentFilter?> {
                return arrayOfNulls(size)
            }
        }
    }
}
