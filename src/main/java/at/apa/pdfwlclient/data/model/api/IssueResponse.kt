/*
 * One class is decoded from JSON, passed between screens as a Parcelable and changed in place as
 * shelf state. Only constructor properties, including the nested subIssues, go into the parcel.
 * The @IgnoredOnParcel fields come back at their defaults after unparceling: progress -1 and every
 * flag false. The alias properties at the end expose the is-prefixed flags under plain names.
 */
package at.apa.pdfwlclient.data.model.api

import android.os.Parcelable
import app.support.LocalDateSerializer
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import java.time.LocalDate

/**
 * One issue as the backend lists it on shelves and in issue details. Apart from isActive, the
 * properties after the constructor hold the shelf's view state (download progress, pause,
 * readable) and never come from the server.
 */
@Parcelize
@Serializable
data class IssueResponse(
    val issueId: String,
    val issueName: String? = null,
    @Serializable(with = LocalDateSerializer::class)
    val issueDate: LocalDate,
    val mutation: MutationResponse,
    val zipBytes: Long = 0,
    val firstPageThumbUrl: String? = null,
    val banderoleUrl: String? = null,
    val thumbWidth: Int = 0,
    val thumbHeight: Int = 0,
    val statsId: String? = null,
    val newsItemCount: Int? = null,
    val pageCount: Int? = null,
    val contentTypes: List<String>? = null,
    var subIssues: List<IssueResponse>? = null,
    /** From when on the issue is shown on the shelf. */
    @Serializable(with = LocalDateSerializer::class)
    val visibleDate: LocalDate? = null,
    @SerialName("alreadyPurchased")
    var isAlreadyPurchased: Boolean = false
) : Parcelable {

    /** Download progress in percent; -1 when no download runs. */
    @IgnoredOnParcel
    @Transient
    var downloadProgress: Float = -1f

    /**
     * Neither parceled nor serialized, so a parceled copy always starts unpaused.
     */
    @IgnoredOnParcel
    @Transient
    var isDownloadPaused: Boolean = false

    /** Whether the issue is stored and can be opened. */
    @IgnoredOnParcel
    @Transient
    var isReadable: Boolean = false

    /** Whether the issue is switched active on the server (admin devices can toggle it). */
    @IgnoredOnParcel
    @SerialName("active")
    var isActive: Boolean = false

    /**
     * False both when subIssues is null and when it is an empty list.
     */
    val hasSubIssues: Boolean
        get() = !subIssues.isNullOrEmpty()

    /** The flags above under the other names their callers use. */
    var readable: Boolean
        /**
         * Both accessors share the JVM name readableAlias and differ only by parameter count. The
         * rename keeps this setter from clashing with setReadable, which isReadable already
         * generates; the same holds for the aliases below.
         */
        @JvmName("readableAlias") get() = isReadable
        @JvmName("readableAlias") set(value) { isReadable = value }

    var alreadyPurchased: Boolean
        @JvmName("alreadyPurchasedAlias") get() = isAlreadyPurchased
        @JvmName("alreadyPurchasedAlias") set(value) { isAlreadyPurchased = value }

    var active: Boolean
        /**
         * Reading or writing active changes isActive, the field the JSON key active is decoded
         * into.
         */
        @JvmName("activeAlias") get() = isActive
        @JvmName("activeAlias") set(value) { isActive = value }

    var downloadPaused: Boolean
        @JvmName("downloadPausedAlias") get() = isDownloadPaused
        @JvmName("downloadPausedAlias") set(value) { isDownloadPaused = value }
}
