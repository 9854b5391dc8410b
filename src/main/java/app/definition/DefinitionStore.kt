/*
 * Keeps Koin instance factories keyed by mapping string; register throws through throwOverride on
 * a duplicate key.
 */
package app.definition

import org.koin.core.instance.InstanceFactory

class DefinitionStore(val allowOverride: Boolean) {
    val tracked = HashSet<String>()
    val factories = HashMap<String, InstanceFactory<*>>()
    var keys: HashSet<String> = HashSet()
        private set

    // Registering a mapping that already exists fails unless overwriting is allowed.
    fun register(mapping: String, factory: InstanceFactory<*>, allowOverwrite: Boolean = false) {
        if (!allowOverwrite && factories.containsKey(mapping)) {
            throwOverride(factory, mapping)
        }
        // With allowOverwrite set, a later factory replaces the earlier one.
        factories[mapping] = factory
    }

}
