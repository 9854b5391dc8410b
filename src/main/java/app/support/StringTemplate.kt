/*
 * A text template that replaces placeholder keys with stored values. Each key is a placeholder
 * name wrapped in the optional prefix and suffix characters.
 */
package app.support

class StringTemplate(
    private val format: String,
    private val prefixPlaceholder: Char?,
    private val suffixPlaceholder: Char?
) {
    private val replacements = mutableMapOf<String, Any>()

    fun format(): String {
        // Applies every replacement in map order to the result of the previous one, so a value
        // containing another key can be replaced again.
        return replacements.entries.fold(format) { acc, entry ->
            acc.replace(entry.key, entry.value.toString())
        }
    }

    /**
     * A repeated placeholder overwrites its earlier value. Returns the same instance so calls can
     * be chained.
     */
    fun withValue(stringPlaceholder: PlaceholderKey, value: Any): StringTemplate {
        replacements[
            "${prefixPlaceholder ?: ""}${stringPlaceholder.name}${suffixPlaceholder ?: ""}"
        ] = value

        return this
    }
}
