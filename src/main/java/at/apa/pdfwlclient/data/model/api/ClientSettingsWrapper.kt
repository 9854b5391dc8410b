package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/** The client settings as the backend wraps them. */
@Serializable
data class ClientSettingsWrapper(
    val settings: ClientSettings = ClientSettings()
)
