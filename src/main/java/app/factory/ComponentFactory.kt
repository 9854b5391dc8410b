package app.factory

/**
 * Creates a new RootQualifier on every call, never a shared instance.
 */
fun createQualifier(name: String): RootQualifier {
  return RootQualifier(name)
}
