package serialization.api;

import registry.SerializerRegistry;

/**
 * This exposes the registry that serializer lookups are resolved against.
 */
public interface SerializerProvider {
    SerializerRegistry getRegistry();
}
