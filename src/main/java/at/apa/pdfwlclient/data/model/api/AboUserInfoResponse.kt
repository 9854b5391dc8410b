package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/** The result of a login check: a result code ("OK", "ALLOW", ...) and the user's info. */
@Serializable
data class AboUserInfoResponse(
    val aboResultCode: String? = null,
    val aboUserInfo: AboUserInfo? = null,
    val customerErrorMessage: String? = null,
    val customerErrorCode: String? = null,
    val checkabouserandoauthlogin: Boolean? = null
)
