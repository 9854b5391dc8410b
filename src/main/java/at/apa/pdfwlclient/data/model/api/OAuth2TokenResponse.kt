/*
 * Maps the snake_case keys of an OAuth2 token JSON response onto Kotlin properties through
 * kotlinx.serialization.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent keys decode as null, or as zero for expires_in.
 */
@Serializable
data class OAuth2TokenResponse(
    @SerialName(value = "access_token")
    val accessToken: String? = null,
    @SerialName(value = "token_type")
    val tokenType: String? = null,
    @SerialName(value = "refresh_token")
    val refreshToken: String? = null,
    @SerialName(value = "expires_in")
    val expiresInSeconds: Int = 0,
    @SerialName(value = "scope")
    val scope: String? = null,
)
