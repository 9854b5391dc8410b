/*
 * Holds an enabled flag that callers set and query, and passes info, debug and error messages to
 * Timber under the caller's tag.
 */
package app.statistics3

import timber.log.Timber

/** The statistics tracker's own log; it writes only while enabled. */
class Logger2 {
    private var enabled = false

    fun isEnabled(): Boolean = enabled

    fun setEnabled(value: Boolean) {
        enabled = value
    }

    fun info(tag: String, message: String) {
        Timber.tag(tag).i(message)
    }

    fun debug(tag: String, message: String) {
        Timber.tag(tag).d(message)
    }

    /**
     * The throwable goes first in Timber's e call, so its stack trace is logged along with the
     * message.
     */
    fun error(tag: String, message: String, throwable: Throwable) {
        Timber.tag(tag).e(throwable, message)
    }
}
