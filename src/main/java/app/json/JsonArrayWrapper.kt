package app.json

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer

// Wraps a single element into a JSON array so that it can be read as a list of strings
object JsonArrayWrapper : JsonTransformingSerializer<List<String>>(ListSerializer(String.serializer())) {
    /**
     * A lone element, even null or an object, becomes a one-item array. Arrays pass through
     * unchanged.
     */
    override fun transformDeserialize(element: JsonElement): JsonElement {
        return if (element !is JsonArray) {
            JsonArray(listOf(element))
        } else element
    }
}
