/*
 * A read-only, serializable list that serves an enum's entries straight from the given array,
 * without copying it.
 */
package app.enums

import java.io.Serializable
import w9.c

/** List over an enum's entries; lookups go by the element's ordinal. */
internal class EnumEntriesList<T : Enum<T>>(private val entries: Array<out T>) : c<T>(), EnumEntries<T>, Serializable {

    override fun get(index: Int): T {
        c.Companion.b(index, entries.size)
        return entries[index]
    }

    override val size: Int
        get() = entries.size

    override fun contains(element: T): Boolean {
        // The element is compared by identity at its ordinal slot. If the ordinal is past the
        // array end, getOrNull gives null and the result is false.
        val target = entries.getOrNull(element.ordinal)
        return target === element
    }

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        val target = entries.getOrNull(ordinal)
        // indexOf returns the ordinal only when the entry there is this exact instance; otherwise
        // it returns -1.
        return if (target === element) ordinal else -1
    }

    override fun lastIndexOf(element: T): Int {
        return indexOf(element)
    }
}
