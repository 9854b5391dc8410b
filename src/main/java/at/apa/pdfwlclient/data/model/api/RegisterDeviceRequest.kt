package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/** Registers this installation with the backend. */
@Serializable
data class RegisterDeviceRequest(
    val deviceType: String,
    val deviceId: String,
    val clientVersion: String
)
