/*
 * Wraps another serializer so the JSON tree can be rewritten between the value and the wire.
 * Serializing builds a tree from the value with tSerializer, passes it through transformSerialize
 * and writes the result. Deserializing reads a tree, passes it through transformDeserialize and
 * decodes it with tSerializer. Subclasses must supply transformDeserialize, while
 * transformSerialize returns its input unchanged unless overridden.
 */
package json.codec

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonElement
import json.codec.k_2
import sb.y0_2

internal abstract class JsonTransformingSerializer<T : Any>(private val tSerializer: KSerializer<T>) : KSerializer<T> {

    /**
     * The wrapped serializer's descriptor is reused, so the declared schema stays that of T.
     */
    override val descriptor: SerialDescriptor
        get() = tSerializer.descriptor

    /**
     * Final, so subclasses can change only the tree and never the encode or decode steps.
     */
    final override fun serialize(encoder: Encoder, value: T) {
        val output = k_2.e(encoder)
        val tree = y0_2.c(output.d(), value, tSerializer)
        output.B(transformSerialize(tree))
    }

    final override fun deserialize(decoder: Decoder): T {
        val input = k_2.d(decoder)
        val tree = input.h()
        // The transformed tree is decoded with the wrapped serializer, so transformDeserialize has
        // to return the shape tSerializer reads.
        return input.d().d(tSerializer, transformDeserialize(tree))
    }

    protected open fun transformSerialize(element: JsonElement): JsonElement = element

    protected abstract fun transformDeserialize(element: JsonElement): JsonElement
}
