package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/** How the user obtained the issue (subscription, single purchase, free ...), for statistics. */
@Serializable
data class BezugsartInfo(
    val bezugsart: String? = null
)
