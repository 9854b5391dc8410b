@file:JvmName("DefinitionOverrides")

package app.definition

import app.factory.BeanFactory
import org.koin.core.error.DefinitionOverrideException

/**
 * Always throws, so the caller never reaches its following assignment.
 */
fun throwOverride(factory: BeanFactory, mapping: String) {
    throw DefinitionOverrideException("Already existing definition for ${factory.describe()} at $mapping")
}
