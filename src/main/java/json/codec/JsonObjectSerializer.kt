/*
 * Serializes a JsonObject as a map from String keys to JsonElement values by handing it to a map
 * serializer, while reporting a descriptor of its own. Each direction first calls verify on the
 * encoder or decoder, then delegates; decoding wraps the resulting map in a new JsonObject.
 */
package json.codec

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

internal object JsonObjectSerializer : KSerializer<JsonObject> {
    private val delegateSerializer = MapSerializer(String.serializer(), JsonElement.serializer())
    override val descriptor: SerialDescriptor = JsonObjectDescriptor

    override fun serialize(encoder: Encoder, value: JsonObject) {
        verify(encoder)
        delegateSerializer.serialize(encoder, value)
    }

    override fun deserialize(decoder: Decoder): JsonObject {
        verify(decoder)
        return JsonObject(delegateSerializer.deserialize(decoder))
    }

    /**
     * The descriptor forwards every property to the map descriptor except serialName, so formats
     * see map structure under the JsonObject name.
     */
    @OptIn(SealedSerializationApi::class)
    private object JsonObjectDescriptor : SerialDescriptor by delegateSerializer.descriptor {
        @ExperimentalSerializationApi
        override val serialName: String = "kotlinx.serialization.json.JsonObject"
    }
}
