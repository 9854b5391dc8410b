/*
 * Prints Usercentrics UI messages to standard output with a level tag and an optional cause
 * description, gated by the configured log level.
 */
package usercentrics.logger

import core.describeError
import usercentrics.api.ConfigStore
import usercentrics.model.LogLevel

class UsercentricsLogger(
    private val level: LogLevel
) : ConfigStore {
    private fun formatCause(exception: Throwable?): String {
        return if (exception != null) " | cause: ${describeError(exception)}" else ""
    }

    private fun logMessage(logLevel: LogLevel, message: String, exception: Throwable?) {
        val formattedMessage = "[USERCENTRICS_UI][${logLevel.name}] $message${formatCause(exception)}"
        println(formattedMessage)
    }

    override fun log(message: String, exception: Throwable?) {
        // Output happens only when the configured level's ordinal is at least ERROR's; every
        // printed message is tagged ERROR.
        if (level.ordinal >= LogLevel.ERROR.ordinal) {
            logMessage(LogLevel.ERROR, message, exception)
        }
    }

    companion object
}
