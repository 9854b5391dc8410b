/*
 * Stand-in for the publisher's backend (compiled with the tests, not part of the app): what it stores of the
 * requests it is sent, in memory for the life of one start. Tests read it through BackendStandIn.
 */
package standin.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import java.time.Instant

/** A registration call (registration/registerDevice) and the app key it came with. */
data class Registration(val deviceId: String, val deviceType: String?, val clientVersion: String?, val appKey: String, val time: Instant)

/** A device as the stand-in keeps it; the fields mirror the device answer. */
data class DeviceRecord(
    val id: String,
    val appId: String,
    var aboId: String? = null,
    var adminDevice: Boolean = false,
    var alwaysAuthorized: Boolean = false,
    var clientVersion: String? = null,
    var deviceLog: Boolean = false,
    var deviceType: String? = null,
    var locale: String? = null,
    var pushToken: String? = null,
    var region: String? = null,
    val registrationTime: Instant = Instant.now(),
    var osVersion: String? = null,
    var deviceModel: String? = null,
    var aboLoggedIn: Boolean = false,
)

/** A consent choice (device/dsgvoPermission). */
data class Consent(val deviceId: String, val permission: String, val granted: Boolean, val time: Instant)

/** An issue statistics event (stats/event). */
data class StatEvent(val deviceId: String, val issueId: String?, val eventType: String?, val time: Instant)

/** A call of the subscription service (abo/login, abo/logout, abo/premiumContentTypes) and its result code. */
data class AboCall(val kind: String, val deviceId: String, val aboNo: String?, val resultCode: String, val time: Instant)

/** A batch of the statistics tracker (tracker/api/events/saveAll). */
data class TrackerBatch(val apiKey: String, val events: JsonArray, val time: Instant)

/** A remote log line (devicelog/log) and the user it was sent as. */
data class RemoteLogLine(val user: String, val entry: JsonElement, val time: Instant)

/** A payment check (payment/verify, payment/restore) and its answer. */
data class PaymentCheck(val deviceId: String, val paymentId: String, val issueId: String?, val status: String, val time: Instant)

/** A bookmark list: its items as last synced, its change time and the devices registered with it. */
data class BookmarkListRecord(val id: String, var changeTime: String, var items: JsonArray, val devices: MutableSet<String>)

/** A voucher a test put in place, and the devices that consumed it. */
data class VoucherRecord(val code: String, val validFrom: String, val validTo: String, val issueId: String?, val consumedBy: MutableSet<String> = mutableSetOf())

/** A code the sign-in page handed out: for whom, to which redirect URI, with which PKCE challenge. */
data class AuthorizationCode(val aboNo: String, val redirectUri: String, val codeChallenge: String?, val codeChallengeMethod: String?)

/** One request as served. */
data class ServedRequest(val method: String, val path: String, val deviceId: String?, val status: Int, val time: Instant)

class Store {
    val registrations = mutableListOf<Registration>()
    val devices = LinkedHashMap<String, DeviceRecord>()
    val consents = mutableListOf<Consent>()
    val statEvents = mutableListOf<StatEvent>()
    val aboCalls = mutableListOf<AboCall>()
    val trackerBatches = mutableListOf<TrackerBatch>()
    val remoteLogs = mutableListOf<RemoteLogLine>()
    val paymentChecks = mutableListOf<PaymentCheck>()
    val bookmarkLists = LinkedHashMap<String, BookmarkListRecord>()
    val vouchers = LinkedHashMap<String, VoucherRecord>()
    val requests = mutableListOf<ServedRequest>()

    /** Payments a test declared paid: payment id to the issue it buys (null: a subscription product). */
    val paidPayments = LinkedHashMap<String, String?>()
    /** Issues each device bought (after a payment check a test had declared paid). */
    val purchases = LinkedHashMap<String, MutableSet<String>>()
    /** Issues switched inactive by an admin device. */
    val inactiveIssues = mutableSetOf<String>()
    /** OAuth tokens the stand-in issued: token to subscriber number. */
    val refreshTokens = LinkedHashMap<String, String>()
    val accessTokens = LinkedHashMap<String, Pair<String, Long>>()
    var bookmarkItemCounter = 0
    /** Device slots of a subscription taken by devices the stand-in doesn't know (from the data, freed by abo/ensureDeviceLimit). */
    val aboSlotsElsewhere = LinkedHashMap<String, Int>()
    /** Codes of oauth/authorize not yet exchanged at oauth/token. */
    val authorizationCodes = LinkedHashMap<String, AuthorizationCode>()
    /** Devices whose last sign-in hit the device limit: device id to subscriber number. */
    val deviceLimitHits = LinkedHashMap<String, String>()

    fun purchased(deviceId: String, issueId: String) = purchases[deviceId]?.contains(issueId) == true

    fun voucherFor(deviceId: String, issueId: String): VoucherRecord? =
        vouchers.values.firstOrNull { deviceId in it.consumedBy && (it.issueId == null || it.issueId == issueId) }
}
