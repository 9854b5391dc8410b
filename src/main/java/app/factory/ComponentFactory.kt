/*
 * Wraps a name in a Koin StringQualifier for named definitions.
 */
package app.factory

import org.koin.core.qualifier.StringQualifier

fun createQualifier(name: String): StringQualifier {
  return StringQualifier(name)
}
