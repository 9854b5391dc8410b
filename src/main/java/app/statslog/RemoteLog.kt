package app.statslog

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * log-elements for remote-log
 */
@Serializable
@SerialName("at.apa.pdfwlclient.stats.frameworks.remotelog.RemoteLog")
data class RemoteLog(val severity: String, val category: String, val date: String, val appKey: String, val environment: String,
                          val deviceId: String, val deviceType: String,
                          val clientInfo: String, val issueId: String, val payload: String)
