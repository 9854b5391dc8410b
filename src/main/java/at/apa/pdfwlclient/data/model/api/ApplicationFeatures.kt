/*
 * Holds nullable feature flags that are decoded from API JSON by kotlinx.serialization and stored
 * as a Room row; parentId is the primary key but is @Transient, so decoding leaves it at 0 until
 * it is assigned.
 */
package at.apa.pdfwlclient.data.model.api

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A flag stays null when its JSON key is absent, and JSON keys differ from column names, e.g.
 * "nativeAuthview" is stored in column nativeAuthViewEnabled.
 */
@Serializable
@Entity
data class ApplicationFeatures (
    @PrimaryKey
    @Transient
    var parentId: Long? = 0,
    @ColumnInfo(name = "powerSearchEnabled")
    @SerialName("powerSearch")
    var isPowerSearchEnabled: Boolean? = null,
    @ColumnInfo(name = "shareLinkEnabled")
    @SerialName("shareLink")
    var isShareLinkEnabled: Boolean? = null,
    @ColumnInfo(name = "voucherEnabled")
    @SerialName("voucher")
    var isVoucherEnabled: Boolean? = null,
    @ColumnInfo(name = "nativeIAPEnabled")
    @SerialName("nativeIAP")
    var isNativeIAPEnabled: Boolean? = null,
    @ColumnInfo(name = "nativeAuthViewEnabled")
    @SerialName("nativeAuthview")
    var isNativeAuthViewEnabled: Boolean? = null,

    @ColumnInfo(name = "pdfAdContent")
    @SerialName("pdfAdContent")
    var pdfAdContent: Boolean? = null,

)
