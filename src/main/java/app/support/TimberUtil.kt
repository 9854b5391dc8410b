package app.support

fun tc.a_2.b_2.logVerbose(message: String, vararg args: Any?) {
    u(describeCaller()).a(message, *args)
}

fun tc.a_2.b_2.logDebug(message: String, vararg args: Any?) {
    u(describeCaller()).c(message, *args)
}

fun tc.a_2.b_2.logError(throwable: Throwable, message: String, vararg args: Any?) {
    u(describeCaller()).e(throwable, message, *args)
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

fun tc.a_2.b_2.logInfo(message: String, vararg args: Any?) {
    u(describeCaller()).j(message, *args)
}

fun tc.a_2.b_2.logWarn(message: String, vararg args: Any?) {
    u(describeCaller()).p(message, *args)
}

fun tc.a_2.b_2.logAssert(message: String, vararg args: Any?) {
    u(describeCaller()).q(message, *args)
}

fun tc.a_2.b_2.logWtf(throwable: Throwable, message: String, vararg args: Any?) {
    u(describeCaller()).r(throwable, message, *args)
}
