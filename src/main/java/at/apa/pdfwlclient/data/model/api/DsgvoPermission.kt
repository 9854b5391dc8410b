/*
 * Holds one named permission and its "granted" flag; a JSON object without that flag decodes as
 * not granted.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DsgvoPermission(
    val permission: String,
    @SerialName("granted")
    val isGranted: Boolean = false
)
