package app.invoke

import kotlin.jvm.internal.m_2
import v9.g_2

/**
 * A function that can be invoked with any number of arguments.
 */
interface Invocable : g_2, m_2 {

    /**
     * Arguments arrive as one array; the result may be null.
     */
    operator fun invoke( vararg args : Any? ): Any?
}
