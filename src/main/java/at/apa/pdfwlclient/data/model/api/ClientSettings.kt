/*
 * Holds client configuration decoded from JSON by kotlinx.serialization, mapping snake_case keys
 * such as authview_url onto Kotlin properties through @SerialName.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a JSON object that lacks any of these keys still decodes.
 * Absent strings become empty and absent flags become false, except menuShowsSubscriptions, which
 * falls back to true. For example, decoding {} yields loginAvailable false and
 * menuShowsSubscriptions true.
 */
@Serializable
data class ClientSettings(
    @SerialName("authview_url")
    val authViewUrl: String = "",
    @SerialName("feedback_email")
    val feedbackEmail: String = "",
    @SerialName("imprint_url")
    val imprintUrl: String = "",
    @SerialName("offline_imprint_url")
    val offlineImprintUrl: String = "",
    @SerialName("login_available")
    val loginAvailable: Boolean = false,
    @SerialName("menu_archive_categorykey")
    val menuArchiveCategoryKey: String = "",
    @SerialName("menu_shows_subscriptions")
    val menuShowsSubscriptions: Boolean = true,
    @SerialName("newsticker_url")
    val newsTickerUrl: String = "",
    @SerialName("privacy_statement_mps_url")
    val privacyStatementMpsUrl: String = "",
    @SerialName("privacy_statement_url")
    val privacyStatementUrl: String = "",
    @SerialName("regions_available")
    val regionsAvailable: Boolean = false,
    @SerialName("livecontent_url")
    val liveContentUrl: String = "",
    @SerialName("app_auth_additional_parameters")
    val appAuthAdditionalParameters: String = "",
    @SerialName("force_basic_auth_logout")
    val forceBasicAuthLogout: Boolean = false
)
