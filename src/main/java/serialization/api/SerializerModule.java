/*
 * Adds string decoding and encoding with a given Deserializer or Serializer.
 */
package serialization.api;

public interface SerializerModule extends SerializerProvider {
    Object decode(Deserializer deserializer, String string);

    String encode(Serializer serializer, Object value);
}
