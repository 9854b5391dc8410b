/*
 * Holds subscription login credentials and OAuth2 tokens for kotlinx serialization; the expiry
 * time is transient, so it is never serialized and decodes as 0.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class AboCredentials(
    val password: String? = null,
    val username: String? = null,
    var refreshToken: String? = null,
    var accessToken: String? = null,
    val aboDevMode: String? = null,
    val deviceId: String? = null,
    @Transient var oauth2AccessTokenExpirationDateInMillis: Long = 0,
) {

    companion object
}
