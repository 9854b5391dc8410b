package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/** A voucher (abo code) of the device, with the period it unlocks (ISO 8601 dates). */
@Serializable
data class Voucher(
    val code: String? = null,
    val validFrom: String? = null,
    val validTo: String? = null,
    val issueId: String? = null
)
