/*
 * Singleton front for a Logger2 that prefixes info and debug messages and drops all calls while
 * disabled. The isEnabled property reads and writes the logger's own flag, and error messages are
 * passed on without the prefix.
 */
package app.statistics3

object StatisticsTracker {
    val instance: StatisticsTracker get() = this

    fun logInfo(tag: String, message: String) { tracker.takeIf { isEnabled }?.info(tag, "ApaStatisticsTracker -> $message") }
    fun logError(tag: String, message: String, throwable: Throwable) { tracker.takeIf { isEnabled }?.error(tag, message, throwable) }
    fun logDebug(tag: String, message: String) { tracker.takeIf { isEnabled }?.debug(tag, "ApaStatisticsTracker -> $message") }

    private var tracker: Logger2 = Logger2()

    var isEnabled: Boolean
        get() = tracker.isEnabled()
        set(value) = tracker.setEnabled(value)
}
