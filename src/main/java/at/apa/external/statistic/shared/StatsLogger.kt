/*
 * Tags every statistics line with "Stats" and writes it at Timber's debug level.
 */
package at.apa.external.statistic.shared

import timber.log.Timber

/**
 * Log of the statistics frameworks. dPrivate is for lines that carry user data (event parameters,
 * user properties): they go to the debug log only.
 */
object StatsLogger {
    fun dPrivate(message: String) {
        Timber.tag("Stats").d(message)
    }
}
