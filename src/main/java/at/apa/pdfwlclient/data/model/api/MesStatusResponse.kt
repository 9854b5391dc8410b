package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Whether a maintenance site is up and where; the default means no maintenance. */
@Serializable
data class MesStatusResponse(
    @SerialName("mesSiteEnabled")
    val isMesSiteEnabled: Boolean = false,
    val mesSiteUrl: String? = null
)
