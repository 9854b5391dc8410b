/*
 * Holds one push message as a Parcelable, whose writing and reading @Parcelize generates from the
 * constructor properties. Every field has a default, so a push can be built from any subset, and
 * only pushType can change later.
 */
package at.apa.pdfwlclient.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A push message as received from the messaging service. pushType (PUSHTYPE_...) is decided after
 * receipt; notificationId is the id the system notification is shown under.
 */
@Parcelize
data class Push(
    val message: String = "",
    val issueId: String = "",
    val image: String = "",
    val weblinkUrl: String = "",
    val pagePosition: Int = -1,
    val mutationShortCut: String = "",
    val pushDate: String = "",
    val newsTickerChannelId: String = "",
    val newsItemId: String = "",
    val notificationId: Int = 0,
    var pushType: String = ""
) : Parcelable {
    val notificationManagerId: Int
        get() = notificationId

    val newsTickerItemId: String
        get() = newsItemId
}
