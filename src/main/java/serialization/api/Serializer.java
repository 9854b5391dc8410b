/*
 * Writes one value to a kotlinx Encoder and exposes the SerialDescriptor that describes it.
 */
package serialization.api;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Encoder;

public interface Serializer {
    void serialize(Encoder encoder, Object value);

    SerialDescriptor getDescriptor();
}
