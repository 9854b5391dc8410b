/*
 * Finds kotlinx serializers by KClass, Java reflection Type or KType, with or without a
 * SerializersModule, in pairs: a lookup that throws and an OrNull lookup.
 */
package serialization.api;

import java.lang.reflect.Type;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KClass;
import kotlin.reflect.KType;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerializersKt;
import kotlinx.serialization.modules.SerializersModule;

/**
 * Static entry points that only delegate, all to kotlinx.serialization's SerializersKt. Results
 * come back from the delegates unchanged.
 */
public abstract class SerializerLookupKt {
    /**
     * Passes the class, the type-argument list and the fallback function through, and the result
     * may be null.
     */
    public static final KSerializer serializerForTypeArgs(KClass key, List typeArgs, Function0 fallback) {
        return SerializersKt.parametrizedSerializerOrNull(key, typeArgs, fallback);
    }

    /**
     * serializer throws SerializationException when no serializer is found; the nullable variants
     * below return null instead.
     */
    public static final KSerializer serializerForClass(KClass classKey) {
        return SerializersKt.serializer(classKey);
    }

    /**
     * The module-taking lookups also consult the given SerializersModule, for example its
     * contextual serializers.
     */
    public static final KSerializer serializerForJavaType(SerializersModule registry, Type javaType) {
        return SerializersKt.serializer(registry, javaType);
    }

    public static final KSerializer serializerForTypeRef(SerializersModule registry, KType typeRef) {
        return SerializersKt.serializer(registry, typeRef);
    }

    public static final KSerializer nullableSerializerForClass(KClass classKey) {
        return SerializersKt.serializerOrNull(classKey);
    }

    public static final KSerializer nullableSerializerForJavaType(SerializersModule registry, Type javaType) {
        return SerializersKt.serializerOrNull(registry, javaType);
    }

    public static final KSerializer nullableSerializerForTypeRef(SerializersModule registry, KType typeRef) {
        return SerializersKt.serializerOrNull(registry, typeRef);
    }

    /**
     * Resolves serializers for the given type arguments through the module, passing the boolean
     * through unchanged.
     */
    public static final List typeArgSerializers(SerializersModule registry, List typeArgs, boolean nullable) {
        return SerializersKt.serializersForParameters(registry, typeArgs, nullable);
    }
}
