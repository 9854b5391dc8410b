package app.invoke

import kotlin.Function
import kotlin.jvm.internal.FunctionBase

/**
 * A function that can be invoked with any number of arguments.
 */
interface Invocable : Function<Any?>, FunctionBase<Any?> {

    /**
     * Arguments arrive as one array; the result may be null.
     */
    operator fun invoke( vararg args : Any? ): Any?
}
