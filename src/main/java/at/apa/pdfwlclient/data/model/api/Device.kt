/*
 * Describes a device as one row of a Room table keyed by id and as a kotlinx.serialization JSON
 * object, so a decoded payload can be stored directly. Every field except id defaults to null, so
 * JSON missing any of them still decodes.
 */
package at.apa.pdfwlclient.data.model.api

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.support.KotlinDateSerializer
import java.util.Date

/**
 * SerialName keeps JSON keys without the "is" prefix that the Kotlin booleans carry, and both
 * dates go through KotlinDateSerializer.
 */
@Entity
@Serializable
data class Device(
        @PrimaryKey
        var id: String,
        var aboId: String? = null,
        @SerialName("adminDevice")
        var isAdminDevice: Boolean? = null,
        @SerialName("alwaysAuthorized")
        var isAlwaysAuthorized: Boolean? = null,
        var clientVersion: String? = null,
        @SerialName("deviceLog")
        var isDeviceLog: Boolean? = null,
        var deviceType: String? = null,
        var locale: String? = null,
        var pushToken: String? = null,
        var region: String? = null,
        @Serializable(with = KotlinDateSerializer::class)
        var registrationTime: Date? = null,
        @Serializable(with = KotlinDateSerializer::class)
        var freedaysExpiredTime: Date? = null,
        var osVersion: String? = null,
        var deviceModel: String? = null,
        var aboLoggedIn: Boolean? = null) {

    /**
     * Builds a device known only by its id. Ignore keeps Room from choosing this constructor, so
     * Room uses the primary one.
     */
    @Ignore
    constructor(id: String) : this(id, null, null, null, null, null, null, null, null, null, null, null, null, null, null)
}
