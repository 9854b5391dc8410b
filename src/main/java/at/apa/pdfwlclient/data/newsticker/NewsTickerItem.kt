/*
 * Holds one news-ticker entry and converts it to and from an Android Parcel, with
 * kotlinx.serialization available for other formats. writeToParcel writes the eight strings and
 * then layoutType, and NewsTickerItemCreator reads them back in the same order. NewsTickerChannel
 * calls this creator once per item while it rebuilds its list, so changing either order also
 * breaks channel parcels.
 */
package at.apa.pdfwlclient.data.newsticker

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class NewsTickerItem(
    val title: String,
    val link: String,
    val description: String,
    val category: String,
    val pubDate: String,
    val imageUrl: String,
    val paidContentType: String,
    val guid: String,
    var layoutType: Int
): Parcelable {

    class NewsTickerItemCreator : Parcelable.Creator<NewsTickerItem> {
        override fun createFromParcel(parcel: Parcel): NewsTickerItem {
            // Every string is asserted non-null with !!, so a parcel holding null in any of the
            // eight string slots throws here instead of yielding an item.
            return NewsTickerItem(
                title = parcel.readString()!!,
                link = parcel.readString()!!,
                description = parcel.readString()!!,
                category = parcel.readString()!!,
                pubDate = parcel.readString()!!,
                imageUrl = parcel.readString()!!,
                paidContentType = parcel.readString()!!,
                guid = parcel.readString()!!,
                layoutType = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<NewsTickerItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String =
     "NewsTickerItem(title=$title, link=$link, description=$description, category=$category, pubDate=$pubDate," +
             " imageUrl=$imageUrl, paidContentType=$paidContentType, guid=$guid, layoutType=$layoutType)"

    override fun describeContents(): Int = 0

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is NewsTickerItem) return false
        // Checks the int layoutType before the eight string comparisons, and all nine fields must
        // match.
        return layoutType == o.layoutType &&
                title == o.title &&
                link == o.link &&
                description == o.description &&
                category == o.category &&
                pubDate == o.pubDate &&
                imageUrl == o.imageUrl &&
                paidContentType == o.paidContentType &&
                guid == o.guid
    }

    override fun hashCode(): Int {
        // Folds the fields in declaration order with multiplier 31. Because layoutType is a var,
        // changing it after the item is placed in a hash-based collection leaves the item filed
        // under its old hash.
        var result = title.hashCode()
        result = 31 * result + link.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + category.hashCode()
        result = 31 * result + pubDate.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + paidContentType.hashCode()
        result = 31 * result + guid.hashCode()
        result = 31 * result + layoutType.hashCode()
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(link)
        dest.writeString(description)
        dest.writeString(category)
        dest.writeString(pubDate)
        dest.writeString(imageUrl)
        dest.writeString(paidContentType)
        dest.writeString(guid)
        dest.writeInt(layoutType)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is the name Android's Parcelable
         * mechanism looks up when it unparcels.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NewsTickerItem> = NewsTickerItemCreator()
    }
}
