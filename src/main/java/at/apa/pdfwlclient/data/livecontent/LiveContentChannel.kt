/*
 * Value object for a live content channel: id, login flag, not-authorized URL, description, URL,
 * last-modified text and an optional auth header type. Fields are private and the shown code only
 * reads them. All seven fields take part in equals, hashCode and toString. Parcelable support lets
 * instances travel in Intents and Bundles, and writeToParcel and CREATOR must list the fields in
 * the same order.
 */
package at.apa.pdfwlclient.data.livecontent

import android.os.Parcel
import android.os.Parcelable

/**
 * Only authHeaderType may be null; the other strings must be non-null for a parcel round trip to
 * succeed.
 */
class LiveContentChannel(private val id: String,
                         private var loginRequired: Boolean,
                         private var notAuthorizedUrl: String,
                         private var description: String,
                         private var url: String,
                         private var lastModified: String,
                         private val authHeaderType : String? ):
    Parcelable {
    fun getAuthHeaderType(): String? {
        return authHeaderType
    }

    fun getDescription(): String {
        return description
    }

    /**
     * Field-by-field comparison over all seven properties, matching the fields used by hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveContentChannel) return false

        if (id != other.id) return false
        if (loginRequired != other.loginRequired) return false
        if (notAuthorizedUrl != other.notAuthorizedUrl) return false
        if (description != other.description) return false
        if (url != other.url) return false
        if (lastModified != other.lastModified) return false
        if (authHeaderType != other.authHeaderType) return false

        return true
    }

    fun getChannelId(): String {
        return id
    }

    fun getNotAuthorizedUrl(): String {
        return notAuthorizedUrl
    }

    /**
     * Uses the usual 31-multiplier combination over the same fields as equals, so equal channels
     * hash alike; a null authHeaderType adds 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + loginRequired.hashCode()
        result = 31 * result + notAuthorizedUrl.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + lastModified.hashCode()
        result = 31 * result + (authHeaderType?.hashCode() ?: 0)
        return result
    }

    fun getUrl(): String {
        return url
    }

    fun isLoginRequired(): Boolean {
        return loginRequired
    }

    /**
     * Labels the login flag as "isLoginrequired" in the output.
     */
    override fun toString(): String {
        return "LiveContentChannel(id=$id, " +
                "isLoginrequired=$loginRequired, " +
                "notAuthorizedUrl=$notAuthorizedUrl, " +
                "description=$description, " +
                "url=$url, " +
                "lastModified=$lastModified, " +
                "authHeaderType=$authHeaderType" +
                ")"
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order must match createFromParcel; the Boolean is written as 1 or 0 because it is
     * stored as an int.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(if (loginRequired) 1 else 0)
        dest.writeString(notAuthorizedUrl)
        dest.writeString(description)
        dest.writeString(url)
        dest.writeString(lastModified)
        dest.writeString(authHeaderType)
    }

    companion object CREATOR : Parcelable.Creator<LiveContentChannel> {
        override fun createFromParcel(parcel: Parcel): LiveContentChannel {
            // Reads in write order; readString()!! throws if a null sits in a non-null slot, and
            // any non-zero int reads as true.
            return LiveContentChannel(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )
        }

        /**
         * Gives Parcel an empty array of the requested size for unmarshalling arrays of channels.
         */
        override fun newArray(size: Int): Array<LiveContentChannel?> {
            return arrayOfNulls(size)
        }
    }
}
