package app.support

import timber.log.Timber

fun Timber.Forest.logVerbose(message: String, vararg args: Any?) {
    tag(describeCaller()).v(message, *args)
}

fun Timber.Forest.logDebug(message: String, vararg args: Any?) {
    tag(describeCaller()).d(message, *args)
}

fun Timber.Forest.logError(throwable: Throwable, message: String, vararg args: Any?) {
    tag(describeCaller()).e(throwable, message, *args)
}

/**
 * Returns "[private] SimpleClassName:line" for the first stack frame outside this file.
 */
fun describeCaller(): String {
    // Top-level functions in this file compile into a class whose name contains TimberUtil, so
    // skipping those frames lands on whoever called the log function.
    val stack = Exception().stackTrace
    val caller = stack.firstOrNull { stackTraceElement ->
        !stackTraceElement.className.contains("TimberUtil")
    }
    val flag = "[private]"
    val callerInfo = (caller?.run { "${className.substringAfterLast('.')}:$lineNumber" }) ?: ""

    return "$flag $callerInfo"
}

fun Timber.Forest.logInfo(message: String, vararg args: Any?) {
    tag(describeCaller()).i(message, *args)
}

fun Timber.Forest.logWarn(message: String, vararg args: Any?) {
    tag(describeCaller()).w(message, *args)
}

fun Timber.Forest.logAssert(message: String, vararg args: Any?) {
    tag(describeCaller()).wtf(message, *args)
}

fun Timber.Forest.logWtf(throwable: Throwable, message: String, vararg args: Any?) {
    tag(describeCaller()).wtf(throwable, message, *args)
}

/*
 * The same functions with the logger as first argument (`logVerbose(Logger2.logger, "...")`, as
 * many callers write them); the logger only names where the message goes, which is Timber either way.
 */
fun logVerbose(logger: Any, message: String, vararg args: Any?) = Timber.logVerbose(message, *args)

fun logDebug(logger: Any, message: String, vararg args: Any?) = Timber.logDebug(message, *args)

fun logError(logger: Any, throwable: Throwable, message: String, vararg args: Any?) = Timber.logError(throwable, message, *args)

fun logInfo(logger: Any, message: String, vararg args: Any?) = Timber.logInfo(message, *args)

fun logAssert(logger: Any, message: String, vararg args: Any?) = Timber.logAssert(message, *args)
