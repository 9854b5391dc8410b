/*
 * Renders a throwable's stack trace into a string, flushing the writer so all printed text reaches
 * the string before it is read.
 */
package app.quavato

import java.io.PrintWriter
import java.io.StringWriter

fun Throwable.stackTraceToString(): String = StringWriter(256).use { stringWriter ->
    PrintWriter(stringWriter, false).use { printWriter ->
        printStackTrace(printWriter)
        printWriter.flush()
    }
    stringWriter.flush()
    stringWriter.toString()
}
