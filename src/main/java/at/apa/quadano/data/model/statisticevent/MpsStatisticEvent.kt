/*
 * An analytics event record with an app key, device id and event name that callers must supply,
 * plus a platform and a local timestamp filled in when the object is built. The many nullable var
 * fields start as null and are set afterwards by whoever builds the event. normalized hands out an
 * independent copy, and toString gives a hand-written text form.
 */
package at.apa.quadano.data.model.statisticevent

import at.apa.quadano.data.model.Platform
import kotlinx.serialization.Serializable
import platform.PlatformProvider
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * The defaults run once per construction, so timestamp is the local wall-clock time in the
 * device's zone with no offset kept, and two events built in sequence may carry different times.
 */
@Serializable
data class MpsStatisticEvent(
    val appKey: String,
    val deviceId: String,
    val eventName: String,
    val upPlatform: Platform = PlatformProvider.current(),
    val timestamp: LocalDateTime = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()),
    var clientVersion: String? = null,
    var articleCharacterCount: Int? = null,
    var articleCID: String? = null,
    var articleId: String? = null,
    var articleTitle: String? = null,
    var articleChapter: String? = null,
    var contentUrl: String? = null,
    var issueDate: String? = null,
    var issueId: String? = null,
    var issueMutation: String? = null,
    var issueName: String? = null,
    var pageChapter: String? = null,
    var pageCID: String? = null,
    var pageId: String? = null,
    var pageNr: String? = null,
    var pagePosition: String? = null,
    var retentionTime: Int? = null,
    var readingRate: Float? = null,
    var subissueDate: String? = null,
    var subissueId: String? = null,
    var subissueMutation: String? = null,
    var subissueName: String? = null,
    var upRegion: String? = null,
    var upLoggedIn: Boolean? = null,
    var upFreedaysActive: Boolean? = null,
    var widgetName: String? = null,
) : StatisticEvent() {
    override fun normalized(): MpsStatisticEvent {
        // The generated copy passes the current upPlatform and timestamp, so neither default runs
        // again; setting a var on the result leaves this event unchanged.
        return this.copy()
    }

    // The first three values are quoted, unlike the default data class output
    override fun toString(): String {
        // Null fields print as null, and because the text is hand-written, any property added to
        // the constructor must also be added here to show up.
        return "MpsStatisticEvent(appKey='$appKey', deviceId='$deviceId', eventName='$eventName', upPlatform=$upPlatform" +
            ", timestamp=$timestamp, clientVersion=$clientVersion, articleCharacterCount=$articleCharacterCount" +
            ", articleCID=$articleCID, articleId=$articleId, articleTitle=$articleTitle, articleChapter=$articleChapter" +
            ", contentUrl=$contentUrl, issueDate=$issueDate, issueId=$issueId, issueMutation=$issueMutation" +
            ", issueName=$issueName, pageChapter=$pageChapter, pageCID=$pageCID, pageId=$pageId, pageNr=$pageNr" +
            ", pagePosition=$pagePosition, retentionTime=$retentionTime, readingRate=$readingRate" +
            ", subissueDate=$subissueDate, subissueId=$subissueId, subissueMutation=$subissueMutation" +
            ", subissueName=$subissueName, upRegion=$upRegion, upLoggedIn=$upLoggedIn" +
            ", upFreedaysActive=$upFreedaysActive, widgetName=$widgetName)"
    }
}
