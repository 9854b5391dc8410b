package json.codec

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonObject
import json.codec.j_2
import json.codec.k_2

internal object JsonObjectSerializer : KSerializer<JsonObject> {
    private val delegateSerializer = ob.a_2.k(ob.a_2.D(String.Companion), j_2.a_5)
    override val descriptor: SerialDescriptor = JsonObjectDescriptor

    override fun serialize(encoder: Encoder, value: JsonObject) {
        k_2.c(encoder)
        // The value is passed straight to the map delegate, since a JsonObject is itself a map.
        delegateSerializer.serialize(encoder, value)
    }

    override fun deserialize(decoder: Decoder): JsonObject {
        k_2.b(decoder)
        // The delegate yields a plain map, which is wrapped so callers always get a JsonObject.
        return JsonObject(delegateSerializer.deserialize(decoder))
    }

    /**
     * Keeps the delegate map descriptor's shape but reports JsonObject's serial name.
     */
    private object JsonObjectDescriptor : SerialDescriptor by delegateSerializer.descriptor {
        @ExperimentalSerializationApi
        override val serialName: String = "kotlinx.serialization.json.JsonObject"
    }
}
