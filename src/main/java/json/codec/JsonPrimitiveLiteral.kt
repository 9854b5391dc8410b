/*
 * Holds a JSON primitive as text: any body becomes its toString form, plus a flag telling whether
 * it is a string. Equality and hashing use only that flag and the content, so the descriptor never
 * affects them.
 */
package json.codec

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.JsonPrimitive
import sb.w0_2

internal class JsonPrimitiveLiteral(
    body: Any,
    override val isString: Boolean,
    val descriptor: SerialDescriptor? = null
) : JsonPrimitive() {
    override val content: String

    init {
        content = body.toString()
        if (descriptor != null) {
            // A descriptor, when given, must be inline, or construction throws
            // IllegalArgumentException.
            require(descriptor.isInline)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so another JsonPrimitive type with equal content is
        // never equal.
        if (other == null || this::class != other::class) return false
        other as JsonPrimitiveLiteral

        if (isString != other.isString) return false
        if (content != other.content) return false
        return true
    }

    override fun hashCode(): Int {
        var result = isString.hashCode()
        result = 31 * result + content.hashCode()
        return result
    }

    override fun toString(): String {
        if (!isString) return content
        return buildString { w0_2.c(this, content) }
    }
}
