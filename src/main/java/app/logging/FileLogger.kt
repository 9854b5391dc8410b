/*
 * Forwards tagged Timber messages to a java.util.logging Logger that writes them to the given file
 * path, mapping Android priorities to logging levels. The file handler is attached once, when the
 * tree is constructed, and the nested formatter turns each record into one timestamped line.
 */
package app.logging

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.logging.FileHandler
import java.util.logging.Formatter
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger
import timber.log.Timber

/**
 * Logger that is used to write logs to file.
 */
class FileLogger(logFilePath: String) : Timber.Tree() {

    private val logger: Logger = NamedFileLogger.createFileLogger(logFilePath)

    /**
     * Verbose, debug and info all collapse into INFO; Log.WARN gives WARNING, Log.ERROR and
     * Log.ASSERT give SEVERE, and any other value falls back to FINEST.
     */
    private fun toLevel(priority: Int): Level {
        return when (priority) {
            Log.VERBOSE, Log.DEBUG, Log.INFO -> Level.INFO
            Log.WARN -> Level.WARNING
            Log.ERROR, Log.ASSERT -> Level.SEVERE
            else -> Level.FINEST
        }
    }

    override fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) {
        // Messages with a null tag, or a tag containing "[private]", are dropped; only the message
        // text is passed on.
        if (tag != null && !tag.contains("[private]")) {
            logger.log(toLevel(priority), message)
        }
    }

    /**
     * Formatter to simply format [LogRecord]s.
     */
    private class LogFormatter : Formatter() {

        private val dateFormat = SimpleDateFormat("dd/MM HH:mm:ss", Locale.getDefault())

        override fun format(record: LogRecord?): String {
            return record?.let {
                /**
                 * A record gives a line such as "05/03 14:07:09 - text" followed by a newline, and
                 * a null record gives an empty string.
                 */
                dateFormat.format(Date(it.millis)) + " - " + record.message + "\n"
            }.orEmpty()
        }
    }

    /**
     * Named logger that writes to the given log file.
     */
    private class NamedFileLogger : Logger("MpsFileLogger", null) {

        companion object {

            fun createFileLogger(logFilePath: String): Logger {
                return NamedFileLogger().apply {
                    try {
                        // Uses a single file capped at 1,024,000 bytes, opened in append mode; if
                        // this fails, only an error is logged and the logger is returned without a
                        // handler.
                        val filehandler = FileHandler(logFilePath, 1024 * 1000, 1, true)
                        filehandler.formatter = LogFormatter()
                        this.addHandler(filehandler)
                    } catch (e: Exception) {
                        Timber.e(e, "Creating file logger failed")
                    }
                }
            }
        }
    }

}
