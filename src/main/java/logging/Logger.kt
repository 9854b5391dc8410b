/*
 * Every method forwards to one of Timber's static calls, so names at the same level log
 * identically to whatever trees are planted. The many names differ only in the priority they
 * choose: v, d, i, w, e or wtf. Arguments are passed through for Timber to format into the
 * message.
 */
package logging

import timber.log.Timber

/**
 * The app's logging facade over Timber. Its callers also know it as Logger2 and AppLogger
 * (type aliases below); `logger`, `instance` and `getLogger()` hand the facade itself, so
 * `Logger2.logger.debug(..)` and `Logger.debug(..)` log the same way. Nothing is logged until a
 * tree is planted (APAWlApp.initLogging).
 */
object Logger {

    val logger: Logger get() = this

    val instance: Logger get() = this

    /**
     * The property logger compiles to a getter called getLogger, which would clash with this
     * function on the JVM. The JvmName avoids that clash, so Java callers call loggerInstance().
     */
    @JvmName("loggerInstance")
    fun getLogger(): Logger = this

    fun plant(tree: Timber.Tree) = Timber.plant(tree)

    fun plantTrees(vararg trees: Timber.Tree) = Timber.plant(*trees)

    /**
     * Timber's tag applies only to the next log call made on the same thread.
     */
    fun tag(tag: String): Timber.Tree = Timber.tag(tag)

    /**
     * Logs at debug priority, the same as debug, d and logDebug.
     */
    fun log(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun verbose(message: String, vararg args: Any?) = Timber.v(message, *args)

    fun v(message: String, vararg args: Any?) = Timber.v(message, *args)

    fun logVerbose(message: String, vararg args: Any?) = Timber.v(message, *args)

    fun debug(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun d(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun logDebug(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun logDebugInfo(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun info(message: String, vararg args: Any?) = Timber.i(message, *args)

    fun i(message: String, vararg args: Any?) = Timber.i(message, *args)

    fun logInfo(message: String, vararg args: Any?) = Timber.i(message, *args)

    fun warn(message: String, vararg args: Any?) = Timber.w(message, *args)

    fun warn(t: Throwable?, message: String, vararg args: Any?) = Timber.w(t, message, *args)

    fun warning(message: String, vararg args: Any?) = Timber.w(message, *args)

    fun w(message: String, vararg args: Any?) = Timber.w(message, *args)

    fun logWarn(message: String, vararg args: Any?) = Timber.w(message, *args)

    fun error(message: String, vararg args: Any?) = Timber.e(message, *args)

    fun error(t: Throwable?, message: String, vararg args: Any?) = Timber.e(t, message, *args)

    fun e(message: String, vararg args: Any?) = Timber.e(message, *args)

    fun e(t: Throwable?, message: String, vararg args: Any?) = Timber.e(t, message, *args)

    fun et(t: Throwable?, message: String, vararg args: Any?) = Timber.e(t, message, *args)

    fun exception(t: Throwable?, message: String, vararg args: Any?) = Timber.e(t, message, *args)

    fun logError(t: Throwable?, message: String, vararg args: Any?) = Timber.e(t, message, *args)

    /**
     * Logs at Timber's wtf level, the assert priority.
     */
    fun fatal(message: String, vararg args: Any?) = Timber.wtf(message, *args)

    fun logAssert(message: String, vararg args: Any?) = Timber.wtf(message, *args)

    fun logWtf(t: Throwable?, message: String, vararg args: Any?) = Timber.wtf(t, message, *args)

    /** Logcat tree; the app subclasses it to change tags and messages. */
    open class Tree : Timber.DebugTree()
}

/**
 * Both aliases name the same object, so switching a caller between them changes nothing at
 * runtime.
 */
typealias Logger2 = Logger

typealias AppLogger = Logger
