package at.apa.quadano.data.model.statisticevent

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

@Serializable
sealed class StatisticEvent {
    abstract fun normalized(): StatisticEvent

    /**
     * Convert this statistic event to a JsonElement.
     *
     * @return The JSON element.
     */
    fun toJsonElement(): JsonElement = json.encodeToJsonElement(serializer(), this)

    /**
     * Statistic tracker make uses of SerializersModule to add polymorphism support to its serialized classes.
     * StatisticEvent is designed to be used polymorphic and therefore, we register the known StatisticEvent serializers.
     */
    companion object {
        // Declared with a getter, so every access builds a new Json instance, and each
        // toJsonElement call pays that setup cost.
        private val json: Json
            get() = Json {
                // Add all available types here for the StatisticEvent.
                serializersModule = SerializersModule {
                    polymorphic(StatisticEvent::class) {
                        subclass(MpsStatisticEvent::class, MpsStatisticEvent.serializer())
                    }
                }
                ignoreUnknownKeys = true
                // Properties holding null are left out of the encoded element rather than written
                // as JSON null.
                explicitNulls = false
            }
    }
}
