package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/** The id the backend gave this installation. */
@Serializable
data class RegisterDeviceResponse(
    val deviceId: String? = null
)
