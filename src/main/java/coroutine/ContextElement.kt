package coroutine

import aa.a_2
import aa.g_2
import ta.s2_2

/**
 * Every subclass hands the same Key to the superclass, so they all share one context key.
 */
abstract class ContextElement protected constructor() : a_2(Key), s2_2 {

    /** Key under which elements of this type are stored in a coroutine context. */
    companion object Key : g_2.c<ContextElement>
}
