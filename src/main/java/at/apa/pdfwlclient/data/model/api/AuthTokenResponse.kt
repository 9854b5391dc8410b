package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/** The backend's auth token and how many seconds it stays valid. */
@Serializable
data class AuthTokenResponse(
    val authToken: String? = null,
    val expiresInSeconds: Long = 0
)
