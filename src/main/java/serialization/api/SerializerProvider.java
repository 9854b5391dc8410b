/*
 * Supplies the SerializersModule that a caller can pass to module-aware serializer lookups.
 */
package serialization.api;

import kotlinx.serialization.modules.SerializersModule;

public interface SerializerProvider {
    SerializersModule getRegistry();
}
