/*
 * Tracker endpoint settings; both fields are mutable and have no defaults, so decoding needs both.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class StatisticsTrackerSettings(
    var baseUrl: String,
    var apiKey: String,
)
