package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/** Asks the backend for an auth token for this client and device, valid for the given days. */
@Serializable
data class AuthTokenRequest(
    val clientId: String,
    val clientSecret: String,
    val deviceId: String,
    val expirationTimeDays: Int
)
