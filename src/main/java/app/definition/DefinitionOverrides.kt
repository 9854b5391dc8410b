/*
 * Throws Koin's DefinitionOverrideException, naming the given factory's bean definition and the
 * clashing mapping key.
 */
@file:JvmName("DefinitionOverrides")

package app.definition

import org.koin.core.instance.InstanceFactory
import org.koin.core.error.DefinitionOverrideException

fun throwOverride(factory: InstanceFactory<*>, mapping: String) {
    throw DefinitionOverrideException("Already existing definition for ${factory.beanDefinition} at $mapping")
}
