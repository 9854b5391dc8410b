package config

import android.content.Context

/**
 * Settings of the statistics tracker (MPS analytics): where and with which key the events are
 * sent, how often the stored events are dispatched and in batches of which size.
 */
data class AppConfiguration(
    val context: Context,
    val quadaNo: QuadaNoConfiguration,
    val loggingEnabled: Boolean = false,
    val initialDelaySeconds: Long = 10,
    val dispatchDelaySeconds: Long = 60,
    val maxBatchSize: Int = 50
) {
    /** The tracker's server: events go to {baseUrl}/api/events/saveAll with the header x-api-key. */
    data class QuadaNoConfiguration(
        val baseUrl: String,
        val apiKey: String
    )
}
