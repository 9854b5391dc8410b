package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/** Asks the emergency status service whether a maintenance site is up, naming this device. */
@Serializable
data class MesStatusRequest(
    val deviceInfo: String
)
