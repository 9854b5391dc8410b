/*
 * Memoizes each ClassKey's name from NameRegistry in one shared map.
 */
package app.names

import keys.ClassKey
import naming.NameRegistry

private val nameCache: MutableMap<ClassKey, String> = NameRegistry.newCache()

fun ClassKey.getName(): String {
    return nameCache[this] ?: computeName()
}

fun ClassKey.computeName(): String {
    val name = NameRegistry.nameOf(this)
    // Storing here lets later getName calls skip the registry.
    nameCache[this] = name
    return name
}
