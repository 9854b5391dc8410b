package app.support

import android.net.UrlQuerySanitizer

/**
 * A [UrlQuerySanitizer] that adds each entry sanitized by the effective value sanitizer of its
 * parameter; entries without such a sanitizer are skipped.
 */
class ParameterSanitizer : UrlQuerySanitizer() {
    override fun parseEntry(parameter: String, value: String) {
        val valueSanitizer: UrlQuerySanitizer.ValueSanitizer = getEffectiveValueSanitizer(parameter)
            ?: return
        addSanitizedEntry(parameter, valueSanitizer.sanitize(value))
    }
}
