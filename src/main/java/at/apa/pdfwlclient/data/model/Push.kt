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
    /** The form the notification test screen builds pushes with: text, image, ticker channel and item. */
    constructor(content: String, issueId: String = "", imageUrl: String? = "", notification: Int = 0, tickerId: String = "", tickerContent: String = "") :
        this(message = content, issueId = issueId, image = imageUrl ?: "", notificationId = notification, newsTickerChannelId = tickerId, newsItemId = tickerContent)

    val notificationManagerId: Int
        get() = notificationId

    val newsTickerItemId: String
        get() = newsItemId
}
