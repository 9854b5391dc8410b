/*
 * Event record; issueId and eventType are nullable and default to null when absent.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class StatsEvent(
    val issueId: String? = null,
    val eventType: String? = null,
)
