/*
 * Serializable request body for issue details, optionally carrying AboCredentials, which default
 * to null.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class IssueDetailsRequestWrapper(
    val aboCredentials: AboCredentials? = null
)
