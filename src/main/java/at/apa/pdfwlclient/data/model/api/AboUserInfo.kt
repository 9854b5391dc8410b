package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/** The subscriber as the subscription system knows them. */
@Serializable
data class AboUserInfo(
    val displayName: String? = null,
    val userId: String? = null,
    val freedaysEnd: String? = null,
    val username: String = ""
)
