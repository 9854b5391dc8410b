package app.json

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import json.codec.w_2

// Wraps a single element into a JSON array so that it can be read as a list of strings
object JsonArrayWrapper : w_2<List<String>>(ob.a_2.h(ob.a_2.D(String.Companion))) {
    /**
     * A lone element, even null or an object, becomes a one-item array. Arrays pass through
     * unchanged.
     */
    override fun a(element: JsonElement): JsonElement {
        return if (element !is JsonArray) {
            JsonArray(listOf(element))
        } else element
    }
}
