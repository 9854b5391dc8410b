/*
 * Holds one news-ticker channel with its items and ads, and sends it between Android components as
 * a Parcelable, while kotlinx.serialization covers other formats. writeToParcel writes the scalar
 * fields, then a count and each item, then a count and each ad. NewsTickerChannelCreator reads
 * that same sequence back and hands each element to NewsTickerItem.CREATOR or
 * NewsTickerAd.CREATOR. The two sides share only the Parcel's read position, so their field order
 * must stay identical.
 */
package at.apa.pdfwlclient.data.newsticker

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class NewsTickerChannel(
    val guid: String,
    val title: String,
    val link: String,
    val authHeaderType: String? = null,
    val showPremiumIcon: Boolean,
    val showFreeIcon: Boolean,
    var newsTickerItemList: List<NewsTickerItem>,
    val ads: List<NewsTickerAd>
) : Parcelable {

    /**
     * Compares all eight constructor fields, and the lists compare element by element, so two
     * channels with the same items in a different order are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewsTickerChannel) return false

        if (guid != other.guid) return false
        if (title != other.title) return false
        if (link != other.link) return false
        if (authHeaderType != other.authHeaderType) return false
        if (showPremiumIcon != other.showPremiumIcon) return false
        if (showFreeIcon != other.showFreeIcon) return false
        if (newsTickerItemList != other.newsTickerItemList) return false
        if (ads != other.ads) return false

        return true
    }

    /**
     * Folds each field in with multiplier 31, and a null authHeaderType counts as 0. Reassigning
     * the var newsTickerItemList changes the result, so a channel used as a hash key must not have
     * its list replaced.
     */
    override fun hashCode(): Int {
        var result = guid.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + link.hashCode()
        result = 31 * result + (authHeaderType?.hashCode() ?: 0)
        result = 31 * result + showPremiumIcon.hashCode()
        result = 31 * result + showFreeIcon.hashCode()
        result = 31 * result + newsTickerItemList.hashCode()
        result = 31 * result + ads.hashCode()
        return result
    }

    class NewsTickerChannelCreator : Parcelable.Creator<NewsTickerChannel> {
        override fun createFromParcel(parcel: Parcel): NewsTickerChannel {
            // Reads fields in exactly the order writeToParcel wrote them. The !! on guid, title
            // and link throws if a null string sits in those slots, while authHeaderType may come
            // back null.
            return NewsTickerChannel(
                guid = parcel.readString()!!,
                title = parcel.readString()!!,
                link = parcel.readString()!!,
                authHeaderType = parcel.readString(),
                showPremiumIcon = parcel.readInt() != 0,
                showFreeIcon = parcel.readInt() != 0,
                newsTickerItemList = MutableList(parcel.readInt()) {
                    // MutableList runs this once per index, and each run consumes one item's
                    // fields from the current parcel position. For a written count of 3, three
                    // items are read before the ad count.
                    NewsTickerItem.CREATOR.createFromParcel(parcel)
                },
                ads = MutableList(parcel.readInt()) {
                    NewsTickerAd.CREATOR.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<NewsTickerChannel?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String =
        "NewsTickerChannel(guid=$guid, title=$title, link=$link, authHeaderType=$authHeaderType, showPremiumIcon=$showPremiumIcon, showFreeIcon=$showFreeIcon, newsTickerItemList=$newsTickerItemList, ads=$ads)"

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(guid)
        dest.writeString(title)
        dest.writeString(link)
        dest.writeString(authHeaderType)
        // Booleans travel as 1 or 0 and are restored by the != 0 test on the read side.
        dest.writeInt(if (showPremiumIcon) 1 else 0)
        dest.writeInt(if (showFreeIcon) 1 else 0)

        // Serialize NewsTickerItems
        dest.writeInt(newsTickerItemList.size)
        newsTickerItemList.forEach { item ->
            item.writeToParcel(dest, flags)
        }

        // Serialize NewsTickerAds
        dest.writeInt(ads.size)
        ads.forEach { ad ->
            ad.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewsTickerChannel> = NewsTickerChannelCreator()
    }
}
